/*
 * A compact header for a friend's feed with the baby's name, a camera button and a back control
 * made of an image and a text. Camera taps and back taps go to listeners set from outside, which
 * are read at click time and ignored while null. Tapping anywhere else on the header posts a
 * scroll-to-top event on the default EventBus.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.module.feedflow.event.Baby56FeedScrollToTopEvent;

import de.greenrobot.event.EventBus;

public class Baby56FriendFeedSimpleHeader extends FrameLayout {

    /**
     * Both listeners may be set after inflation, since the click handlers read them when a tap
     * happens.
     */
    private View.OnClickListener mCameraClickListener;
    private View.OnClickListener mGoBackClickListener;

    private Context mContext;
    private ImageView cameraButton;

    private TextView babyNameView;

    private ImageView goBackImg;
    private TextView goBackText;
    private LinearLayout simpleBackButton;

    public Baby56FriendFeedSimpleHeader(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUI();
    }

    public Baby56FriendFeedSimpleHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56FriendFeedSimpleHeader(Context context) {
        this(context, null, 0);
    }

    public void setCameraClickListener(View.OnClickListener listener){
        mCameraClickListener = listener;
    }

    public void setGoBackClickListener(View.OnClickListener listener){
        mGoBackClickListener = listener;
    }

    public void setBabyName(String name){
        if(babyNameView != null)
            babyNameView.setText(name);
    }

    private void initUI() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_friend_feed_simple_header,this);

        // The camera button, back image and back text must exist in the layout, because listeners
        // are attached to them without null checks.
        cameraButton = (ImageView)findViewById(R.id.feed_simple_header_camera);
        babyNameView = (TextView)findViewById(R.id.feed_simple_header_name);

        simpleBackButton = (LinearLayout)findViewById(R.id.friend_feed_simple_header_back);
        goBackImg = (ImageView)findViewById(R.id.friend_feed_simple_header_back_img);
        goBackText = (TextView)findViewById(R.id.friend_feed_simple_header_back_text);

        cameraButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mCameraClickListener != null)
                    mCameraClickListener.onClick(v);

            }});

        // The back image and the back text forward to the same listener, so either one acts as the
        // back control.
        goBackImg.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mGoBackClickListener != null)
                    mGoBackClickListener.onClick(v);
            }
        });

        goBackText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(mGoBackClickListener != null)
                    mGoBackClickListener.onClick(v);
            }
        });

        // Taps on the camera button and the back views are handled by their own listeners, so only
        // other parts of the header scroll the feed to the top.
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                EventBus.getDefault().post(new Baby56FeedScrollToTopEvent());
            }
        });
    }
}
