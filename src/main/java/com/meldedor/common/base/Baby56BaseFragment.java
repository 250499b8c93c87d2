package com.meldedor.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base for the app's fragments. Subclasses opt in to EventBus by overriding isEventBusAvailable().
 */
public class Baby56BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here, before onCreateView, so events posted while the view is built reach the
		// fragment. isEventBusAvailable() must return the same value until onDestroy.
		if (isEventBusAvailable()) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isEventBusAvailable()) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected boolean isEventBusAvailable() {
		return false;
	}

	/**
	 * Same as Baby56BaseActivity.setStatusBarDarkMode. Does nothing for other activities.
	 */
	protected void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		if (activity instanceof Baby56BaseActivity) {
			((Baby56BaseActivity) activity).setStatusBarDarkMode(darkmode, activity);
		}
	}
}
