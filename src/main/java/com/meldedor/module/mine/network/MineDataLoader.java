/*
 * Asks for the current user's family and passes it to registered java.util.Observable observers on
 * success; a failure is only logged.
 */
package com.meldedor.module.mine.network;

import android.util.Log;

import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import java.util.Observable;

public class MineDataLoader extends Observable {
	private static final String TAG = "MineDataLoader";

	public void loadMinaData() {
		runTask();
	}

	private void runTask() {
		Baby56Family.getInstance().getMyFamily(new Baby56Family.Baby56FamilyListener() {
			@Override
			public void onGetMyFamily(Baby56Family.Baby56FamilyInfo familyInfo,
					Baby56Result result) {
				if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
					// Observable skips notifyObservers unless setChanged was called first.
					setChanged();
					notifyObservers(familyInfo);
				} else {
					Log.e(TAG, result.getDesc());
				}
			}
		});
	}

}
