/*
 * A pull-to-refresh feed list on top of BlurZoomRefreshListView that supplies its own header and
 * footer loading views, adds a list header inflated from a layout, and owns an upload widget and a
 * new-message banner found inside that list. The header background image loader reports back to
 * this view, which passes each loaded bitmap to the blurred, zoomable header. The upload widget is
 * created on the first attach, set up again on every attach and released on every detach. Album
 * info given before the widget exists is stored and handed over when the widget is created.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.upload.widget.Baby56UploadView;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;
import com.norvitia.BlurZoomRefreshListView;
import com.norvitia.FooterLoadingView;
import com.norvitia.HeaderLoadingView;
import com.norvitia.matrixxun.pulltozoomlistsimple.NetworkAwareImageView;

public class Baby56FeedListView extends BlurZoomRefreshListView implements NetworkAwareImageView.NetworkAwareImageListener{

    /**
     * Created lazily by the base-class getters below, so they stay null until the base class first
     * asks for them.
     */
    private Baby56FeedHeaderLoadingView headerLoadingView;
    private Baby56FeedFooterLoadingView footerLoadingView;

    /**
     * Top padding for the header loading view; zero until adjustStatusBar stores the status bar
     * height.
     */
    private int headerLoadingPaddingTop = 0;
    /**
     * Null until the first onAttachedToWindow, so calls made earlier only take effect through the
     * stored fields.
     */
    private Baby56UploadView uploadView;
    /**
     * Kept so that info set before the upload view exists can be passed to it when it is built on
     * attach.
     */
    private Baby56Family.Baby56AlbumInfo albumInfo;
    private static final float PRE_COMPRESS_SCALE = 2.0f;
    private Baby56FeedMessageView messageView;

    private View listHeaderView;

    public Baby56FeedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Baby56FeedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56FeedListView(Context context) {
        this(context, null, 0);
    }

    /**
     * Does nothing before the first attach, when the upload view has not been built yet.
     */
    public void loadUploadStatus(){
        if(uploadView != null){
            uploadView.loadStatus();
        }
    }

    /**
     * Storing the height first lets a header view created later pick it up in
     * getHeaderLoadingView; if the header already exists, only its top padding is replaced and the
     * other three sides are kept.
     */
    public void adjustStatusBar(){
        headerLoadingPaddingTop = Baby56ClientInfoUtil.getStatusBarHeight(getContext());
        if(headerLoadingView != null)
            headerLoadingView.setPadding(headerLoadingView.getPaddingLeft(),headerLoadingPaddingTop,headerLoadingView.getPaddingRight(),headerLoadingView.getPaddingBottom());
    }

    @Override
    protected HeaderLoadingView getHeaderLoadingView(){
        // Builds the header once and reuses it, applying whatever top padding adjustStatusBar has
        // stored so far.
        if(headerLoadingView == null){
            headerLoadingView = new Baby56FeedHeaderLoadingView(getContext());
            headerLoadingView.setPadding(headerLoadingView.getPaddingLeft(),headerLoadingPaddingTop,headerLoadingView.getPaddingRight(),headerLoadingView.getPaddingBottom());
        }
        return headerLoadingView;
    }

    @Override
    protected FooterLoadingView getFooterLoadingView(){
        if(footerLoadingView == null){
            footerLoadingView = new Baby56FeedFooterLoadingView(getContext());
        }
        return footerLoadingView;
    }

    @Override
    protected int getHeaderBackgroundHeight(){
        return getContext().getResources().getDimensionPixelSize(R.dimen.feed_header_bk_height);
    }

    @Override
    protected void init(Context context){
        // The base init runs first so getHeaderBackground can return its view before the listener
        // is registered on it.
        super.init(context);

        if(getHeaderBackground() != null)
            getHeaderBackground().setImageLoaderListener(this);

        // The null check keeps the list header from being added twice if init runs again.
        if(listHeaderView == null){
            listHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_feed_list_header, null);
            addHeaderView(listHeaderView);
        }

    }

    public void setAlbumInfo(Baby56Family.Baby56AlbumInfo info){
        this.albumInfo = info;
        if(uploadView != null)
            uploadView.setAlbumInfo(info);
    }

    @Override
    public void onLoadComplete(NetworkAwareImageView imageView, Bitmap bitmap){
        // A null bitmap is ignored, leaving the current header background as it is.
        if(bitmap != null){
            Bitmap originalBitmap = bitmap;
            setHeaderBackground(originalBitmap,PRE_COMPRESS_SCALE);
        }
    }

    @Override
    public void onLoadFailed(NetworkAwareImageView imageView){

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The container is looked up in this view's hierarchy and must be found before the upload
        // view is built from it.
        RelativeLayout uploadWidgetContainer = (RelativeLayout)findViewById(R.id.upload_container);
        // The upload view is built once, given any album info stored earlier, and starts hidden;
        // later attaches reuse it.
        if(uploadView == null) {
            uploadView = new Baby56UploadView(getContext(),uploadWidgetContainer);
            uploadView.setAlbumInfo(albumInfo);
            uploadView.hide(true);
        }
        // Called on every attach, paired with unInitView on detach.
        uploadView.initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(uploadView != null)
            uploadView.unInitView();
    }

    /**
     * Footer that is shown while more items load and is removed from the layout with GONE once
     * loading completes.
     */
    public class Baby56FeedFooterLoadingView extends FooterLoadingView{

        private Context mContext;
        private ProgressBar mProgress;
        private TextView mLoadingText;

        public Baby56FeedFooterLoadingView(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            initUI();
        }

        public Baby56FeedFooterLoadingView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Baby56FeedFooterLoadingView(Context context) {
            this(context, null, 0);
        }

        private void initUI(){
            LayoutInflater.from(mContext).inflate(R.layout.layout_feed_footer_loading,this);
            mLoadingText = (TextView)findViewById(R.id.pullup_to_refresh_text);
            mProgress = (ProgressBar)findViewById(R.id.pullup_to_refresh_progress);
            // The text and drawable setters both tolerate views missing from the layout.
            setLoadingText(mContext.getResources().getString(R.string.pull_to_refresh_refreshing_label));
            setLoadingInterminate(mContext.getResources().getDrawable(R.drawable.progress_yellow_animation));
        }

        public void setLoadingText(String text){
            if(mLoadingText != null)
                mLoadingText.setText(text);
        }

        public void setLoadingInterminate(Drawable drawable){
            if(mProgress != null)
                mProgress.setIndeterminateDrawable(drawable);
        }

        @Override
        public void onLoading(){
            super.onLoading();
            // The visibility checks skip setVisibility calls when the state already matches.
            if(getVisibility() != View.VISIBLE)
                setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadComplete(){
            super.onLoadComplete();
            if(getVisibility() == View.VISIBLE)
            setVisibility(View.GONE);
        }

    }

    /**
     * Header loading view that shows on loading and, one second after loading completes, turns
     * INVISIBLE so it keeps its space in the layout.
     */
    public class Baby56FeedHeaderLoadingView extends HeaderLoadingView{

        private Context mContext;
        private ProgressBar mProgress;
        private TextView mLoadingText;
        /**
         * Created on the first onLoadComplete, so an onLoading before then has no pending hide to
         * cancel.
         */
        private Handler mHideHandler;
        private final Runnable mHideRunnable = new Runnable(){

            @Override
            public void run() {
                if(getVisibility() == View.VISIBLE)
                setVisibility(View.INVISIBLE);
            }};

        public Baby56FeedHeaderLoadingView(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            initUI();
        }

        public Baby56FeedHeaderLoadingView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Baby56FeedHeaderLoadingView(Context context) {
            this(context, null, 0);
        }

        private void initUI(){
            LayoutInflater.from(mContext).inflate(R.layout.layout_feed_header_loading,this);
            mLoadingText = (TextView)findViewById(R.id.pulldown_to_refresh_text);
            mProgress = (ProgressBar)findViewById(R.id.pulldown_to_refresh_progress);
            setLoadingText(mContext.getResources().getString(R.string.pull_to_refresh_refreshing_label));
            setLoadingInterminate(mContext.getResources().getDrawable(R.drawable.progress_white_animation));
        }

        public void setLoadingText(String text){
            if(mLoadingText != null)
                mLoadingText.setText(text);
        }

        public void setLoadingInterminate(Drawable drawable){
            if(mProgress != null)
                mProgress.setIndeterminateDrawable(drawable);
        }

        @Override
        public void onLoading(){
            super.onLoading();
            // Cancels a hide queued by an earlier completion, so a load that starts within the
            // one-second delay stays visible.
            if(mHideHandler != null)
                mHideHandler.removeCallbacks(mHideRunnable);
            if(getVisibility() != View.VISIBLE)
                setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadComplete(){
            super.onLoadComplete();
            // A Handler made with no arguments binds to the looper of the thread that creates it.
            if(mHideHandler == null)
                mHideHandler = new Handler();
            // Each completion queues a new hide 1000 ms later; the runnable checks visibility
            // again when it runs.
            mHideHandler.postDelayed(mHideRunnable,1000);
        }
    }
    /**
     * The banner view is looked up once and cached; the count request reports back through the
     * listener, which updates the banner on success.
     */
    public void updateMessageUI(){
        if(messageView == null)
            messageView = (Baby56FeedMessageView)findViewById(R.id.feed_message_view);
        Baby56DynamicMessage.getInstance().getNewMessageCount(new Baby56DynamicMessage.Baby56DynamicMessageListener(){
           @Override
           public void onGetNewMessageCount(int messageCount, Baby56Result result) {
                 // Runs the listener's base handling before acting on the result.
                 super.onGetNewMessageCount(messageCount, result);
                 // On success the count goes to the banner, which shows itself only for counts
                 // above zero; any other state logs the result's description under the
                 // "newmessage" tag.
                 if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success)
                    messageView.updateMessageCount(messageCount);
                else{
                    Baby56Trace.log(2, "newmessage", "获取新消息失败："+result.getDesc());
                }
           }
         }
        );
    }
}
