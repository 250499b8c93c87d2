/*
 * A floating text label added straight to the window manager, pinned to the top right at a
 * vertical offset and shown or hidden on demand. The isVisible flag records whether the view is
 * currently in the window, so show either adds it or only updates its layout, and hide removes it
 * only when it was added. setPosition and setText can be called at any time; the position takes
 * effect on the next show.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;

public class Baby56FloatTimelineView {

    private View contentView;
    private Context context;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView contentText;

    /**
     * True between an addView and the matching removeView.
     */
    private boolean isVisible = false;

    /**
     * Vertical offset in pixels from the top edge, applied on show.
     */
    private int yoff = 0;

    public Baby56FloatTimelineView(Context context){
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_float_timeline, null);
        contentText = (TextView)contentView.findViewById(R.id.float_timeline_text);

        // The window manager comes from the application context rather than from the context
        // passed in.
        windowManager = (WindowManager)Baby56Application.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(){
        addView();
    }

    public void hide(){
        removeView();
    }

    public void setText(String text){
        if(contentText != null)
            contentText.setText(text);
    }

    public void setPosition(int y){
        yoff = y;
    }

    public boolean isVisible(){
        return isVisible;
    }

    private void addView(){
        // The params are built on the first show and reused; later shows only change y.
        if(layoutParams == null){
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.format = PixelFormat.RGBA_8888;
            // The window neither takes focus nor blocks touches outside its bounds, so the screen
            // underneath keeps receiving input.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.feed_float_timeline_width);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.feed_float_timeline_height);
            layoutParams.gravity = Gravity.END | Gravity.TOP;
        }

        // For example, setPosition(120) followed by show places the label 120 px below the top
        // edge on the right side; if the label is already shown, it moves there.
        layoutParams.y = yoff;

        // A label that is already in the window is repositioned instead of being added again.
        if(!isVisible())
            windowManager.addView(contentView, layoutParams);
        else
            windowManager.updateViewLayout(contentView, layoutParams);

        isVisible = true;
    }

    private void removeView(){
        // Hiding while not shown does nothing.
        if(isVisible()){
            windowManager.removeView(contentView);
            isVisible = false;
        }
    }
}
