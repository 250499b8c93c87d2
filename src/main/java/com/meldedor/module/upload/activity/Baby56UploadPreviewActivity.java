/*
 * Shows the photos and videos picked for upload as swipeable pages, lets the user toggle each
 * item's selection from the title bar's right button, and starts the upload from the bottom bar.
 * initData pulls a list and starting position from the upload controller, and the pager adapter
 * builds one page per item. Page changes write the position back, reset the live video pages and
 * refresh the title and bottom bars. While resumed, a broadcast receiver turns pager swiping on or
 * off. After the upload task finishes, backToHome destroys the controller singleton and resets the
 * album data provider.
 */
package com.meldedor.module.upload.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56NetTipDialog;
import com.meldedor.module.media.event.GestureActionEvent;
import com.meldedor.module.media.videocontroll.VideoPlayer;
import com.meldedor.module.media.widget.Baby56MediaPreview;
import com.meldedor.module.media.widget.ExtendedViewPager;
import com.meldedor.module.media.widget.TouchImageView;
import com.meldedor.module.upload.Baby56AlbumDataProvider;
import com.meldedor.module.upload.Baby56AlbumUploadController;
import com.meldedor.sdk.Baby56User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preview of the local photos and videos before uploading.
 */
public class Baby56UploadPreviewActivity extends Baby56BaseActivity implements View.OnClickListener {

    /**
     * Message codes handled by Baby56PreviewMsgHandler and posted by sendShowBar and sendHideBar.
     */
    private static final int SHOW_BAR = 0x01;
    private static final int HIDE_BAR = 0x02;
    /**
     * Delay in milliseconds before a queued show or hide message is handled; callers remove
     * pending messages first, so only the latest request inside that window takes effect.
     */
    private static final long DELAYMILLIS = 200;

    private ExtendedViewPager exViewPager;
    /**
     * Kept in a field because the page listener, the title bar handlers and dispatchTouchEvent all
     * look up items and video pages through it.
     */
    private Baby56UploadPreviewAdapter uploadPreviewAdapter;

    private RelativeLayout containerBottom;
    private Button btnUpload;
    private TextView tvUploadCount;

    private Baby56PreviewMsgHandler handler;
    private Baby56AlbumUploadController albumUploadController;
    /**
     * Holds the item list and the current position; onPageSelected keeps the position in sync, and
     * changeRightButton, onTitleBarRightClick and dispatchTouchEvent read it.
     */
    private Baby56AlbumUploadController.Baby56PreviewData previewData;
    private Animation leave4bottom, leave4up, come4bottom, come4up;
    /**
     * Stays 1 when there is no intent or no "type" extra, and is passed to getPreviewData to pick
     * the list.
     */
    private int previewType = 1;
    /**
     * Zero until onCreate sets it from the system's scaled touch slop for this context.
     */
    private int MINI_SLOP = 0;// touch slop used to detect a move
    /**
     * Set when a show or hide is requested, not when the animation runs, so notifyBar toggles
     * based on the requested state.
     */
    private boolean isBarVisible = true;
    /**
     * True only after a gesture that began outside the bars and the play button has moved past
     * MINI_SLOP; cleared on up or cancel.
     */
    private boolean isMove = false;
    private boolean inValid = false; // touch started on the title bar, bottom bar or play button
    /**
     * Created once on first resume and reused on every later register and unregister cycle.
     */
    private BroadcastReceiver playerMsgReceiver;
    /**
     * Coordinates of the last ACTION_DOWN, compared against the global visible rects of the bars
     * and the play button.
     */
    private int lastMotionX;
    private int lastMotionY;

    private Baby56NetTipDialog netTipDialog;
    /**
     * Album the upload goes to; defaults to the signed-in user's album when the intent lacks
     * ALBUM_ID.
     */
    private int albumId;

    @Override
    protected boolean isChangeStatusBarBG() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_preview);

        // Fetched before initData, because initData reads the preview data from this controller.
        albumUploadController = Baby56AlbumUploadController.getInstance();
        handler = new Baby56PreviewMsgHandler(this);
        MINI_SLOP = (int) ViewConfiguration.get(this).getScaledTouchSlop();
        // initData must come before initUI, because initViewPager dereferences previewData to
        // build the adapter and set the start page.
        initData();
        initUI();

    }

    private void initUI() {
        initTitleBar();
        if (titleBar != null) {
            titleBar.setRightTextColor(R.drawable.bar_left_txt_white_selector);
        }

        initBottomBar();
        initViewPager();
        initAnimation();
    }

    private void initData() {
        Intent intent = getIntent();
        String currentMediaPath = null;
        if (intent != null) {
            previewType = intent.getIntExtra("type", 1);
            currentMediaPath = intent.getStringExtra("path");
            // Java evaluates the default argument even when the extra is present, so
            // Baby56User.getInstance() is called either way.
            albumId = intent.getIntExtra("ALBUM_ID", Baby56User.getInstance().getAlbumId());
        }
        // Without a controller, an empty preview data object is used, so the pager starts from
        // whatever list and position that object holds by default.
        if (albumUploadController != null) {
            previewData = albumUploadController.getPreviewData(previewType, currentMediaPath);
        } else {
            previewData = new Baby56AlbumUploadController.Baby56PreviewData();
        }
    }

    private void initAnimation() {
        come4up = AnimationUtils.loadAnimation(this, R.anim.anim_come_from_top);
        come4bottom = AnimationUtils.loadAnimation(this, R.anim.anim_come_from_bottom);
        leave4up = AnimationUtils.loadAnimation(this, R.anim.anim_leave_from_top);
        leave4bottom = AnimationUtils.loadAnimation(this, R.anim.anim_leave_from_bottom);

    }

    private void initViewPager() {
        exViewPager = (ExtendedViewPager) findViewById(R.id.view_evp);
        // Keeps up to three pages alive on each side of the current one, so up to seven pages, and
        // so seven entries in meidaViews, can exist at once.
        exViewPager.setOffscreenPageLimit(3);
        uploadPreviewAdapter = new Baby56UploadPreviewAdapter(this, previewData.getPreviewDataList());
        exViewPager.setAdapter(uploadPreviewAdapter);
        exViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (previewData != null) {
                    // Stored before the bars are refreshed, because changeRightButton reads the
                    // position back from previewData.
                    previewData.setPos(position);
                }
                if (uploadPreviewAdapter != null) {
                    // Calls reSetPlayer on every live video page, including the page just
                    // selected.
                    uploadPreviewAdapter.reSetMediaView();
                    changeRightButton();
                }
                Baby56AlbumItem item = uploadPreviewAdapter.getItem(position);
                if (item != null) {
                    // For an item that is already uploaded, the toggle button is replaced with a
                    // text label.
                    updateStatus(item.isUpload());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Neither this call nor the listener is relied on for the first page, so the status and
        // the right button are updated directly below; getItem throws if the saved position is
        // outside the list.
        exViewPager.setCurrentItem(previewData.getPos());
        Baby56AlbumItem item = uploadPreviewAdapter.getItem(previewData.getPos());
        if (item != null) {
            updateStatus(item.isUpload());
        }
        changeRightButton();
    }

    private void initBottomBar() {
        containerBottom = (RelativeLayout) findViewById(R.id.container_bottom);
        btnUpload = (Button) containerBottom.findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(this);
        tvUploadCount = (TextView) containerBottom.findViewById(R.id.tv_count);
        // The badge starts hidden and is shown with the count only when at least one item is
        // selected; the upload button is enabled under the same condition.
        tvUploadCount.setVisibility(View.GONE);
        tvUploadCount.setBackgroundResource(R.drawable.notice_tab_point);
        if (albumUploadController != null && albumUploadController.getTotalSelectCount() > 0) {
            tvUploadCount.setVisibility(View.VISIBLE);
            tvUploadCount.setText("" + albumUploadController.getTotalSelectCount());
            btnUpload.setEnabled(true);
        } else {
            tvUploadCount.setVisibility(View.GONE);
            tvUploadCount.setText("");
            btnUpload.setEnabled(false);
        }
    }

    private void registerPlayerBroadcastReceiver() {
        if (playerMsgReceiver == null) {
            playerMsgReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Any of the three actions cancels a pending bar show or hide before the
                    // action is handled.
                    handler.removeMessages(SHOW_BAR);
                    handler.removeMessages(HIDE_BAR);
                    // These two actions switch horizontal swiping of the pager on or off.
                    if (action.equals("viewpager_enable")) {
                        exViewPager.setScrollEnable(true);
                    } else if (action.equals("viewpager_disable")) {
                        exViewPager.setScrollEnable(false);
                    } else if (action.equals("hide_tools_bar")) {
                    }
                }
            };
        }
        // A fresh filter is built on each registration; the receiver object itself is reused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("viewpager_disable");
        filter.addAction("viewpager_enable");
        filter.addAction("hide_tools_bar");
        // Registered in onResume and unregistered in onPause, so broadcasts reach the receiver
        // only while the screen is in the foreground.
        registerReceiver(playerMsgReceiver, filter);
    }

    private void unregisterPlayerBroadcastReceiver() {
        if (playerMsgReceiver != null) {
            unregisterReceiver(playerMsgReceiver);
        }
    }

    private void changeRightButton() {
        // Shows the checked drawable when the current item is selected, and the unchecked one
        // otherwise or when there is no item.
        Baby56AlbumItem thumbBean = uploadPreviewAdapter.getItem(previewData.getPos());
        if (titleBar != null) {
            if (thumbBean != null && thumbBean.isCheck()) {
                titleBar.setRightBackground(R.drawable.ic_upload_preview_p);
            } else {
                titleBar.setRightBackground(R.drawable.ic_upload_preview_n);
            }
        }

    }

    /**
     * Called from the handler: starts the slide-out animation on each bar and then hides it, so
     * the animation plays while the view goes GONE.
     */
    protected void hideBar() {
        isBarVisible = false;
        titleBar.startAnimation(leave4up);
        titleBar.setVisibility(View.GONE);
        containerBottom.startAnimation(leave4bottom);
        containerBottom.setVisibility(View.GONE);
    }

    protected void showBar() {
        isBarVisible = true;
        titleBar.startAnimation(come4up);
        titleBar.setVisibility(View.VISIBLE);
        containerBottom.startAnimation(come4bottom);
        containerBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the bars after the delay. Example: with the bars visible, a first call sets the flag
     * to false and queues HIDE_BAR; a second call within 200 ms removes that message and queues
     * SHOW_BAR instead, so the bars never hide.
     */
    private void notifyBar() {
        handler.removeMessages(SHOW_BAR);
        handler.removeMessages(HIDE_BAR);
        if (isBarVisible) {
            sendHideBar();
        } else {
            sendShowBar();
        }
    }

    private void sendShowBar() {
        isBarVisible = true;
        handler.sendEmptyMessageDelayed(Baby56UploadPreviewActivity.SHOW_BAR, DELAYMILLIS);
    }

    private void sendHideBar() {
        isBarVisible = false;
        handler.sendEmptyMessageDelayed(Baby56UploadPreviewActivity.HIDE_BAR, DELAYMILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterPlayerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPlayerBroadcastReceiver();
    }

    @Override
    protected void onTitleBarLeftClick() {
        cancel();
    }

    @Override
    protected void onTitleBarRightClick() {
        if (uploadPreviewAdapter != null) {
            Baby56AlbumItem thumbBean = uploadPreviewAdapter.getItem(previewData.getPos());
            if (albumUploadController != null) {
                // Afterwards the total selection count decides the badge: at 0 the badge is
                // cleared and hidden and upload is disabled, otherwise the badge shows the count.
                albumUploadController.onClick(null, thumbBean, null);// toggles the check state of the item
                // The right button and badge are refreshed only when a title bar exists.
                if (titleBar != null) {

                    changeRightButton();
                    if (albumUploadController.getTotalSelectCount() == 0) {
                        tvUploadCount.setText("");
                        tvUploadCount.setVisibility(View.GONE);
                        btnUpload.setEnabled(false);
                    } else {
                        tvUploadCount.setVisibility(View.VISIBLE);
                        tvUploadCount.setText(albumUploadController.getTotalSelectCount() + "");
                        btnUpload.setEnabled(true);
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources; landscape and portrait both
        // broadcast the same VIDEO_SIZE_CHANGED intent, and any other value sends nothing.
        int currentOritation = this.getResources().getConfiguration().orientation;
        switch (currentOritation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            Intent i = new Intent(VideoPlayer.VIDEO_SIZE_CHANGED);
            sendBroadcast(i);// let the player adapt its video size
            break;

        case Configuration.ORIENTATION_PORTRAIT:
            Intent ii = new Intent(VideoPlayer.VIDEO_SIZE_CHANGED);
            sendBroadcast(ii);// let the player adapt its video size
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_upload:
            onUploadClick();
            break;

        default:
            break;
        }
    }

    /** 
     * Uploads the selected items in the background, then returns home.
     */
    private void doUpload() {

        // doTask calls the controller's upload for albumId and returns no response; taskDone then
        // leaves the screen through backToHome.
        Baby56LocalTaskUtil task = new Baby56LocalTaskUtil(true);
        task.doLocalTask(this, new Baby56LocalTaskUtil.Baby56LocalTaskCallback() {
            @Override
            public Baby56LocalTaskUtil.Baby56LocalResponse doTask() {
                if (albumUploadController != null) {
                    albumUploadController.upload(Baby56UploadPreviewActivity.this.albumId);
                }
                return null;
            }

            @Override
            public void taskDone(Baby56LocalTaskUtil.Baby56LocalResponse response, String localTaskId) {
                backToHome();
            }
        }, "0");
    }

    /** 
     * Handles a click on the upload button, asking first when on a mobile network.
     */
    private void onUploadClick() {
        // There are three cases: no network or an unknown type shows a toast and skips the upload;
        // a mobile network asks through a reused dialog and uploads only if it was not
        // interrupted; any other type uploads at once.
        Baby56NetWorkUtils.NetWorkType netType = Baby56NetWorkUtils.getNetType(this);
        if (netType == null || netType == Baby56NetWorkUtils.NetWorkType.NONE) {
            Baby56ToastUtils.showShortToast(this, "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc");
        } else if (netType == Baby56NetWorkUtils.NetWorkType.MOBLIE) {
            if (netTipDialog == null) {
                netTipDialog = new Baby56NetTipDialog(this);
            }
            netTipDialog.showDialog(new Baby56NetTipDialog.InterruptCallback() {
                @Override
                public void interruptCallback(boolean interrupted) {
                    if (!interrupted) {
                        doUpload();
                    }
                }
            });
        } else {
            doUpload();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events with two or more pointers skip the tap tracking, so a pinch never changes isMove
        // or inValid.
        if (ev.getPointerCount() >= 2) {
            return super.dispatchTouchEvent(ev); // dispatch multi-touch events
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A gesture is marked invalid when it starts inside the visible title bar, the visible
            // bottom bar, or the play button of the current page; playRect is null when the
            // current page is an image or is not instantiated.
            Rect titleRect = new Rect();
            Rect bottomRect = new Rect();
            titleBar.getGlobalVisibleRect(titleRect);
            Rect playRect = null;
            if (uploadPreviewAdapter != null) {
                playRect = uploadPreviewAdapter.getPlayBtnRectIfMediaView(previewData.getPos());
            }
            containerBottom.getGlobalVisibleRect(bottomRect);
            lastMotionX = (int) ev.getX();
            lastMotionY = (int) ev.getY();
            if (!(titleRect.contains(lastMotionX, lastMotionY) || bottomRect.contains(lastMotionX,
                    lastMotionY) || ((playRect != null) && playRect.contains(lastMotionX, lastMotionY)))) {
                inValid = false;
            } else {
                inValid = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The tracking state is reset at the end of each gesture, so the next ACTION_DOWN
            // starts clean.
            isMove = false;
            inValid = false;
            lastMotionX = 0;
            lastMotionY = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // The move counts when either axis goes past the slop. Example: with a slop of 16 and
            // a down at x=100, a move to x=117 gives 17 > 16 and sets isMove unless the gesture
            // started inside a bar or the play button.
            if (((Math.abs(ev.getX() - lastMotionX) > MINI_SLOP) || (Math.abs(ev.getY() - lastMotionY) > MINI_SLOP))) {
                if (!inValid) {
                    isMove = true;
                }

            }

            break;
        }
        // Every event is still passed on; the tracking above only observes the gesture.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending bar messages are dropped so none reach the handler after destroy; the field
            // is then nulled.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void cancel() {
        finishWidthAnim();
    }

    private void backToHome() {
        // The controller singleton is destroyed first. The bucket list activity is then preferred
        // over the album detail activity as the screen to pop back to, and the data provider is
        // reset after finishing.
        Baby56AlbumUploadController.destroyInstance();
        if (getActivityManager().findActivity(Baby56AlbumBucketsActivity.class)) {
            getActivityManager().popBeforeActivity(Baby56AlbumBucketsActivity.class);
        } else if (getActivityManager().findActivity(Baby56AlbumDetailActivity.class)) {
            getActivityManager().popBeforeActivity(Baby56AlbumDetailActivity.class);
        }
        finish();
        overridePendingTransition(0, R.anim.activity_right_out);

        Baby56AlbumDataProvider.getInstance().reset();
    }

    /**
     * An uploaded item hides and disables the right button and shows the already-uploaded text;
     * any other item shows the button and passes -1 as the text. The upload button follows only
     * the total selection count, not the item's state.
     */
    protected void updateStatus(boolean isUploaded) {
        if (isUploaded) {
            if (titleBar != null) {
                titleBar.getRightBtn().setVisibility(View.GONE);
                titleBar.setRightBtnEnable(false);
                titleBar.setRightText(R.string.upload_preview_already_upload);
            }
        } else if (titleBar != null) {
            titleBar.getRightBtn().setVisibility(View.VISIBLE);
            titleBar.setRightBtnEnable(true);
            titleBar.setRightText(-1);
        }
        if (btnUpload != null) {
            if (albumUploadController != null && albumUploadController.getTotalSelectCount() > 0) {
                btnUpload.setEnabled(true);
            } else {
                btnUpload.setEnabled(false);
            }
        }
    }

    /**
     * A static class holds no implicit outer reference. The activity is reached through a
     * SoftReference, and messages that arrive after it has been cleared are ignored.
     */
    static class Baby56PreviewMsgHandler extends Handler {

        private final SoftReference<Baby56UploadPreviewActivity> activityReference;

        public Baby56PreviewMsgHandler(Baby56UploadPreviewActivity activity) {
            activityReference = new SoftReference<Baby56UploadPreviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Baby56UploadPreviewActivity activity = (Baby56UploadPreviewActivity) activityReference.get();

            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                case Baby56UploadPreviewActivity.SHOW_BAR:
                    activity.showBar();
                    break;
                case Baby56UploadPreviewActivity.HIDE_BAR:
                    activity.hideBar();
                    break;

                default:
                    break;
                }
            }
        }

    }

    /** 
     * Pager adapter showing the preview items.
     */
    class Baby56UploadPreviewAdapter extends PagerAdapter {

        /**
         * meidaViews maps a position to its video page and holds only live video pages; view is
         * the last page created by instantiateItem.
         */
        private Context context;
        private List<Baby56AlbumItem> data;
        private Map<Integer, Baby56MediaPreview> meidaViews;
        private View view = null;

        private int maxWidth;
        private int maxHeight;

        public Baby56UploadPreviewAdapter(Context context, List<Baby56AlbumItem> data) {
            super();
            this.context = context;
            this.data = data;
            meidaViews = new HashMap<Integer, Baby56MediaPreview>();

            DisplayMetrics dm = Baby56ClientInfoUtil.getScreenSize(context);
            maxWidth = dm.widthPixels;
            maxHeight = dm.heightPixels;
        }

        /**
         * Returns null only when the list is null; otherwise List.get throws for a position
         * outside the list.
         */
        public Baby56AlbumItem getItem(int position) {
            return data != null ? data.get(position) : null;
        }

        protected DisplayImageOptions mDisplayImageOptions;

        /**
         * Built once and then reused: memory caching, RGB_565 bitmaps, EXACTLY scaling, a fallback
         * drawable on failure, and EXIF orientation applied.
         */
        protected DisplayImageOptions getDisplayOption() {
            if (mDisplayImageOptions == null) {
                mDisplayImageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .showImageOnFail(R.drawable.img_load_fail)
                        .considerExifParams(true)
                        .build();
            }
            return mDisplayImageOptions;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Baby56AlbumItem thumbItem = data.get(position);
            // An item whose type starts with "image" becomes a zoomable image page; any other type
            // is treated as video.
            if (thumbItem.getType().startsWith("image")) {
                view = new TouchImageView(context);
                ((ViewGroup) container).addView(view, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                // The local path is wrapped into a file-scheme URI and decoded at the portrait
                // screen size divided by 1.5 and truncated to int; a 1080x1920 screen gives
                // 720x1280.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(thumbItem.getPath()),
                        new ImageViewAware((TouchImageView) view), getDisplayOption(),
                        new ImageSize((int) (Baby56ClientInfoUtil.getSystemPortraitWidth(getApplicationContext()) / 1.5),
                        (int) (Baby56ClientInfoUtil.getSystemPortraitHeight(getApplicationContext()) / 1.5)), null, null);
            } else {
                view = new Baby56MediaPreview(context);

                // Only video pages are registered, so that touch handling can find their play
                // button and page changes can reset their players.
                meidaViews.put(position, (Baby56MediaPreview) view);

                ((Baby56MediaPreview) view).setVideoPath(thumbItem.getPath());
                ((ViewGroup) container).addView(view, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT);

                // A video page gets its still preview loaded from the same file path into its
                // preview image, at the same target size.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(thumbItem.getPath()),
                        new ImageViewAware(((Baby56MediaPreview) view).getPreImage()), getDisplayOption(),
                        new ImageSize((int) (Baby56ClientInfoUtil.getSystemPortraitWidth(getApplicationContext()) / 1.5),
                        (int) (Baby56ClientInfoUtil.getSystemPortraitHeight(getApplicationContext()) / 1.5)), null, null);
            }
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Forwards the focus change only when the most recently created page is a video page,
         * whichever page is on screen.
         */
        public void onWindowLoseFoucs(boolean hasWindowFocus) {
            if (view != null) {
                if (view instanceof Baby56MediaPreview) {
                    view.onWindowFocusChanged(hasWindowFocus);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry is removed before the view is detached, so getPlayBtnRectIfMediaView
            // never returns the rect of a destroyed page.
            if (object instanceof Baby56MediaPreview) {
                meidaViews.remove(position);
            }
            container.removeView((View) object);
        }

        /**
         * Returns null for image pages and for positions whose page is not instantiated.
         */
        public Rect getPlayBtnRectIfMediaView(int pos) {
            Baby56MediaPreview meView = meidaViews.get(pos);
            if (meView == null) {
                return null;
            }

            if (meView instanceof Baby56MediaPreview) {
                return ((Baby56MediaPreview) meView).getPlayBtnRect();
            }
            return null;

        }

        public void reSetMediaView() {
            Set<Map.Entry<Integer, Baby56MediaPreview>> entrySet = meidaViews.entrySet();
            for (Map.Entry<Integer, Baby56MediaPreview> item : entrySet) {
                item.getValue().reSetPlayer();
            }
        }
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    /**
     * A single tap closes the screen with a plain finish, without the exit animation that cancel
     * uses; other gesture types are ignored.
     */
    public void onEventMainThread(GestureActionEvent event) {
        switch (event.getCurrentGestureActionType()) {
        case SINGLE_TAP:
            finish();
            break;

        default:
            break;
        }
    }

}
