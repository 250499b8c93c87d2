/*
 * Asks before video plays over a mobile network and reports the user's choice through
 * InterruptCallback, true to stop and false to go on. Once turned off, the prompt no longer
 * appears and showDialog calls back false at once.
 */
package com.meldedor.module.media.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.meldedor.common.utils.Baby56CenterDialogBuilder;

/**
 * video网络流量提示类
 */
public class Baby56VideoNetTipDialog {

    public interface InterruptCallback {
        void interruptCallback(boolean isInterrupt);
    }

    /**
     * Static, so one continue choice turns the prompt off for every instance for the rest of the
     * process.
     */
    private static boolean needTips = true;
    private Context context;
    private Dialog mobileNetTipDialog = null;
    private InterruptCallback interruptCallback;

    public Baby56VideoNetTipDialog(Context context) {
        this.context = context;
    }

    public void showDialog(InterruptCallback callback) {
        // Stored on every call, so the buttons report to the latest callback even when the dialog
        // was built during an earlier call.
        this.interruptCallback = callback;
        // A dialog already on screen is left as it is; only the stored callback changes.
        if (mobileNetTipDialog != null && mobileNetTipDialog.isShowing())
            return ;
        // Once a dialog has been created for this instance it is shown again while prompts are on.
        // With prompts off, later calls fall through to continue playback below.
        if (mobileNetTipDialog != null && needTips) {
            mobileNetTipDialog.show();
            return ;
        }
        if (needTips) {
            mobileNetTipDialog = Baby56CenterDialogBuilder.createNoWifiDialog(context, new Baby56CenterDialogBuilder.Baby56DialogLeftClick() {
                @Override
                public void onClick(View v) {
                    if (interruptCallback != null)
                        interruptCallback.interruptCallback(true);
                }
            }, new Baby56CenterDialogBuilder.Baby56DialogRightClick() {
                @Override
                public void onClick(View v) {
                    needTips = false;
                    if (interruptCallback != null)
                        interruptCallback.interruptCallback(false);
                }
            });
            if (mobileNetTipDialog != null)
                mobileNetTipDialog.show();
        } else {
            if (interruptCallback != null)
                interruptCallback.interruptCallback(false);
        }

    }

    public void closeDialog() {
        if (mobileNetTipDialog != null)
            mobileNetTipDialog.dismiss();

    }
}
