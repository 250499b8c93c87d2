/*
 * A full-screen overlay that, when shown, adds itself to a host container, fades in, and slides
 * its album, image and video buttons up from below one after another; when hidden it fades out and
 * then removes itself. show() and hide() check the requested state and call
 * setUploadChooseVisible, which starts animators built once in initAnimation; the fade-out
 * listener does the actual removal through doHide. The shared flag isAnimFinished is cleared at
 * each transition and set again when the last button slide or the fade-out ends, and every click
 * and touch handler ignores input while it is false. Picking a choice hides the overlay, opens the
 * album screen or posts a capture event, and reports click type 1, 2 or 3.
 */
package com.meldedor.module.feedflow.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.module.feedflow.event.Baby56StartCaptureMediaEvent;
import com.meldedor.sdk.Baby56User;

import de.greenrobot.event.EventBus;

public class Baby56UploadChooseView extends FrameLayout {
    private Context mContext;
    private ViewGroup mContainer;
    private View closeButton;
    private View imgButton;
    private View videoButton;
    private View albumButton;
    private ObjectAnimator fadeInAnimation;
    private ObjectAnimator fadeOutAnimation;
    private ObjectAnimator albumAnimation;
    private ObjectAnimator imgAnimation;
    private ObjectAnimator videoAnimation;

    /**
     * The requested state, set at the end of setUploadChooseVisible; during a fade-out it is
     * already false while the view is still attached.
     */
    private boolean isVisible;
    /**
     * Starts true so the first taps work; false from the start of a show or hide until its closing
     * animation ends.
     */
    private boolean isAnimFinished = true;
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * The view adds itself to and removes itself from container; the UI and animators are built
     * here so setUploadChooseVisible can use them right away.
     */
    public Baby56UploadChooseView(Context context, ViewGroup container) {
        super(context);
        mContext = context;
        mContainer = container;
        initUI();
    }
    /**
     * Each animator is built only once and then restarted on every show or hide.
     */
    private void initAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = getFadeAnimation(this, 0, 1.f);
        }
        if (fadeOutAnimation == null) {
            fadeOutAnimation = getFadeAnimation(this, 1.f, 0);
            // End and cancel both re-enable input and detach the view, so a show that cancels a
            // running fade-out still gets a clean detach first.
            fadeOutAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimFinished=true;
                    doHide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimFinished=true;
                    doHide();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (albumAnimation == null) {
            albumAnimation = getButtonAnimation(albumButton);
            // Delays of 100, 250 and 400 ms make the buttons rise in the order album, image,
            // video.
            albumAnimation.setStartDelay(100);
            albumAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // doHide leaves the button INVISIBLE, so it stays hidden through its start
                    // delay and appears only as its slide begins.
                    albumButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (imgAnimation == null) {
            imgAnimation = getButtonAnimation(imgButton);
            imgAnimation.setStartDelay(250);
            imgAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    imgButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        if (videoAnimation == null) {
            videoAnimation = getButtonAnimation(videoButton);
            videoAnimation.setStartDelay(400);
            videoAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    videoButton.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The video slide ends last (400 ms delay + 500 ms = 900 ms, after the 600 ms
                    // fade-in), so its end is what re-enables input after a show.
                    isAnimFinished= true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimFinished= true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Cancelling the fade-out comes before doShow so that its listener's doHide detaches the view
     * first; doShow then re-adds it, and a fade-out left running would otherwise remove the view
     * just shown. Hiding only starts the fade-out, and removal waits for its listener.
     */
    public void setUploadChooseVisible(boolean visible) {
        if (visible) {
            fadeOutAnimation.cancel();
        }
        isAnimFinished = false;
        if (visible) {
            doShow();
            fadeInAnimation.start();
        } else {
            fadeOutAnimation.start();
        }

        if (visible) {
            albumAnimation.start();
            imgAnimation.start();
            videoAnimation.start();
        }

        isVisible = visible;
    }

    private ObjectAnimator getButtonAnimation(View view) {
        DisplayMetrics dm = Baby56ClientInfoUtil.getScreenSize(getContext());
        // Slides up from a screen height below to where the layout puts the view.
        ObjectAnimator enterAnimation = ObjectAnimator.ofFloat(view, "translationY", dm.heightPixels, 0);
        enterAnimation.setDuration(500);
        // A low tension of 0.3 lets the button go slightly past its resting place before settling.
        enterAnimation.setInterpolator(new OvershootInterpolator(0.3f));
        return enterAnimation;
    }

    private ObjectAnimator getFadeAnimation(View view, float from, float to) {
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(view, "alpha", from, to);
        fadeAnimation.setDuration(600);
        return fadeAnimation;
    }

    /**
     * The guard stops a repeated call from restarting the animations.
     */
    public void show() {
        if (!isVisible()) {
            setUploadChooseVisible(true);
        }
    }

    public void hide() {
        if (isVisible()) {
            setUploadChooseVisible(false);
        }
    }
    /**
     * Buttons are reset to INVISIBLE so the next show reveals each one only when its delayed slide
     * starts; removal happens only while the view is attached.
     */
    private void doHide(){
        try {
            if (getParent() != null && mContainer != null) {
                mContainer.removeView(this);
            }
            imgButton.setVisibility(View.INVISIBLE);
            videoButton.setVisibility(View.INVISIBLE);
            albumButton.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Does nothing without a container; the parent check avoids adding a view that already has a
     * parent, which the framework rejects.
     */
    private void doShow() {
        if (mContainer != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            setLayoutParams(params);

            try {
                if (getParent() == null) {
                    mContainer.addView(this);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void initUI() {
        // Inflating into this makes the layout's views children of this overlay, so findViewById
        // below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_upload_choose_view, this);
        closeButton = findViewById(R.id.close_button);
        albumButton = findViewById(R.id.album_button);
        imgButton = findViewById(R.id.image_button);
        videoButton = findViewById(R.id.video_button);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while an animation runs are ignored so a hide cannot interrupt a show
                // halfway.
                if (isAnimFinished) {
                    hide();
                }
            }
        });
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimFinished) {
                    hide();
                    Baby56IntentUtil.goToAlbumDetail(mContext, "", Baby56User.getInstance().getAlbumId());
                    Baby56StatisticUtil.getInstance().reportUploadClickType(1);
                }
            }
        });
        imgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimFinished) {
                    hide();

                    // Capture type 1 is the image choice and 2 the video choice, reported as click
                    // types 2 and 3.
                    EventBus.getDefault().post(new Baby56StartCaptureMediaEvent(1));
                    Baby56StatisticUtil.getInstance().reportUploadClickType(2);
                }
            }
        });
        videoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimFinished) {
                    hide();
                    EventBus.getDefault().post(new Baby56StartCaptureMediaEvent(2));
                    Baby56StatisticUtil.getInstance().reportUploadClickType(3);
                }
            }
        });

        // Returning true consumes every touch on the backdrop, so nothing beneath the overlay
        // receives it; the first event after animations finish starts the hide, and later events
        // in the same gesture are ignored because the flag is then false.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAnimFinished) {
                    hide();
                }
                return true;
            }
        });
        // Must run after the findViewById calls, since the button animators target those views.
        initAnimation();
    }
}
