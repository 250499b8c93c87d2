/*
 * Singleton that tracks whether the app is in the foreground, fed by activities calling onResume
 * and onPause. Each call posts a check that runs 500 ms later on the Handler. The check compares
 * the stored flag, the reported state and whether the top running task belongs to this package. A
 * switch to foreground sends an active-user report using the startup and push types last given to
 * setStartupType.
 */
package com.meldedor.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.meldedor.application.Baby56Application;

import java.util.List;

/**
 * 应用前后台状态管理
 * 
 */
public class Baby56ResumeRecorder {

	private Context context;

	private static Baby56ResumeRecorder instance;

	private boolean isRunningForeground;

	private int mStartupType = 0;

	private int mPushType = 0;

	/**
	 * new Handler() binds to the looper of the thread that first calls getInstance, and the
	 * delayed checks run there.
	 */
	private Handler mHandler = new Handler();

	private Baby56ResumeRecorder() {
		context = Baby56Application.getInstance();
	}

	public static synchronized Baby56ResumeRecorder getInstance() {
		if (instance == null) {
			instance = new Baby56ResumeRecorder();
		}
		return instance;
	}

	public void onResume(Activity activity) {
		onActivityStateChange(activity, true);
	}

	public void onPause(final Activity activity) {
		onActivityStateChange(activity, false);
	}

	private void onActivityStateChange(final Activity activity,
			final boolean isRunningForeground) {

		// The delay lets a following activity's resume become the top task before a pause is
		// judged. Moving between the app's own activities therefore sees this package on top and
		// does not count as background.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateAppState(activity, isRunningForeground);
			}
		}, 500);

	}

	private synchronized void updateAppState(Activity activity,
			boolean isRunningForeground) {

		boolean isAppRunningForeground = isTopActivity();
		// Going to background needs all three conditions: the stored flag says foreground, the top
		// task is not this package, and the event was a pause.
		if (this.isRunningForeground && !isAppRunningForeground
				&& !isRunningForeground) {// enterBackground
			enterBackground();

		} else if (!this.isRunningForeground && isRunningForeground) {// enterForeground
			enterForeground(activity);
		}

	}

	private void enterForeground(Activity activity) {
		this.isRunningForeground = true;
		Baby56Trace.log(1, "statistics= ", " enterForeground");
		sendStatistics();
	}

	private void sendStatistics() {

		// 来自长连接的推送按展示类型上报
		if (mPushType == 3003) {
			mPushType = 2003;
		}

		Baby56StatisticUtil.getInstance().reportActiveUser(mStartupType,
				mPushType);

	}

	private void enterBackground() {
		this.isRunningForeground = false;
		Baby56Trace
				.log(1, "statistics= ", " enterBackground");
	}

	private boolean isTopActivity() {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
		// Only the first running task is inspected, and its top activity's package is compared
		// with this app's package.
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			if (context.getPackageName().equals(
					tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The values take effect on the next foreground switch and stay until set again.
	 */
	public void setStartupType(int startupType, int pushType) {
		mStartupType = startupType;
		mPushType = pushType;
	}

}
