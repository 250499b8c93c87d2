package com.meldedor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.sdk.Baby56App;

/**
 * Started after a login: it hands the sdk the app info with push on, so that push messages reach
 * Baby56PushEventListener.
 */
public class Baby56PushService extends Service {

	public static void start(Context context) {
		context.startService(new Intent(context, Baby56PushService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Baby56App.getInstance().init(Baby56ClientInfoUtil.getAppInfo(this, true));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
