/*
 * Logs the user out and returns to the login screen. With a network, local cleanup waits for the
 * server logout and runs only if it succeeds; a failure is logged and the user stays signed in.
 * Without a network, the server call is made with no listener and cleanup runs at once.
 */
package com.meldedor.module.login.utils;

import android.content.Context;

import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.upload.Baby56UploadController;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

public class Baby56LogoutUtil {
	private static final String TAG = "Baby56LogoutUtil";
	
	public static void logout(final Context context) {
		if (Baby56NetWorkUtils.isGoodNet(context)) {
			Baby56User.getInstance().logout(new Baby56User.Baby56UserListener(){
				@Override
				public void onLogout(Baby56Result result) {
					super.onLogout(result);
					if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
						// Cleanup runs in this order: clear the login flag, reset uploads, empty
						// the activity stack, then open login. The cast needs context to be a
						// Baby56BaseActivity.
						Baby56Application.getInstance().setLogin(false);
						Baby56UploadController.getInstance().reset();
						((Baby56BaseActivity) context).getActivityManager().popAllActivity();
						Baby56IntentUtil.goBackToLogin(context);
					}else{
						Baby56Trace.log(2, TAG, "登出失败"
								+ " status: " + result.getState() + " desc: " + result.getDesc());
					}
				}
			});
		} else {
			Baby56User.getInstance().logout(null);
			Baby56Application.getInstance().setLogin(false);
			Baby56UploadController.getInstance().reset();
			((Baby56BaseActivity) context).getActivityManager().popAllActivity();
			Baby56IntentUtil.goBackToLogin(context);
		}
	}
	
}
