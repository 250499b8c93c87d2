/*
 * Shows a small tip bubble in a popup placed at the top right of the parent view's window. The
 * popup is created on the first show() and reused afterwards; isShow() and close() return or do
 * nothing when it was never created.
 */
package com.meldedor.module.feedflow.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

public class Baby56UploadTipView {
    private Context context;
    private View parentView;
    private View uploadMenuView;
    private PopupWindow popupWindow;
    private TextView tvContentView;

    public Baby56UploadTipView(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    private void initPopupWindow() {
        uploadMenuView = initLayout();
        // 创建一个PopupWindow
        int popWidth = Baby56DipPixUtil.dip2px(context, 240.0F);
        int popHeight = Baby56DipPixUtil.dip2px(context, 34.0F);
        // The last argument false makes the popup unfocusable, so the screen behind keeps input
        // focus.
        popupWindow = new PopupWindow(uploadMenuView, popWidth, popHeight, false);

        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);


    }

    private View initLayout() {
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_upload_tip, null, true);
        tvContentView = (TextView) menuView.findViewById(R.id.tv_guid);
        return menuView;
    }

    public void show() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            if (popupWindow == null) {
                initPopupWindow();
            }
            // The cast requires the context to be an Activity; a finishing one is skipped, since a
            // window cannot be shown for it.
            if (!((Activity) context).isFinishing()) {
                // With RIGHT | TOP gravity, the offsets place the bubble 40 dp from the right edge
                // and 33 dp from the top.
                popupWindow.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP,
                        Baby56DipPixUtil.dip2px(context, 40.0F),
                        Baby56DipPixUtil.dip2px(context, 33.0F));
            }

        }
    }

    public boolean isShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
