// Stand-in for the native library libBaby56Sdk.so, part Baby56DynamicMessage: the counts of new
// dynamics, notices and messages the main screen's badge and the feed's banner show, read from
// the store. Written from the app's callers (Baby56MainActivity, Baby56FeedListView).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicMessageListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Baby56DynamicMessage.class, isInAndroidSdk = false)
public class ShadowBaby56DynamicMessage {

	@Implementation
	protected void getNewDynamicAndNotificationCount(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				int dynamics;
				int notices;
				synchronized (ShadowBaby56App.LOCK) {
					dynamics = dynamicsOfCurrentUser();
					notices = noticesOfCurrentUser();
				}
				if (listener != null) {
					listener.onGetNewDynamicAndNotificationCount(dynamics, notices, ShadowBaby56App.ok());
				}
			}
		});
	}

	@Implementation
	protected void getNewMessageCount(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				int notices;
				synchronized (ShadowBaby56App.LOCK) {
					notices = noticesOfCurrentUser();
				}
				if (listener != null) {
					listener.onGetNewMessageCount(notices, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** The dynamics the store holds for the signed-in user. */
	static int dynamicsOfCurrentUser() {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		int n = 0;
		for (Baby56Store.Dynamic d : ShadowBaby56App.store().dynamics) {
			if (user != null && d.userId == user.id) {
				n++;
			}
		}
		return n;
	}

	/** The notices the store holds for the signed-in user. */
	static int noticesOfCurrentUser() {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		int n = 0;
		for (Baby56Store.Notice notice : ShadowBaby56App.store().notices) {
			if (user != null && notice.userId == user.id) {
				n++;
			}
		}
		return n;
	}
}
