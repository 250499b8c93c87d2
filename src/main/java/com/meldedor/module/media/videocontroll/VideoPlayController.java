/*
 * Drives a VideoPlayer and a VideoPlayUIControllLayout for one TextureView. play() resolves a
 * source, either an existing local file or a play URL fetched by video id, and playVideo() then
 * sets that source and prepares it asynchronously. The player's progress arrives as broadcasts,
 * which mBroadReceiver maps to handlers that update the UI, start playback after preparation or a
 * seek, and set or clear the window's keep-screen-on flag. The UI layout calls back through the
 * listener installed in init(), and changePlayer() rebuilds the UI from the player's state code.
 * Connectivity broadcasts pause non-local playback when wifi is lost and offer a dialog to
 * continue.
 */
package com.meldedor.module.media.videocontroll;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56CenterDialogBuilder.Baby56DialogLeftClick;
import com.meldedor.common.utils.Baby56CenterDialogBuilder.Baby56DialogRightClick;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56NetWorkUtils.NetWorkType;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.media.widget.VideoPlayUIControllLayout;
import com.meldedor.module.media.widget.VideoPlayUIControllLayout.VideoPlayUIListener;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.common.Baby56Result;

import java.io.File;

/**
 * 播放视频控制器
 */
public class VideoPlayController {
    private static final String TAG = "VideoPlayController";
    private VideoPlayer mVideoPlayer;
    
    /**
     * Cast to Activity to change window flags, so it must be an Activity.
     */
    private Context mContext;
    private VideoPlayUIControllLayout mVideoPlayUIControllLayout;
    
    /**
     * Path or URL last handed to the player; it stays empty until getVideoPath or the URL callback
     * sets it, and playVideo shows the no-data cover while it is empty.
     */
    private String mVideoSource;

    /**
     * Its layout params are cast to RelativeLayout.LayoutParams when the video size changes, so
     * its parent must be a RelativeLayout.
     */
    private TextureView mTextureView;
    
    /**
     * No-wifi dialog shared by the connectivity handler and changePlayer(); it is built once by
     * whichever runs first, and that builder's right-button action stays.
     */
    private Dialog dialog = null;

    /**
     * Identifies what to play: videopath is used when it names an existing file, otherwise videoId
     * is sent to request a play URL.
     */
    public static class PlayBean {
        public final int videoId;
        public final int contentId;
        public final String videopath;
        /**
         * The argument order is contentId first, then videoId.
         */
        public PlayBean(int contentId, int videoId, String videopath) {
            super();
            this.videoId = videoId;
            this.contentId = contentId;
            this.videopath = videopath;
        }
        /**
         * Local-path form with both ids set to 0, so if the file is missing the URL is requested
         * for video id 0.
         */
        public PlayBean(String videopath) {
            super();
            this.videoId = 0;
            this.contentId = 0;
            this.videopath = videopath;
        }
    }
    /**
     * Last bean passed to play(), kept so changePlayer() can replay it while no source is set.
     */
    private PlayBean pb;

    public VideoPlayController(Context context,VideoPlayer videoPlayer, VideoPlayUIControllLayout videoPlayUIController,TextureView surfaceView) {
        this.mContext = context;
        this.mVideoPlayer = videoPlayer;
        this.mVideoPlayUIControllLayout = videoPlayUIController;
        this.mTextureView = surfaceView;
        init();
    }
    
    public VideoPlayController(Context context,  VideoPlayUIControllLayout videoPlayUIController,TextureView surfaceView) {
        this(context, null, videoPlayUIController, surfaceView);
    }

    /**
     * Called by both constructors; a later call keeps any existing player and builds a new
     * listener.
     */
    public void init() {
        if(mVideoPlayer == null){
            mVideoPlayer = new VideoPlayer();
        }
        VideoPlayUIListener vieoPlayListener = new VideoPlayUIListener() {
            public void seekTo(long position2) {
            }
            
            @Override
            public void onSeekPause(boolean flag) {

            }
            
            @Override
            public void onReStart() {
                
            }
            
            @Override
            public void onPlay() {
                // Re-runs the source setup in playVideo(), which resets the controls and prepares
                // asynchronously.
                playVideo();
            }
            
            @Override
            public void onPause() {
                // The user-pause flag is set before pausing and cleared in onStart();
                // isUserPause() reports it.
                mVideoPlayer.setUserPause(true);
                mVideoPlayer.pause();  
                
                // Pausing sends viewpager_enable and onStart() sends viewpager_disable, so the
                // pair brackets active playback.
                Intent i = new Intent("viewpager_enable");
                mContext.sendBroadcast(i);
            }
            
            @Override
            public void onStart() {
            	mVideoPlayer.setUserPause(false);
                mVideoPlayer.start();
                
                Intent i = new Intent("viewpager_disable");
                mContext.sendBroadcast(i);
                
            }
            
            @Override
            public int getPosition() {
                return mVideoPlayer.getCurrentPosition();
            }
            
            @Override
            public boolean isPlaying() {
                return mVideoPlayer.isPlaying();
            }

            @Override
            public int getDuration() {
                return mVideoPlayer.getDuration();
            }
            
            @Override
            public void onNoReadyStop() {
                
            }
        };
        
        mVideoPlayUIControllLayout.setVideoPlayListener(vieoPlayListener);
    }
    
    /**
     * A null bean is stored but nothing else happens. For an existing local file, playVideo() runs
     * before onVideoPreparing(), so the loading view is requested twice. For a remote video the
     * URL arrives later through mFeedStreanListener.
     */
    public void play(PlayBean pb) {
        this.pb = pb;
        if(pb!=null){
            getVideoPath(pb);
            onVideoPreparing();
        }
    }
    
    /**
     * An empty path, or a path with no file behind it, falls through to requesting a play URL by
     * videoId; an existing file is played directly.
     */
    private void getVideoPath(PlayBean pb) {
        boolean isExistsLocalFile = false;
        if(TextUtils.isEmpty(pb.videopath)){
            isExistsLocalFile = false;
        }else{
            File localFile = new File(pb.videopath);
            if(localFile.exists()){
                isExistsLocalFile = true;
            }
        }
        if(!isExistsLocalFile){
            Baby56FeedStream.getInstance().getVideoPlayUrl(pb.videoId,mFeedStreanListener);
        }else{
            Baby56Trace.i("play_", "播放本地文件 url = "+pb.videopath);
            mVideoSource = pb.videopath;
            playVideo();
        }
    }
    
    /**
     * Takes the returned URL as the source whatever the result says; an empty URL ends in the
     * no-data cover through playVideo().
     */
    private Baby56FeedStreamListener mFeedStreanListener = new Baby56FeedStreamListener() {
        @Override
        public void onGetVideoPlayUrl(int videoId, String playUrl, Baby56Result result) {
            Baby56Trace.i("play_", "播放网络视频 url = "+playUrl);
            mVideoSource = playUrl;
            playVideo();
        }
    };
    
    /**
     * Sets the home-pause flag whether or not the video is playing, but pauses the player and the
     * controls only when it is.
     */
    public void onActPause() {
        if(mVideoPlayer != null){
            if(mVideoPlayer.isPlaying()){
                mVideoPlayer.setHomePause(true);
                mVideoPlayer.pause(); 
                mVideoPlayUIControllLayout.pause();
            }else{
                mVideoPlayer.setHomePause(true);
            }
        }
    }
    
    /**
     * The handlers below run only if this receiver is registered for the actions it tests.
     */
    public BroadcastReceiver getBroadcaseReceiver(){
        return mBroadReceiver;
    }
    
    public void setSurfaceViewDetory(boolean isDestory){
        if(mVideoPlayer != null){
            mVideoPlayer.setSurfaceViewDetory(isDestory);   
        }
    }
    
    
    /**
     * Network type last recorded by resetNetState() or the connectivity handler. Until then it is
     * 0, which is not TYPE_WIFI, so the first wifi connection is only recorded and nothing is
     * paused.
     */
    private int mNetType;
    
    /**
     * Initialises the media player and, when given a texture, wraps it in a Surface for drawing
     * and clears the destroyed flag; a null texture skips the surface. Exceptions are printed, not
     * rethrown.
     */
    public void initVideoPlayer(SurfaceTexture surfaceTexture) {
        try {
            mVideoPlayer.initMediaPlayer(mContext);
            if(surfaceTexture != null){
                 Surface surface = new Surface(surfaceTexture);
                //视频画布
                mVideoPlayer.setDisSurface(surface);
                mVideoPlayer.setSurfaceViewDetory(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private BroadcastReceiver mBroadReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent is expected to carry an action, since equals is called on it directly.
            String action = intent.getAction();
            Baby56Trace.i("play_", "mBroadReceiver action = "+action);
            if (action.equals(VideoPlayer.IDLE)) {
                onVideoIdle();
            } else if (action.equals(VideoPlayer.PREPARED)) {
                onPrepared();
            } else if(action.equals(VideoPlayer.START)){
                onVideoStart();
            } else if(action.equals(VideoPlayer.PAUSE)){
                onVideoPause();
            } else if(action.equals(VideoPlayer.COMPLETE)){
                onVideoComplete();
            } else if(action.equals(VideoPlayer.BUFFERING_START)){
                onVideoBuffringStart();
            } else if(action.equals(VideoPlayer.BUFFERING_END)){
                onVideoBuffringEnd();
            } else if(action.equals(VideoPlayer.BUFFER_UPDATE)){
                
            }else if(action.equals(VideoPlayer.SEEK_COMPLETE)){
                onSeekComplete();
            } else if(action.equals(VideoPlayer.VIDEO_SIZE_CHANGED)){
                // Reads the size from the player rather than from the intent, then resizes the
                // view.
                if(mVideoPlayer != null){
                    int mVideoWidth = mVideoPlayer.getVideoWidth();
                    int mVideoHeight = mVideoPlayer.getVideoHeight();
                    onVideoSizeChanged(mVideoWidth, mVideoHeight);
                }
            }else if(action.equals(VideoPlayer.ERROR)){
                // On error the pager is re-enabled and the network error view is shown; the player
                // is not stopped here.
                Intent i = new Intent("viewpager_enable");
                mContext.sendBroadcast(i);
                mVideoPlayUIControllLayout.showNetwrokErrorView();
            } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ){
            	// Skipped for local files; with no active network (ni null) nothing changes.
            	if(!isLocal){
            		ConnectivityManager cmanager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = cmanager.getActiveNetworkInfo();
                    if (ni != null) {
                        Baby56Trace.d("play_", "VideoPlayController networkType " + ni.getTypeName());
                        // Only a change away from wifi pauses playback and shows the dialog. Its
                        // right button restarts the player if it is not playing, and its left
                        // button does nothing. Because mNetType then holds the new type, further
                        // non-wifi events do not show the dialog again until wifi is recorded. A
                        // change between two non-wifi types is not recorded.
                        if(mNetType==ConnectivityManager.TYPE_WIFI && mNetType!=ni.getType()){
                            mNetType = ni.getType();
                            if(mVideoPlayer != null && mVideoPlayer.isPlaying()){
                                mVideoPlayer.pause();  
                            }
                            if(dialog==null){
                                dialog = Baby56CenterDialogBuilder.createNoWifiDialog(mContext, new Baby56DialogLeftClick() {
                                    
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, new Baby56DialogRightClick() {
                                    
                                    @Override
                                    public void onClick(View v) {
                                        if(mVideoPlayer != null && !mVideoPlayer.isPlaying()){
                                            mVideoPlayer.start();
                                        }
                                    }
                                });
                            }
                            // Shown on each loss of wifi, reusing the dialog built the first time.
                            dialog.show();
                        }else if(mNetType!=ConnectivityManager.TYPE_WIFI && ConnectivityManager.TYPE_WIFI==ni.getType()){
                            mNetType = ni.getType();
                        }
                    }
            	 }
            } else if(action.equals(Intent.ACTION_SCREEN_OFF) || action.equals("activity_pause")){
                // Screen-off and activity_pause both pause as onActPause() does and re-enable the
                // pager.
                onActPause();
                Intent i = new Intent("viewpager_enable");
                mContext.sendBroadcast(i);
            }
        }
    };
    
    public void onPauseToBackground() {
        if(mVideoPlayUIControllLayout != null ){
            mVideoPlayUIControllLayout.onPauseShowPreView();
        }
    }
    
    public void onResumeToForeground() {
        if(mVideoPlayUIControllLayout != null ){
            mVideoPlayUIControllLayout.onResumeHidePreView();
        }
    }
    
    
    /**
     * With no source yet it replays the stored bean. Otherwise it reads the player's state code
     * and calls the handler that code maps to.
     */
    public void changePlayer() {
        
        if(TextUtils.isEmpty(mVideoSource)){
            play(pb);
            return;
        }else if(mVideoPlayer == null){
            onVideoIdle();
            return ;
        }
        
        // 按播放器当前状态恢复界面
        int value = mVideoPlayer.getVideoState();
        // Codes 0 and 6 show the idle cover and load again. Codes 1, 2, 3 and 5 re-run the
        // preparing, prepared, start and complete handlers, where 2 also starts the player. Code
        // -1 shows the no-data cover, and any unlisted code changes nothing.
        if(value == 0 
                || value == 6 ){
            onVideoIdle();
            playVideo();
        }else if(value == 1){
            onVideoPreparing();
        }else if(value == 2){
            onPrepared();
        }else if(value == -1){
            showNoDataCover();
        }else if(value == 3 ){
            Log.d("instance", "VideoPlayUIController changePlayer instance = "+VideoPlayController.this.toString());
            onVideoStart();
        }else if(value == 4){
            // Code 4 ends in onVideoPause() for local files or on wifi, and shows only a toast
            // with no network. On other networks, the first call builds and shows a dialog whose
            // right button pauses. Later calls, with the dialog already built, pause at once
            // without showing it.
            if(isLocal){
            	onVideoPause();
            }else{
            	if(Baby56NetWorkUtils.getAPNType(mContext) == NetWorkType.NONE ){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }else if(Baby56NetWorkUtils.getAPNType(mContext) == NetWorkType.WIFI){
                    onVideoPause();
                }else{
                    if(dialog==null){
                    	dialog = Baby56CenterDialogBuilder.createNoWifiDialog(mContext, null, new Baby56DialogRightClick() {
                            
                            @Override
                            public void onClick(View v) {
                            	onVideoPause();
                            }
                        });
                        dialog.show();
                    }else{
                    	onVideoPause();
                    }
                }
            }
            
        }else if(value == 5){
            onVideoComplete();
        }
    }
    
    private void onVideoIdle() {
        mVideoPlayUIControllLayout.setCoverEnable(true);
        
    }
    
    protected void onVideoBuffringEnd() {
        mVideoPlayUIControllLayout.hideBufferLoading();
    }

    protected void onVideoBuffringStart() {
        mVideoPlayUIControllLayout.showBufferLoading();
        
    }

    /**
     * Set by setLocal(); when true, connectivity changes are ignored and changePlayer() skips the
     * network checks for code 4.
     */
    private boolean isLocal = false;
    /**
     * Needs both a non-empty source and a player. It resets the controls, sets the source, starts
     * asynchronous preparation and shows the loading view, and playback begins later when PREPARED
     * reaches onPrepared(). Otherwise it shows the no-data cover, adding a file-not-exist toast
     * when only the player is missing.
     */
    private void playVideo() {
        if(!TextUtils.isEmpty(mVideoSource)){
            if(mVideoPlayer != null){
                mVideoPlayUIControllLayout.resetController();
                mVideoPlayer.setDataSrcWithoutVV(mContext, mVideoSource);
                mVideoPlayer.prepareVideoAsync();
                mVideoPlayUIControllLayout.showLoadingView();
            }else{
                Baby56ToastUtils.showShortToast(mContext, R.string.file_not_exist);
                showNoDataCover();
            }
        }else{
            showNoDataCover();
        }
    }

    /**
     * Also clears keep-screen-on and re-enables the pager before showing the empty view.
     */
    private void showNoDataCover() {
        disableScreenOn();
        Intent i = new Intent("viewpager_enable");
        mContext.sendBroadcast(i);
        mVideoPlayUIControllLayout.showNoDataView();
    }

    private void onVideoPreparing() {
        mVideoPlayUIControllLayout.setCoverEnable(false);
        mVideoPlayUIControllLayout.hidePlayBtnAndTime();
        mVideoPlayUIControllLayout.showLoadingView();
        
    }
    
    /**
     * Starting here makes preparation lead straight into playback, so playVideo() needs no
     * separate start call.
     */
    private void onPrepared() {
        mVideoPlayUIControllLayout.setCoverEnable(true);
        if(mVideoPlayer != null){
            mVideoPlayer.start();
        }
    }
    
    /**
     * Playback resumes after every completed seek, even if it was paused before the seek.
     */
    private void onSeekComplete() {
        mVideoPlayUIControllLayout.setCoverEnable(true);
        if(mVideoPlayer != null){
            mVideoPlayer.start();
        }
    }
    
    /**
     * Only the UI and the screen flag change here; this method does not pause the player.
     */
    private void onVideoPause() {
        disableScreenOn();
        mVideoPlayUIControllLayout.pause();
    }
    
    private void onVideoComplete() {
    	mVideoPlayUIControllLayout.setPlayCompelete();
        Intent i = new Intent("viewpager_enable");
        mContext.sendBroadcast(i);
        disableScreenOn();
    }
    
    /**
     * Non-positive sizes are ignored, which also keeps the divisions below from dividing by zero.
     * Portrait fits the portrait width and scales the height, so a width of 1080 with a 1280x720
     * video gives 1080*720/1280 = 607 after integer division. Other orientations leave the view
     * unchanged.
     */
    private void onVideoSizeChanged(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
        	
        	int width;
            int height; 
        	
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTextureView.getLayoutParams();
            int orientation=mContext.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT: /* 竖屏 */
                    width = Baby56ClientInfoUtil.getSystemPortraitWidth(mContext);
                    height = width * videoHeight / videoWidth;
                    lp.width = width;
					lp.height = height;
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					mTextureView.setLayoutParams(lp);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE: /* 横屏 */
                    // Landscape fits the current screen height, the short side once rotated: for
                    // example 1080 with a 1280x720 video gives width 1920.
                    height = Baby56ClientInfoUtil.getSystemPortraitHeight(mContext);
                    width = height * videoWidth / videoHeight;
                    lp.height = height;
					lp.width = width;
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					mTextureView.setLayoutParams(lp);
                    break;
            }
        }
    }
    
    /**
     * The screen stays on from here until a pause, completion, no-data cover or exit clears the
     * flag.
     */
    private void onVideoStart() {
        keepScreenOn();
        mVideoPlayUIControllLayout.start();
    }
    
    
    /**
     * Both flag helpers cast mContext to Activity and throw ClassCastException for any other
     * context.
     */
    private void keepScreenOn() {
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private void disableScreenOn() {
        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public boolean isPlaying(){
        return mVideoPlayer.isPlaying();
    }
    
    public boolean isUserPause(){
        return mVideoPlayer.isUserPause();
    }

    public void showPausePreView(){
        mVideoPlayUIControllLayout.onPauseShowPreView();
    }
    
    /**
     * Releases and clears the player but keeps the reference; keep-screen-on is cleared even when
     * there is no player.
     */
    public void exit(){
        if(mVideoPlayer != null){
            mVideoPlayer.releaseMediaPlayer();
            mVideoPlayer.clearParams();
        }
        disableScreenOn();
    }

    public void setLocal(boolean localVideo) {
        isLocal = localVideo;
    }
    // 记录当前的网络类型
    public void resetNetState() {
        // The connectivity handler compares this value with ConnectivityManager.TYPE_WIFI to
        // detect a loss of wifi, so it should be recorded before playback.
        mNetType = Baby56NetWorkUtils.getSystemNetType(mContext);
    }
}
