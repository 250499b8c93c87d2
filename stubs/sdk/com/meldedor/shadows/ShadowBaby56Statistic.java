// Stand-in for the native library libBaby56Sdk.so, part Baby56Statistic: the statistics reports,
// written from the app's callers (Baby56StatisticUtil, Baby56ResumeRecorder). Each report is kept
// as a record in the store instead of being sent to a server.
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56Statistic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Baby56Statistic.class, isInAndroidSdk = false)
public class ShadowBaby56Statistic {

	@Implementation
	protected void sendStatistic(int type) {
		record("statistic", type, 0);
	}

	/** Callers pass (startupType, pushType) (the declared names say type, activeTime). */
	@Implementation
	protected void sendActiveStatistics(int startupType, int pushType) {
		record("active", startupType, pushType);
	}

	private static void record(String kind, int type, int pushType) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store s = ShadowBaby56App.store();
			Baby56Store.StatRecord r = new Baby56Store.StatRecord();
			r.kind = kind;
			r.type = type;
			r.pushType = pushType;
			r.userId = s.currentUserId;
			r.time = System.currentTimeMillis();
			s.statistics.add(r);
			ShadowBaby56App.save();
		}
	}
}
