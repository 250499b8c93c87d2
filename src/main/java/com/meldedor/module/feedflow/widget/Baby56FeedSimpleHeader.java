/*
 * A compact feed header that shows the baby's name and a camera button. A tap on the camera button
 * goes to a listener set from outside, and a tap anywhere else on the header posts a scroll-to-top
 * event on the default EventBus.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.module.feedflow.event.Baby56FeedScrollToTopEvent;

import de.greenrobot.event.EventBus;

public class Baby56FeedSimpleHeader extends FrameLayout {

    /**
     * May be set before or after inflation, since the button's handler reads this field at click
     * time.
     */
    private View.OnClickListener mCameraClickListener;

    private Context mContext;
    private ImageView cameraButton;

    private TextView babyNameView;

    public Baby56FeedSimpleHeader(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUI();
    }

    public Baby56FeedSimpleHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56FeedSimpleHeader(Context context) {
        this(context, null, 0);
    }

    public void setCameraClickListener(View.OnClickListener listener){
        mCameraClickListener = listener;
    }

    public void setBabyName(String name){
        if(babyNameView != null)
            babyNameView.setText(name);
    }

    private void initUI() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_feed_simple_header,this);

        babyNameView = (TextView)findViewById(R.id.feed_simple_header_name);

        // The layout must contain this button, because the listener is attached without a null
        // check.
        cameraButton = (ImageView)findViewById(R.id.feed_simple_header_camera);
        cameraButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // With no listener set, camera taps are ignored.
                if(mCameraClickListener != null)
                    mCameraClickListener.onClick(v);

            }});

        // Clicks on the camera button are handled by its own listener, so only the rest of the
        // header triggers this event.
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                EventBus.getDefault().post(new Baby56FeedScrollToTopEvent());
            }
        });
    }
}
