package com.meldedor.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.event.Baby56WXPayCompleteEvent;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

/**
 * 微信支付: started by the print page with the extras WEIXIN_PAY_FLAG (1) and WEIXIN_PAY_ORDERID.
 * It asks the server for the order's WeChat payment info, posts the outcome as a
 * Baby56WXPayCompleteEvent and finishes. The WeChat pay SDK is not part of this build, so an order
 * that still has to be paid is reported as failed; an order the server reports as already paid
 * counts as a success.
 */
public class WXPayEntryActivity extends Baby56BaseActivity {
	private static final String TAG = "WXPayEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
					onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, orderId, "暂不支持微信支付");
				} else {
					onPayComplete(Baby56WXPayCompleteEvent.WXPAY_FAILED, orderId, info.getDesc());
				}
			}
		});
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
