/*
 * Shows a small popup with praise and comment actions next to a tapped view in a dynamic record
 * list. The constructor inflates the layout, checks the praise box from the passed state, sizes
 * the window from dimension resources and gives it a transparent background. showPopupWindow
 * stores the listener and toggles the popup, and onClick forwards the tapped control to that
 * listener and then closes the popup. A listener is only set through showPopupWindow, so clicks
 * reach the caller only after it has been called.
 */
package com.meldedor.module.dynamicmsg.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

/**
 * description: 动态记录中的更多dialog
 */
public class Baby56DynamicMoreFloatDialog extends PopupWindow implements View.OnClickListener{

    private Context context;
    private View contentView;
    private CheckBox praise_cb;
    private ImageView comment_img;
    /**
     * Stored and exposed through the accessors only; nothing in this class reads it to change the
     * layout.
     */
    private boolean canEdit = true;
    private boolean hasPraise = false;

    public Baby56DynamicMoreFloatDialog(Context context, boolean canEdit, boolean hasPraise){
        this.context = context;
        this.canEdit = canEdit;
        this.hasPraise = hasPraise;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_more_float_dialog, null);
        setContentView(contentView);
        praise_cb = (CheckBox) contentView.findViewById(R.id.cb_layout_dynamic_more_float_dialog_praise);
        comment_img = (ImageView) contentView.findViewById(R.id.img_layout_dynamic_more_float_dialog_comment);
        praise_cb.setOnClickListener(this);
        comment_img.setOnClickListener(this);
        if(praise_cb != null){
            praise_cb.setChecked(isHasPraise());
        }
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.dynamic_item_more_dialog_content_width));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.dynamic_item_more_dialog_height));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.FloatDialogAnimation);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);

    }

    /**
     * Replaced on every showPopupWindow call, so the latest caller receives the clicks.
     */
    Baby56DynamicFloatDialogClickListener listener;
    /**
     * 在parent下方显示弹窗,已显示时则关闭.
     * */
    public void showPopupWindow(View parent,Baby56DynamicFloatDialogClickListener listener){
        this.listener = listener;
        if(!isShowing()){
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            //尺寸资源已是pix
            int adjustx = context.getResources().getDimensionPixelSize(R.dimen.dynamic_item_more_dialog_popup_adjustx);
            int adjusty = context.getResources().getDimensionPixelSize(R.dimen.dynamic_item_more_dialog_popup_adjusty);
            // Puts the popup's right edge at the parent's horizontal center plus adjustx, e.g.
            // parent at x=500, width 40, popup width 300, adjustx 10 gives 500-300+20+10=230,
            // right edge at 530.
            int xoff = location[0] - this.getWidth() + parent.getWidth()/2 + adjustx;
            // Puts the popup's top just under the parent's bottom edge, shifted down by adjusty.
            int yoff = location[1] + parent.getHeight() + adjusty;

            showAtLocation(parent, Gravity.START|Gravity.TOP,xoff,yoff);
        }else {
            dismiss();
        }
    }



    @Override
    public void onClick(View v) {
        if(listener != null){
            switch (v.getId()){
                case R.id.cb_layout_dynamic_more_float_dialog_praise:
                    listener.onPraiseClick((CheckBox) v);
                    // Flips the stored flag instead of reading the checkbox, so it matches the box
                    // only while each click toggles both.
                    setHasPraise(!hasPraise);
                    break;
                case R.id.img_layout_dynamic_more_float_dialog_comment:
                    listener.onCommentClick(v);
                    break;
            }
        }
        // Runs for every click, even with no listener, so each action closes the popup.
        dismiss();
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public interface Baby56DynamicFloatDialogClickListener{
        void onPraiseClick(CheckBox checkBox);
        void onCommentClick(View view);
    }

}
