/*
 * Builds styled Android dialogs: a one-button tip dialog and a two-button center dialog, plus
 * preset variants that fill their texts from string resources. All presets except
 * createLoadingDialog funnel into one of two core builders, showTipDialog or the seven-argument
 * createCenterDialog. These builders inflate a layout, size the window, wire the buttons and set
 * cancelability. The "overall" variants use the current foreground activity as context and fall
 * back to the application. None of the builders call show(), so callers must show the returned
 * dialog themselves.
 */
package com.meldedor.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.activity.Baby56ActivityManager;
import com.meldedor.application.Baby56Application;

public class Baby56CenterDialogBuilder {
    /**
     * Callback types for button clicks; each receives the clicked view.
     */
    public static interface Baby56DilogOneBtnClick {
        public void onClick(View v);
    }

    public static interface Baby56DialogRightClick {
        public void onClick(View v);
    }

    public static interface Baby56DialogLeftClick {
        public void onClick(View v);
    }

    /**
     * Builds over the foreground activity when one is tracked; otherwise it builds the dialog on
     * the application context.
     */
    public static Dialog showOverallTipDialog(boolean isForce, String title, String right) {
        Activity topActivity = Baby56ActivityManager.getInstance().currentActivity();
        Context dialogContext = null;
        if (topActivity != null) {
            dialogContext = Baby56ActivityManager.getInstance().currentActivity();
        } else {
            dialogContext = Baby56Application.getInstance();
        }
        return showTipDialog(dialogContext, isForce, title, right);
    }

    public static Dialog showTipDialog(final Context context, boolean isForce, String title, String
            right) {
        final Dialog dialog = new Dialog(context, R.style.tipDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_onebutton);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // width 304 dp, height 175 dp
        wl.width = Baby56DipPixUtil.dip2px(context, 304);
        wl.height = Baby56DipPixUtil.dip2px(context, 175);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        Button btnRight = (Button) dialog.findViewById(R.id.btn_right);
        // An empty or null label leaves the layout's default button text in place.
        if (!TextUtils.isEmpty(right)) {
            btnRight.setText(right);
        }
        tvTitle.setText(title);
        // The only button just dismisses the dialog; no caller callback runs.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // isForce is inverted here: a forced dialog cannot be closed by the back key or by
        // touching outside.
        setCancleable(dialog, !isForce);
        return dialog;
    }


    /**
     * Despite the parameter name, true makes the dialog cancelable by back key and outside touch;
     * false locks both.
     */
    private static void setCancleable(Dialog dialog, boolean force) {
        dialog.setCancelable(force);
        dialog.setCanceledOnTouchOutside(force);
    }


    /**
     * Core two-button builder that the other center-dialog methods route to. isForce locks
     * cancelation as in setCancleable, empty left or right labels keep the layout defaults, and a
     * null leftClick or rightClick just closes the dialog.
     */
    public static Dialog createCenterDialog(final Context context, boolean isForce, String title,
                                             String left, String right, final Baby56DialogLeftClick leftClick,
                                             final Baby56DialogRightClick rightClick) {
        final Dialog dialog = new Dialog(context, R.style.tipDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_new);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // width 304 dp, height 175 dp
        wl.width = Baby56DipPixUtil.dip2px(context, 304);
        wl.height = Baby56DipPixUtil.dip2px(context, 175);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        Button btnLeft = (Button) dialog.findViewById(R.id.btn_left);
        Button btnRight = (Button) dialog.findViewById(R.id.btn_right);
        if (!TextUtils.isEmpty(left)) {
            btnLeft.setText(left);
        }

        if (!TextUtils.isEmpty(right)) {
            btnRight.setText(right);
        }
        tvTitle.setText(title);
        // Runs the caller's callback first and then cancels, so any cancel listener set on the
        // dialog fires after leftClick; with no callback the button only cancels.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClick != null) {
                    leftClick.onClick(v);
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
            }
        });
        // Unlike the left button, this one dismisses before calling rightClick, and dismiss does
        // not trigger a cancel listener.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (rightClick != null) {
                    rightClick.onClick(v);
                }
            }
        });
        setCancleable(dialog, !isForce);
        return dialog;
    }

    /**
     * Non-forced variant: the back key and an outside touch both close the dialog.
     */
    public static Dialog createCenterDialog(final Context context, String title, String left, String
            right,
                                            final Baby56DialogLeftClick leftClick, final Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, false, title, left, right, leftClick, rightClick);
    }

    //forced dialog: not cancelable by back key or touch outside
    public static Dialog createCenterDialog(final Context context, String title, String left, String
            right, final Baby56DialogRightClick rightClick) {
        // Passing null for leftClick means the left button only cancels.
        return createCenterDialog(context, true, title, left, right, null, rightClick);
    }

    /**
     * rightClick comes before leftClick in this signature; they are forwarded in the builder's
     * order, leftClick then rightClick, and the result is not forced.
     */
    public static Dialog createOverallCenterDialog(String title, String left, String right, final
    Baby56DialogRightClick rightClick, Baby56DialogLeftClick leftClick) {
        Activity topActivity = Baby56ActivityManager.getInstance().currentActivity();
        Context dialogContext = null;
        if (topActivity != null) {
            dialogContext = Baby56ActivityManager.getInstance().currentActivity();
        } else {
            dialogContext = Baby56Application.getInstance();
        }
        return createCenterDialog(dialogContext, title, left, right, leftClick, rightClick);
    }

    /**
     * Like the forced overload, but the caller chooses isForce; the left button has no callback.
     */
    public static Dialog showForceTipDialog(final Context context, boolean isForce, String title,
                                            String left, String right, final Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, isForce, title, left, right, null, rightClick);
    }

    /**
     * Resolves the three string resource ids through the context, then builds a non-forced dialog;
     * an invalid id makes getString throw.
     */
    public static Dialog createCenterDialog(final Context context, int title,
            int left, int right,
                                            final Baby56DialogLeftClick leftClick, final Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, context.getResources().getString(title),
                context.getResources().getString(left), context.getResources().getString(right),
                leftClick, rightClick);
    }

    /**
     * This and the following presets up to createUpdateAppDialog pass null for leftClick, so their
     * left cancel button only closes the dialog, and none of them are forced.
     */
    public static Dialog createClearAllMessageDialog(Context context, final Baby56DialogRightClick
            rightClick) {
        return createCenterDialog(context, context.getResources().getString(R.string
                .message_clear_all), context.getResources().getString(R.string.common_cancel),
                context.getResources().getString(R.string.common_clear), null, rightClick);
    }

    public static Dialog createLoginOutDialog(Context context, final Baby56DialogRightClick
            rightClick) {
        return createCenterDialog(context, context.getResources().getString(R.string
                .setting_login_out_dialog), context.getResources().getString(R.string.common_cancel),
                context.getResources().getString(R.string.common_confirm), null, rightClick);
    }

    public static Dialog createDeleteDialog(Context context, int title, final Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, context.getResources().getString(title), context.getResources().getString(R.string.common_cancel),
                context.getResources().getString(R.string.common_confirm), null, rightClick);

    }

    public static Dialog createCancelAndExitDialog(Context context, Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, context.getResources().getString(R.string.exit_edit), context.getResources().getString(R.string.common_cancel), context.getResources().getString(R.string.common_exit), null,
                rightClick);
    }

    /**
     * The cacheSize text itself is shown as the title, with no surrounding message.
     */
    public static Dialog createClearCacheDialog(Context context, String cacheSize, Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, cacheSize, context.getResources().getString(R.string.common_cancel),
                context.getResources().getString(R.string.common_confirm), null, rightClick);
    }

    public static Dialog createUpdateAppDialog(Context context, Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, context.getResources().getString(R.string.setting_have_new_version), context.getResources().getString(R.string.common_cancel),
                context.getResources().getString(R.string.common_update), null, rightClick);
    }

    /**
     * Both callbacks are passed through, so pausing and continuing can each be handled; the dialog
     * is not forced.
     */
    public static Dialog create3GWifiAlertDialog(Context context, final Baby56DialogLeftClick leftClick, Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, context.getResources().getString(R.string.common_upload_tip),
                context.getResources().getString(R.string.common_upload_pause),
                context.getResources().getString(R.string.common_upload_continue),
                leftClick, rightClick);
    }

    /**
     * Forced: the user must pick ignore or agree, since the back key and outside touch are
     * disabled.
     */
    public static Dialog createAddAlertDialog(Context context, String msg, Baby56DialogLeftClick leftClick, Baby56DialogRightClick rightClick) {
        return createCenterDialog(context, true, msg,
                context.getResources().getString(R.string.common_ignore),
                context.getResources().getString(R.string.common_aggree), leftClick, rightClick);
    }

    /**
     * Uses only the progress layout, with no sizing or buttons, and keeps Dialog's default
     * cancelable behaviour.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog pd = new Dialog(context, R.style.tipDialogTheme);
        pd.setContentView(R.layout.layout_dialog_progress);
        return pd;
    }

    /**
     * Same shape as create3GWifiAlertDialog, with the video playback texts.
     */
    public static Dialog createNoWifiDialog(Context context, final Baby56DialogLeftClick lefttClick, Baby56DialogRightClick rightClick) {
        return createCenterDialog(context,
                context.getResources().getString(R.string.playvideo_dialog),
                context.getResources().getString(R.string.playvideo_pause),
                context.getResources().getString(R.string.playvideo_continue),
                lefttClick, rightClick);
    }
}
