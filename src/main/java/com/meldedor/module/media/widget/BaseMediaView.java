/*
 * Shows a preview image with a play button and, only when initVideoUI is called, inflates a video
 * player from a ViewStub that a VideoPlayController drives. Taps and long presses on the preview
 * are posted as GestureActionEvent on the default EventBus. The play button calls onPlayBtnClick,
 * which is empty here and can be overridden. On the first initVideoUI, playback starts later in
 * onSurfaceTextureAvailable; on later calls it starts at once on the stored SurfaceTexture. The
 * player's broadcast receiver is registered in initVideoUI and unregistered by reSetPlayer or on
 * detach, so setLocal and setPlayBean must come before the calls that use them.
 */
package com.meldedor.module.media.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.media.event.GestureActionEvent;
import com.meldedor.module.media.videocontroll.VideoPlayController;
import com.meldedor.module.media.videocontroll.VideoPlayer;

import de.greenrobot.event.EventBus;

public class BaseMediaView extends LinearLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "BaseMediaView";

    private static final boolean DEBUG = false;

    protected Context mContext;
    protected RelativeLayout mLayout;
    protected RelativeLayout mPreLayout;
    protected ImageView btnPlay;
    protected Baby56DraweeView preImage;
    private ViewStub mViewStub;
    private RelativeLayout mVideoLayout;
    private VideoPlayController mVideoPlayerController;
    private VideoPlayUIControllLayout mVideoPlayerUIControllLayout;
    private PlayerSurfaceTextureView mSurfaceView;

    /**
     * Texture from the last onSurfaceTextureAvailable, reused by the second branch of initVideoUI
     * to restart playback without waiting for a new surface.
     */
    private SurfaceTexture mSurface;
    /**
     * Only written and logged here; no branch reads it to decide anything.
     */
    private boolean mIsSurfaceReady = false;
    private BroadcastReceiver mBReceiver;
    private LayoutInflater mInflater;
    private VideoPlayController.PlayBean playBean;
    public  MVImgClickListener listener;
    /**
     * Reaches the controller only when initVideoUI creates it, so a later setLocal does not change
     * a player that already exists.
     */
    private boolean isLocal = false;

    public BaseMediaView(Context context) {
        this(context, null);
    }

    public BaseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initUI();
    }

    public void initUI() {
        // Inflated with a null parent, so the root's own layout attributes are dropped and addView
        // below gives it this LinearLayout's default params.
        mLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_media_mv_detail, null);
        mPreLayout = (RelativeLayout) mLayout.findViewById(R.id.layout_prevouis);
        preImage = (Baby56DraweeView) mLayout.findViewById(R.id.touch_img);
        preImage.setOnClickListener(new OnClickListener() {//单击
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new GestureActionEvent(GestureActionEvent.GestureActionType.SINGLE_TAP));
                                        }
                                    }
        );
        preImage.setOnLongClickListener(new OnLongClickListener() {//长按
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new GestureActionEvent(GestureActionEvent.GestureActionType.LONG_CLICK));
                return true;
            }
        });

        btnPlay = (ImageView) mLayout.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayBtnClick(v);
            }
        });

        // The player views stay uninflated until the first initVideoUI call replaces this stub.
        mViewStub = (ViewStub) mLayout.findViewById(R.id.layout_player);
        addView(mLayout);
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Returns the play button's global visible rect, or null when the button is INVISIBLE or GONE,
     * so callers must null-check the result.
     */
    public Rect getPlayBtnRect() {
        Rect btnRect = null;
        if (btnPlay.getVisibility() == View.VISIBLE) {
            btnRect = new Rect();
            btnPlay.getGlobalVisibleRect(btnRect);
        }

        return btnRect;
    }

    public void onPlayBtnClick(View v) {

    }

    /**
     * The controller and surface views are looked up in the passed layout, not in the inflated
     * stub, so the caller must pass a view that contains them.
     */
    protected void initVideoUI(Context context, View layout) {
        if (mVideoLayout == null) {
            mVideoLayout = (RelativeLayout) mViewStub.inflate();
            mVideoPlayerUIControllLayout = (VideoPlayUIControllLayout) layout.findViewById(R.id.video_play_controller);
            mSurfaceView = (PlayerSurfaceTextureView) layout.findViewById(R.id.surface_view);
            // Without a surface view no listener is set, and the first-time path never reaches
            // initVideoUI/play on the controller.
            if (mSurfaceView != null) {
                mSurfaceView.setSurfaceTextureListener(this);
            }
            mVideoPlayerController = new VideoPlayController(context, mVideoPlayerUIControllLayout, mSurfaceView);
            mVideoPlayerController.setLocal(isLocal);
            // Both branches reset the network state before registering, so the connectivity
            // broadcasts that follow are judged against a fresh state.
            mVideoPlayerController.resetNetState();
            Baby56Trace.d("play_", "BaseMediaView initVideoUI 1 注册广播");
            registerBroadcast();
        } else {
            mVideoLayout.setVisibility(View.VISIBLE);
            mVideoPlayerController.initVideoPlayer(mSurface);
            mVideoPlayerController.play(playBean);

            Baby56Trace.d("play_", "BaseMediaView initVideoUI 2 注册广播");
            mVideoPlayerController.resetNetState();
            registerBroadcast();
        }
    }

    public Baby56DraweeView getPreImage() {
        return preImage;
    }

    private void registerBroadcast() {
        // The controller owns the receiver; this view only registers it on mContext so it gets
        // player state, connectivity, screen-off and the two custom actions.
        mBReceiver = mVideoPlayerController.getBroadcaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VideoPlayer.IDLE);
        filter.addAction(VideoPlayer.PREPARED);
        filter.addAction(VideoPlayer.SEEK_COMPLETE);
        filter.addAction(VideoPlayer.BUFFER_UPDATE);
        filter.addAction(VideoPlayer.START);
        filter.addAction(VideoPlayer.PAUSE);
        filter.addAction(VideoPlayer.COMPLETE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(VideoPlayer.VIDEO_SIZE_CHANGED);
        filter.addAction(VideoPlayer.ERROR);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("activity_pause");

        filter.addAction("bottom_detail_view_hide");
        mContext.registerReceiver(mBReceiver, filter);
    }

    private void unregisterBroadcast() {
        // The null check and reset make a second call do nothing, e.g. reSetPlayer followed by
        // detach unregisters only once.
        if (mBReceiver != null) {
            mContext.unregisterReceiver(mBReceiver);
            mBReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Baby56Trace.d("play_", "BaseMediaView onDetachedFromWindow 解注册广播");
        unregisterBroadcast();
    }

    public VideoPlayController.PlayBean getPlayBean() {
        return playBean;
    }

    public void setPlayBean(VideoPlayController.PlayBean playBean) {
        this.playBean = playBean;
    }

    public interface MVImgClickListener {
        void onMvImgClick();
    }

    public void setMVImgClickListener(MVImgClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (surface != null && mVideoPlayerController != null) {
            mIsSurfaceReady = true;
            mSurface = surface;
            mVideoPlayerController.initVideoPlayer(surface);
            mVideoPlayerController.play(playBean);
            Intent i = new Intent("viewpager_disable");
            mContext.sendBroadcast(i);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Baby56Trace.d("play_", "onSurfaceTextureDestroyed");
        if (mVideoPlayerController != null) {
            mIsSurfaceReady = false;
            mVideoPlayerController.setSurfaceViewDetory(true);
            mVideoPlayerController.exit();
        }
        return true;

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Baby56Trace.d("play_", "BaseMediaView onWindowFocusChanged hasFocus = " + hasFocus + " mIsSurfaceReady = " + mIsSurfaceReady);
        if (!hasFocus && mVideoPlayerController != null) {
            mVideoPlayerController.onActPause();
            Intent i = new Intent("viewpager_enable");
            mContext.sendBroadcast(i);
        }
    }

    /**
     * Returns to the preview state. INVISIBLE keeps the player layout in place, and because
     * mVideoLayout stays non-null the next initVideoUI takes the reuse branch.
     */
    public void reSetPlayer() {
        if (mVideoLayout != null) {
            mVideoLayout.setVisibility(View.INVISIBLE);
        }
        if (mVideoPlayerController != null) {
            mVideoPlayerController.exit();
        }
        mPreLayout.setVisibility(View.VISIBLE);
        unregisterBroadcast();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bool = super.dispatchTouchEvent(ev);
        return bool;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean bool = super.onInterceptTouchEvent(ev);
        return bool;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bool = super.onTouchEvent(event);
        return bool;
    }

}
