/*
 * Shows a preview image with a play button and, once a subclass calls initVideoUI, shows a video
 * player inflated from a ViewStub and drawn on a TextureView. Subclasses override onPlayBtnClick
 * to react to the play button. On first use, playback starts from onSurfaceTextureAvailable; when
 * the stub was already inflated, initVideoUI starts it directly with the stored surface. While a
 * player exists, the view registers the controller's receiver for player events and connectivity
 * changes. It pauses the controller when focus is lost or onPause is called, and calls
 * changePlayer when focus returns or onResume is called with a ready surface.
 */
package com.meldedor.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.media.videocontroll.VideoPlayController;
import com.meldedor.module.media.videocontroll.VideoPlayer;
import com.meldedor.module.media.widget.PlayerSurfaceTextureView;
import com.meldedor.module.media.widget.VideoPlayUIControllLayout;

public class Baby56BaseMediaView extends LinearLayout implements TextureView.SurfaceTextureListener{

    /**
     * Parent Layout
     */
    protected RelativeLayout mLayout;
    /**
     * Pre Layout
     */
    protected RelativeLayout mPreLayout;
    /**
     * the play_btn in touch_img
     */
    protected ImageView btnPlay;
    /**
     * Image
     */
    protected ImageView preImage;
    protected Context mContext;
    /**
     * Layout Inflater
     */
    private LayoutInflater mInflater;
    private PlayerSurfaceTextureView mSurfaceView;
    private VideoPlayController mVideoPlayerController;
    private VideoPlayUIControllLayout mVideoPlayerUIController;
    private ViewStub mViewStub;

    private RelativeLayout mVideoLayout;
    private BroadcastReceiver mBReceiver;

    // data
    protected VideoPlayController.PlayBean playBean;

    // listener
    public MVImgClickListener listener;
    private Button totalBtn;
    
    /**
     * Set only in onSurfaceTextureAvailable, right after mVideoPlayerController is used there, so
     * whenever it is true the controller is non-null.
     */
    private boolean mIsSurfaceReady = false;
    private boolean canPlay = true;
    private boolean isLocal = false;
    /**
     * Last texture passed to onSurfaceTextureAvailable, reused by initVideoUI when the player
     * layout is shown again.
     */
    private SurfaceTexture mSurface;


    public Baby56BaseMediaView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        canPlay = true;
        initUI();
    }
    public Baby56BaseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initUI();
    }
    /**
     * initial the Baby56hmv_Layout UI
     */
    public void initUI(){
        mLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_media_mv_detail, null);
        mPreLayout = (RelativeLayout) mLayout.findViewById(R.id.layout_prevouis);
        preImage = (ImageView) mLayout.findViewById(R.id.touch_img);
        btnPlay = (ImageView) mLayout.findViewById(R.id.btn_play);
        mViewStub = (ViewStub) mLayout.findViewById(R.id.layout_player);
        // Clicks go to onPlayBtnClick, which does nothing here, so a subclass must override it to
        // start playback.
        btnPlay.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onPlayBtnClick(v);
            }
        });
        addView(mLayout);
    }
    
    public void setLocal(boolean isLocal){
        this.isLocal = isLocal;
    }
    
    /**
     * 获取播放按钮的位置
     * @return
     */
    public Rect getPlayBtnRect(){
        Rect rect = null;
        // Returns null while the button is not VISIBLE; otherwise the rect holds the button's
        // visible area in global coordinates.
        if(btnPlay.getVisibility() == View.VISIBLE){
             rect = new Rect();
             btnPlay.getGlobalVisibleRect(rect);
        }
        return rect;
    }
    
    /**
     * 播放按钮点击事件，子类需要重写这个点击事件
     * @param v
     */
    public void onPlayBtnClick(View v){
        
    }
    
    /**
     * show video UI
     * @param context
     * @param layout
     */
    protected void initVideoUI(Context context ,View layout) {
        // A ViewStub can be inflated only once, so later calls only show the layout inflated the
        // first time.
        boolean reuse = mVideoLayout != null;
        if(mVideoLayout == null){
            mVideoLayout= (RelativeLayout) mViewStub.inflate();
        }else{
            mVideoLayout.setVisibility(View.VISIBLE);
        }

        // Views are looked up in the layout argument, not in mVideoLayout, and a new controller is
        // built on every call.
        mVideoPlayerUIController = (VideoPlayUIControllLayout) layout.findViewById(R.id.video_play_controller);
        mSurfaceView = (PlayerSurfaceTextureView) layout.findViewById(R.id.surface_view);
        mVideoPlayerController = new VideoPlayController(context, mVideoPlayerUIController, mViewStub, mSurfaceView);
        mVideoPlayerController.setLocal(isLocal);
        // Registers the new controller's receiver in place of any earlier one.
        registerBroadcast();

        // The listener is set only after the controller exists, because onSurfaceTextureAvailable
        // uses the controller at once.
        if(mSurfaceView != null){
            mSurfaceView.setSurfaceTextureListener(this);
        }
        // On reuse, this code starts playback itself with the stored mSurface and the current
        // playBean; on first use that happens in onSurfaceTextureAvailable.
        if(reuse){
            mVideoPlayerController.setSurfaceViewDetory(false);
            mVideoPlayerController.initVideoPlayer(mSurface);
            mVideoPlayerController.play(playBean);
        }
        
       
    }

    public ImageView getPreImage() {
        if (preImage != null) {
            return preImage;
        }
        return null;
    }
    /**
     * 
     *@method registerBroadcast
     *@return void
     */
    private void registerBroadcast() {
        // Unregistering first stops a receiver from an earlier initVideoUI call from staying
        // registered on mContext.
        unregisterBroadcast();
        mBReceiver=mVideoPlayerController.getBroadcaseReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(VideoPlayer.IDLE);
        mFilter.addAction(VideoPlayer.PREPARED);
        mFilter.addAction(VideoPlayer.SEEK_COMPLETE);
        mFilter.addAction(VideoPlayer.BUFFER_UPDATE);
        mFilter.addAction(VideoPlayer.START);
        mFilter.addAction(VideoPlayer.PAUSE);
        mFilter.addAction(VideoPlayer.COMPLETE);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(VideoPlayer.VIDEO_SIZE_CHANGED);
        mFilter.addAction(VideoPlayer.ERROR);
        // The receiver is registered on mContext, not on this view, so it is released only through
        // unregisterBroadcast.
        mContext.registerReceiver(mBReceiver, mFilter);
    }

    /**
     * 
     *@method unregisterBroadcast
     *@return void
     */
    private void unregisterBroadcast() {
        // Clearing the field makes repeat calls no-ops, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (mBReceiver != null) {
            mContext.unregisterReceiver(mBReceiver);
            mBReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the receiver when the view leaves the window; initVideoUI must run again to
        // register a new one.
        unregisterBroadcast();
    }

    public VideoPlayController.PlayBean getPlayBean() {
        return playBean;
    }

    public void setPlayBean(VideoPlayController.PlayBean playBean) {
        this.playBean = playBean;
    }
    /**
     * 
     *@method setMVImgClickListener
     *@param listener
     *@return void
     */
    public void setMVImgClickListener(MVImgClickListener listener) {
        this.listener = listener;
    }
    public interface MVImgClickListener {
        void onMvImgClick();
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        // Stores the texture for reuse, clears the controller's destroyed flag before initialising
        // the player, then plays whatever playBean is currently set.
        if (surface != null){

            mIsSurfaceReady = true;
            mSurface = surface;
            mVideoPlayerController.setSurfaceViewDetory(false);
            mVideoPlayerController.initVideoPlayer(surface);
            mVideoPlayerController.play(playBean);
        }
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {

    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Baby56Trace.e("mediadev", "SurfaceTexture destroyed");
        if(mVideoPlayerController!=null){
            // The surface is marked destroyed before exit; returning true lets the TextureView
            // release the SurfaceTexture.
            mVideoPlayerController.setSurfaceViewDetory(true);
            mVideoPlayerController.exit();
        }
        
        return true;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Baby56Trace.e("mediadev", "onSurfaceUpdated");
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Gaining focus resumes only once a surface is ready, which also guarantees the controller
        // exists. Losing focus pauses any controller and broadcasts a viewpager_enable intent.
        if(hasFocus){
            if(mIsSurfaceReady){
                VideoPlayer.getInstance().setHomePause(false);
                mVideoPlayerController.changePlayer();
            }
        }else{
            if(mVideoPlayerController != null){
                mVideoPlayerController.onActPause();
                Intent i = new Intent("viewpager_enable");
                mContext.sendBroadcast(i);

            }
        }
    }
    
    public void reSetPlayer(){
        // INVISIBLE keeps the player layout's space and leaves mVideoLayout set, so the next
        // initVideoUI takes the reuse path.
        if(mVideoLayout != null){
            mVideoLayout.setVisibility(View.INVISIBLE);
        }
        mPreLayout.setVisibility(View.VISIBLE);
    }
    
    public void onResume(){
        // Same steps as regaining window focus; the host must call this and onPause itself.
        if(mIsSurfaceReady){
            VideoPlayer.getInstance().setHomePause(false);
            mVideoPlayerController.changePlayer();
    
        }
    }
    
    public void onPause(){
        // Same steps as losing window focus.
        if(mVideoPlayerController != null){
            mVideoPlayerController.onActPause();
            Intent i = new Intent("viewpager_enable");
            mContext.sendBroadcast(i);
        }
    }

}
