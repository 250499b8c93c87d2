/*
 * Shows a small popup with praise, comment, share and edit actions placed just below an anchor
 * view, and passes each tap on to a caller-supplied listener. The constructor inflates the layout,
 * routes the four clickable views to this object's onClick, and sizes the window from dimension
 * resources. showPopupWindow stores the listener and shows the popup, or closes it if it is
 * already showing. onClick picks the listener callback by the clicked view's id and then always
 * dismisses the window.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56Trace;

public class Baby56FeedEditFloatDialog extends PopupWindow implements View.OnClickListener {

    private View contentView;

    private LinearLayout praiseContainer;
    private LinearLayout commentContainer;
    private LinearLayout shareContainer;
    private LinearLayout editContainer;

    private CheckBox praiseCheckbox;
    private Context context;
    private boolean canEdit = true;
    /**
     * Initial checked state of the praise checkbox; flipped after every praise tap.
     */
    private boolean hasPraise = false;
    public interface Baby56FeedFloatDialogClickListener {
        void onPraiseClick(View view);

        void onCommentClick(View view);

        void onShareClick(View view);

        void onEditClick(View view);
    }

    Baby56FeedFloatDialogClickListener listener;

    public Baby56FeedEditFloatDialog(Context context, boolean canEdit, boolean hasPraise) {
        super();
        this.context = context;
        this.canEdit = canEdit;
        this.hasPraise = hasPraise;

        // Inflated with no parent, so the root's layout params are ignored and the window size
        // comes only from setWidth/setHeight below.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_feed_edit_float_dialog, null);
        setContentView(contentView);

        praiseContainer = (LinearLayout) contentView.findViewById(R.id.praise_button);
        commentContainer = (LinearLayout) contentView.findViewById(R.id.comment_button);
        shareContainer = (LinearLayout) contentView.findViewById(R.id.share_button);
        editContainer = (LinearLayout) contentView.findViewById(R.id.edit_button);
        praiseCheckbox = (CheckBox) praiseContainer.findViewById(R.id.praise_checkbox);

        // The listener goes on the checkbox itself, not on its praise_button container, so onClick
        // must match R.id.praise_checkbox for praise taps.
        praiseCheckbox.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        editContainer.setOnClickListener(this);

        if (praiseCheckbox != null) {
            praiseCheckbox.setChecked(isHasPraise());
        }

        setWidth(context.getResources().getDimensionPixelSize(R.dimen.feed_item_edit_dialog_width));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.feed_item_edit_dialog_height));
        // Focusable plus outside-touchable with a background drawable set lets a touch outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setAnimationStyle(R.style.FloatDialogAnimation);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);
    }

    /**
     * Works as a toggle: if the popup is already showing, this call dismisses it, but the new
     * listener is still stored.
     */
    public void showPopupWindow(View parent, Baby56FeedFloatDialogClickListener listener) {
        this.listener = listener;
        if (!this.isShowing()) {

            int[] location = new int[2];

            parent.getLocationOnScreen(location);
            Baby56Trace.i("size", "x:" + String.valueOf(parent.getWidth()) + " y:" + String.valueOf(parent.getHeight()));

            int adjustx = context.getResources().getDimensionPixelSize(
                    R.dimen.feed_item_edit_dialog_popup_adjustx);
            int adjusty = context.getResources().getDimensionPixelSize(
                    R.dimen.feed_item_edit_dialog_popup_adjusty);
            // The popup's right edge lands adjustx to the right of the parent's horizontal centre;
            // e.g. parent x=500, width 100, popup width 300, adjustx 10 gives 500-300+50+10=260,
            // so the right edge sits at 560.
            int xoff = location[0] - this.getWidth() + parent.getWidth() / 2 + adjustx;
            // Places the popup adjusty below the parent's bottom; e.g. parent y=800, height 60,
            // adjusty 5 gives 865.
            int yoff = location[1] + parent.getHeight() + adjusty;
            // START|TOP gravity makes xoff/yoff absolute screen offsets from the top-left corner,
            // matching getLocationOnScreen.
            showAtLocation(parent, Gravity.START | Gravity.TOP, xoff, yoff);

        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // With no listener set, a tap forwards nothing but still closes the popup.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.praise_checkbox:
                    listener.onPraiseClick(v);
                    // Toggled after the listener runs, so the callback still sees the praise state
                    // from before the tap.
                    this.setHasPraise(!hasPraise);
                    break;
                case R.id.comment_button:
                    listener.onCommentClick(v);
                    break;
                case R.id.share_button:
                    listener.onShareClick(v);
                    break;
                case R.id.edit_button:
                    listener.onEditClick(v);
                    break;
            }
        }
        // Every tap on any action closes the popup.
        this.dismiss();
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

}
