package com.meldedor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.event.Baby56WXPayCompleteEvent;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付: started by the print page with the extras WEIXIN_PAY_FLAG (1) and WEIXIN_PAY_ORDERID.
 * It asks the server for the order's WeChat payment info and hands an order still to be paid to
 * WeChat, which answers by starting this screen again with a PayResp (the order id in its
 * extData). The outcome (an order the server reports as already paid counts as a success) is
 * posted as a Baby56WXPayCompleteEvent and the screen finishes.
 */
public class WXPayEntryActivity extends Baby56BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		int payFlag = getIntent().getIntExtra("WEIXIN_PAY_FLAG", 0);
		final String orderId = getIntent().getStringExtra("WEIXIN_PAY_ORDERID");
		if (payFlag != 1 || TextUtils.isEmpty(orderId)) {
			onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, orderId, "订单号为空");
			return;
		}

		Baby56App.getInstance().getWXPayInfo(orderId, new Baby56App.Baby56AppListener() {
			@Override
			public void onGetWXPayInfo(Baby56App.Baby56WXPayInfo info, Baby56Result result) {
				if (result.getState() != Baby56Result.Baby56ResultState.Baby56ResultState_Success || info == null) {
					onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, orderId, result.getDesc());
				} else if (info.getStatus() == Baby56App.Baby56WXPayInfo.WXPAY_STATUS_ALREADY_PAYED) {
					onPayComplete(Baby56WXPayCompleteEvent.WXPAY_SUCCESS, orderId, info.getDesc());
				} else if (info.getStatus() == Baby56App.Baby56WXPayInfo.WXPAY_STATUS_NORMAL) {
					pay(info);
				} else {
					onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, orderId, info.getDesc());
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/** Hands the order to WeChat; its answer comes to onResp of the screen it starts. */
	private void pay(Baby56App.Baby56WXPayInfo info) {
		PayReq req = new PayReq();
		req.appId = info.getAppId();
		req.partnerId = info.getPartnerId();
		req.prepayId = info.getPrepayId();
		req.nonceStr = info.getNonceStr();
		req.timeStamp = info.getTimestamp();
		req.packageValue = info.getPackageInfo();
		req.sign = info.getSign();
		req.extData = info.getOrderId();
		api.registerApp(req.appId);
		if (api.sendReq(req)) {
			finish();
		} else {
			onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, info.getOrderId(), "支付失败");
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof PayResp) {
			String orderId = ((PayResp) resp).extData;
			if (resp.errCode == 0) {
				onPayComplete(Baby56WXPayCompleteEvent.WXPAY_SUCCESS, orderId, "支付成功");
			} else {
				onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, orderId, resp.errCode == -2 ? "支付取消" : "支付失败");
			}
		} else {
			finish();
		}
	}

	/**
	 * Posts the outcome and closes this screen.
	 */
	private void onPayComplete(int status, String orderId, String msg) {
		Baby56Trace.log(status == Baby56WXPayCompleteEvent.WXPAY_SUCCESS ? 1 : 2, TAG,
				"pay " + orderId + " status " + status + " " + msg);
		EventBus.getDefault().post(new Baby56WXPayCompleteEvent(status, orderId, msg));
		finish();
	}
}
