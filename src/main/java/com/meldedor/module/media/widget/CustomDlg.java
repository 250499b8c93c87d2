/*
 * Wraps an Android Dialog whose content view comes from a subclass through generateContentView,
 * which the Context constructor calls once. The constructor puts that view in a dialog with a
 * fixed width of 236 dip and a wrapped height, and lets a touch outside cancel it. Callers then
 * set title and content text, register confirm, cancel or dismiss listeners, and call show or
 * close. The default cancel listener only closes the dialog.
 */
package com.meldedor.module.media.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

/**
 * Desc:基于自定义View的对话框
 */
public abstract class CustomDlg implements View.OnClickListener {
    /**
     * These text views and buttons are never assigned in this class, so subclass code must set
     * them before setTitle or setContent is called.
     */
    protected TextView   tvTitle;


    protected TextView   tvContent;
    protected Button     btnConfirm;
    protected Button     btnCancel;

    protected Context    context;
    protected Dialog     mDialog;

    protected CustomConfirmListener customConfirmListener;
    /**
     * The default closes the dialog, so a cancel action works without registering a listener;
     * setCustomCancelListener replaces this default.
     */
    protected CustomCancelListener  customCancelListener = new CustomCancelListener(){
        @Override
        public void onCancelListener(View v) {
            close();
        }
    };

    public CustomDlg(Context context){
        this.context = context;

        // This runs inside the superclass constructor, before any subclass field initializers and
        // before mDialog is assigned, so an implementation cannot rely on either of them.
        View view = generateContentView(context);

        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = Baby56DipPixUtil.dip2px(context, 236);
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Pushes the edited width and height onto the dialog's window so that they take effect.
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * This constructor leaves mDialog null, so show and close do nothing and isShow returns false;
     * setOnDismissListener still needs a dialog.
     */
    public CustomDlg(){

    }

    public void show(){
        if(mDialog != null && !mDialog.isShowing()){
            // The context must be an Activity for this cast, and showing is skipped while that
            // activity is finishing, so no window is attached to an activity that is closing.
            Activity activity = (Activity)context;
            if(activity.isFinishing()){
                return;
            }
            mDialog.show();
        }
    }

    public boolean isShow(){
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void close(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    /**
     * 生成content.
     * @param context
     * @return
     */
    protected abstract View generateContentView(Context context);

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        mDialog.setOnDismissListener(listener);
    }

    public void setCustomConfirmListener(CustomConfirmListener customConfirmListener){
        this.customConfirmListener = customConfirmListener;
    }

    public void setCustomCancelListener(CustomCancelListener customCancelListener){
        this.customCancelListener = customCancelListener;
    }

    public interface CustomConfirmListener{
        void onConfirmListener(View v);
    }

    public interface CustomCancelListener{
        void onCancelListener(View v);
    }

}
