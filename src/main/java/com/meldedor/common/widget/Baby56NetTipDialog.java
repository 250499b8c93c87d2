/*
 * Shows a confirmation dialog before work that may run over a mobile network, and reports the
 * user's answer through InterruptCallback: true for the left button, false for the right. The
 * dialog is built once per instance and then reused. The static needTips flag is shared by all
 * instances, so after the right button is tapped in any instance, later showDialog calls skip the
 * dialog and report false at once.
 */
package com.meldedor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.meldedor.common.utils.Baby56CenterDialogBuilder;

public class Baby56NetTipDialog {

	/**
	 * Static, so it lasts as long as the class stays loaded; nothing here sets it back to true.
	 */
	private static boolean needTips = true;

	public interface InterruptCallback {
		public void interruptCallback(boolean interrupt);
	}

	private Context context;
	private Dialog mobileNetTipDialog;
	private InterruptCallback interruptCallback;

	public Baby56NetTipDialog(Context context) {
		this.context = context;
	}

	public void showDialog(InterruptCallback callback) {
		interruptCallback = callback;
		// The callback is replaced even when the dialog is already showing. The button handlers
		// read the field, so they report to the latest caller, and this call does nothing else.
		if (mobileNetTipDialog == null || !mobileNetTipDialog.isShowing()) {
			if (needTips) {
				if (mobileNetTipDialog == null) {
					mobileNetTipDialog = Baby56CenterDialogBuilder
							.create3GWifiAlertDialog(
									context,
									new Baby56CenterDialogBuilder.Baby56DialogLeftClick() {
										@Override
										public void onClick(View view) {
											if (null != interruptCallback) {
												interruptCallback
														.interruptCallback(true);
											}
										}
									}, new Baby56CenterDialogBuilder.Baby56DialogRightClick() {

										@Override
										public void onClick(View view) {
											needTips = false;
											if (null != interruptCallback) {
												interruptCallback
														.interruptCallback(false);
											}
										}
									});
				}

				mobileNetTipDialog.show();
			} else {
				if (null != interruptCallback) {
					interruptCallback.interruptCallback(false);
				}
			}
		}
	}

	public void closeDialog() {
		if (null != mobileNetTipDialog) {
			mobileNetTipDialog.dismiss();
		}
	}
}
