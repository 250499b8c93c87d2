package com.meldedor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调: WeChat starts this screen with its answer. A successful sign-in leaves its code under
 * "code" in wechat_info, where Baby56LoginManager.GetWechatOpenId reads it when the login screen
 * resumes; a message sent shows whether the share or invitation went out. The screen closes at
 * once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Baby56Trace.d(TAG, "onResp type " + resp.getType() + " errCode " + resp.errCode);
		Baby56SharePreferenceUtil sp = new Baby56SharePreferenceUtil(this, "wechat_info");
		if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
			sp.writeStringValue("code", ((SendAuth.Resp) resp).code);
		} else if (resp instanceof SendMessageToWX.Resp) {
			// sharetype is what Baby56ShareToWeixin sent: 分享 or 邀请.
			Baby56ToastUtils.showShortToast(this, sp.getStringValue("sharetype", "分享") + (resp.errCode == 0 ? "成功" : "失败"));
		}
		finish();
	}
}
