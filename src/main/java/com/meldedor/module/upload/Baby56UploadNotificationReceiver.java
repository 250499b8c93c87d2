package com.meldedor.module.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 上传状态通知: 网络切换和电话状态变化由receiver包转发到这里, 再交给Baby56UploadController.
 * INTENT_UPLOAD_3G_TIP: 网络类型变化(移动网络时提示); INTENT_UPLOAD_PHONE_CALLING: 来电/呼出, 暂停上传;
 * INTENT_UPLOAD_PHONE_HANGUP: 挂断, 恢复被动暂停的上传.
 */
public class Baby56UploadNotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_UPLOAD_NOTIFICATION = "com.meldedor.module.upload.ACTION_UPLOAD_NOTIFICATION";
	public static final String INTENT_UPLOAD_NOTIFICATION_NAME = "INTENT_UPLOAD_NOTIFICATION_NAME";
	public static final String INTENT_UPLOAD_3G_TIP = "INTENT_UPLOAD_3G_TIP";
	public static final String INTENT_UPLOAD_PHONE_CALLING = "INTENT_UPLOAD_PHONE_CALLING";
	public static final String INTENT_UPLOAD_PHONE_HANGUP = "INTENT_UPLOAD_PHONE_HANGUP";

	private static class SingletonHolder {
		private static final Baby56UploadNotificationReceiver instance = new Baby56UploadNotificationReceiver();
	}

	public static Baby56UploadNotificationReceiver getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_UPLOAD_NOTIFICATION.equals(intent.getAction())) {
			return;
		}
		String name = intent.getStringExtra(INTENT_UPLOAD_NOTIFICATION_NAME);
		if (INTENT_UPLOAD_3G_TIP.equals(name)) {
			Baby56UploadController.getInstance().onNetChanged();
		} else if (INTENT_UPLOAD_PHONE_CALLING.equals(name)) {
			Baby56UploadController.getInstance().onCalling();
		} else if (INTENT_UPLOAD_PHONE_HANGUP.equals(name)) {
			Baby56UploadController.getInstance().onCallEnd();
		}
	}
}
