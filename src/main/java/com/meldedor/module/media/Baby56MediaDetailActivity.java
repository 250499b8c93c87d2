/*
 * Shows a swipeable full-screen pager of an album's or feed's photos and videos and lets the user
 * edit the shown item. onCreate reads the item list and start index from the intent. It then
 * either fills the pager directly or first refreshes the list from the server, and fillAdapter
 * loads album info and edit permission through the shared family listener. mCurrentFeedFlow is the
 * item every action works on; page selection, deletion and time changes reset it, then refresh the
 * title, comments and praises. Changes made here are announced over EventBus when the activity is
 * destroyed.
 */
package com.meldedor.module.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56EnvUtils;
import com.meldedor.common.utils.Baby56HttpUtil;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.ImageUtils;
import com.meldedor.common.utils.Tools;
import com.meldedor.common.widget.Baby56TimePickerDialog;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.feedflow.event.Baby56ScrollToFeedTimeEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.login.share.Baby56SinaManager;
import com.meldedor.module.media.adapter.TouchImageAdapter;
import com.meldedor.module.media.event.GestureActionEvent;
import com.meldedor.module.media.event.VideoProgressEvent;
import com.meldedor.module.media.videocontroll.VideoPlayer;
import com.meldedor.module.media.widget.Baby56BottomDetailView;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.media.widget.ExtendedViewPager;
import com.meldedor.module.mine.event.ChangeAlbumCoverEvent;
import com.meldedor.module.mine.event.EditBabyEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumDeleteMediaEvent;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.Baby56UserAlbum;
import com.meldedor.sdk.common.Baby56Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Baby56MediaDetailActivity extends Baby56BaseActivity {
    private static final String TAG = "Baby56MediaDetailActivity";
    private static final boolean DEBUG = true;
    /**
     * Items shown in the pager; replaced by the server's refreshed list in getFeedInfoList and
     * handed to the adapter in fillAdapter.
     */
    private List<FeedFlow> mData;
    /**
     * Index of the item to open; it points into mData for feed entries and into mContentIds
     * otherwise, and is rewritten to the item's index in the refreshed list.
     */
    private int mCurrentFeedFlowPosition;
    /**
     * The item that the title, menu, delete and time change all operate on; null until the adapter
     * has been filled.
     */
    private FeedFlow mCurrentFeedFlow;
    private ExtendedViewPager mViewPager;
    /**
     * Only read for non-feed entries, where it gives the content ids to fetch from the server.
     */
    private ArrayList<Integer> mContentIds;
    private boolean isFromFeed;
    private int mAlbumId;
    private Context mContext;
    private Baby56BottomDetailView mBottomDetailView;
    private ViewGroup mUpDetailView;
    private TextView mCurrentPageNoView;
    private TextView mCurrentPageTimeView;
    private ImageView mDirectionImageView;
    private ViewPagerControllBroadcastReceiver mReciver;
    /**
     * One of the MEDIA_DETAIL_ENTER_FROM_* values. It decides whether neighbouring days are
     * loaded, whether the bottom icons and their slide animation are used, and which event
     * notifyFeedFlow posts; it is called with equals, so every entry path must pass it.
     */
    public String mFromType;
    private TouchImageAdapter adapter;
    private Baby56Family.Baby56AlbumInfo mCurrentAlbumInfo;
    private Baby56TimePickerDialog dlgTimePicker;
    /**
     * Year, month and day strings of the current item, refilled on each time picker opening so the
     * single listener created there compares against the item shown now.
     */
    private final String[] mPickerDates = new String[3];
    private BottomDlg dialog;

    private String FILE_SAVEPATH= Baby56EnvUtils.getAppImgCacheDir();
    /**
     * down2Local saves images into this Baby56 folder on external storage, named by content id.
     */
    private String SD_SAVEPATH= Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Baby56"+File.separator;
    private String cropFileName = "baby56_babylogo.jpg";
    private String protraitPath;
    private File tempFile;
    /**
     * Static and written in changeTitleName, but read later in the user-picture callback, so it
     * holds the time from the latest title change; an empty feed time leaves the previous value.
     */
    private static String formatTime;
    public static final String MEDIA_DETAIL_ENTER_FROM_TYPE_TAG = "enter_from_type";
    public static final String MEDIA_DETAIL_ENTER_FROM_FEED_FLOW = "from_feed_flow";
    public static final String MEDIA_DETAIL_ENTER_FROM_DETAIL = "from_detail";
    public static final String MEDIA_DETAIL_ENTER_FROM_DYNAMIC = "from_dynamic";
    public static final String MEDIA_DETAIL_ENTER_FROM_ALBUMN = "from_albumn";
    public static final String MEDIA_DETAIL_ALBUMN_INFO_TAG = "albumn_info";
    public static final String MEDIA_DETAIL_ENTER_FROM_ONE_DAY_FEED = "from_oneday_feed";
    public static final String MEDIA_DETAIL_ENTER_FROM_ONE_DAY_DYNAMIC = "from_oneday_dynamic";
    /**
     * Set by a delete, a time change or a change reported by the bottom view; onDestroy posts a
     * refresh event only when it is true.
     */
    private boolean hadChanged = false;
    /**
     * Edit permission for the album. It stays true until onGetUserPermission reports the server's
     * value, so menu entries are enabled before that answer arrives.
     */
    private boolean canEdit = true;
    /**
     * Checked by popupEditWindow; while true the menu is replaced by a toast.
     */
    private boolean isDel = false;
    /**
     * Crop output written in setPicToView; removed once the baby update succeeds.
     */
    private File picFile;

    @Override
    protected boolean isChangeStatusBarBG() {
        return false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Baby56Trace.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
        mContext = this;
        Intent intent = getIntent();
        mData = intent.getParcelableArrayListExtra("detail_feedflowlist");
        mCurrentFeedFlowPosition = intent.getIntExtra("detail_current_feedflow_index", 0);
        isFromFeed = intent.getBooleanExtra("is_from_feed", false);
        // The id list and album id extras are read only for non-feed entries; feed entries derive
        // both from the passed items.
        if(!isFromFeed){
            mContentIds = intent.getIntegerArrayListExtra("content_ids");
            mAlbumId = intent.getIntExtra("album_id", -1);
        }
        mFromType = intent.getStringExtra(MEDIA_DETAIL_ENTER_FROM_TYPE_TAG);
        mCurrentAlbumInfo = intent.getParcelableExtra(MEDIA_DETAIL_ALBUMN_INFO_TAG);
        initViews();
        // Feed entries always refresh from the server: ids come from the passed items and the
        // first item's album id is used for all of them. A null or empty list closes the screen at
        // once.
        if(isFromFeed){
            if(mData != null && mData.size() > 0){
                ArrayList<Integer> mContentIDList = new ArrayList<Integer>();
                for (Iterator<FeedFlow> mIterator = mData.iterator(); mIterator.hasNext();) {
                    mContentIDList.add(mIterator.next().getContentId());
                }
                getFeedInfoList(mContentIDList, mData.get(0).getAlbumId());
            }else{
                finishWidthAnim();
            }
        }else{
            // Album entries show the passed list as is with no server request; other entries fetch
            // by id.
            if(mFromType.equals(MEDIA_DETAIL_ENTER_FROM_ALBUMN)){
                fillAdapter(mCurrentFeedFlowPosition,mData,isFromFeed);
            }else{
                getFeedInfoList(mContentIds,mAlbumId);
            }
        }
        // The receiver stays registered until onDestroy.
        mReciver = new ViewPagerControllBroadcastReceiver();
        mReciver.registerThisReceiver();
    }

    /**
     * Fetches current info for the given ids, drops entries whose status is deleted, and looks for
     * the item the user opened in the result. If it is there, the whole result becomes mData and
     * the pager is rebuilt at its index. If it is missing, a toast is shown and the screen closes;
     * a failed request also closes the screen after showing the server's message.
     */
    private void getFeedInfoList(ArrayList<Integer> contentIds,int albumId) {
        Baby56FeedStream.getInstance().getFeedInfoList(albumId, contentIds, new Baby56FeedStream.Baby56FeedStreamListener() {
            @Override
            public void onGetFeedInfoList(List<Baby56FeedStream.Baby56FeedInfo> feedInfoList, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    //如果当前状态是删除，删除
                    for (Iterator<Baby56FeedStream.Baby56FeedInfo> iterator = feedInfoList.iterator(); iterator.hasNext(); ) {
                        Baby56FeedStream.Baby56FeedInfo info = iterator.next();
                        if (info.getStatus() == Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete) {
                            iterator.remove();
                        }
                    }
                    // Matching is by feed id against the id at the original start index, taken
                    // from mData for feed entries and mContentIds otherwise. E.g. if the opened id
                    // comes back third in the result, i is 2 and becomes the new start index,
                    // whatever its old index was.
                    for (int i = 0; i < feedInfoList.size(); i++) {
                        if ((isFromFeed && feedInfoList.get(i).getFeedId() == mData.get(mCurrentFeedFlowPosition).getContentId())
                                || (!isFromFeed && feedInfoList.get(i).getFeedId() == mContentIds.get(mCurrentFeedFlowPosition))) {
                            //更新后的数据
                            List<FeedFlow> mFeedFlowList = new ArrayList<FeedFlow>();
                            for (Baby56FeedStream.Baby56FeedInfo item : feedInfoList) {
                                FeedFlow feedFlow = new FeedFlow(item.getFeedId(), item.getUserId(),
                                        item.getAlbumId(), item.getFeedType().getValue(), item.getFeedTime(),
                                        item.getStatus().getValue(), item.getImgUrl(), item.getVideoImageUrl(),
                                        item.getVideoId(), item.getImgWidth());
                                // The local media path is attached only when it is non-empty and
                                // the file exists on disk.
                                String localPlayPath = Baby56FeedStream.getInstance().getMediaPath(item.getFeedId());
                                Log.i("test", "localPlayPath = " + localPlayPath);
                                if (!TextUtils.isEmpty(localPlayPath) && new File(localPlayPath).exists())
                                    feedFlow.setLocalvideopath(localPlayPath);
                                mFeedFlowList.add(feedFlow);
                            }
                            mData = mFeedFlowList;
                            mCurrentFeedFlowPosition = i;
                            fillAdapter(mCurrentFeedFlowPosition, mData, isFromFeed);
                            // fillAdapter has just set mCurrentFeedFlow, so the title and comments
                            // reflect the opened item.
                            changeTitleName(mCurrentFeedFlow.getPageNoLoction()[0],
                                    mCurrentFeedFlow.getPageNoLoction()[1],
                                    mCurrentFeedFlow.getFeedTime());
                            changeCommentAndPraise();
                            // Returning here keeps the not-found toast below for the case where no
                            // result matched.
                            return;
                        }

                    }
                    Baby56ToastUtils.showLongToast(mContext, "当前照片已被删除");
                    finish();
                } else {
                    Baby56ToastUtils.showLongToast(mContext, result.getDesc());
                    finish();
                }
            }
        });
    }
    /**
     * The answer arrives in mFamilyListener.onGetAlbumList, which then requests edit permission.
     */
    private void getAlbumList(){
        Baby56Family.getInstance().getAlbumList(mFamilyListener);
    }
    private void initViews() {
        mViewPager = (ExtendedViewPager) findViewById(R.id.extended_viewpager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.media_detail_page_margin));
        // Keeps mCurrentFeedFlow in step with the visible page; mCurrentPageNo starts at -1,
        // before any page has been selected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mCurrentPageNo = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page resets the current item, title, comments and the adapter's
                // media view, and hides the video duration until new progress arrives.
                mCurrentPageNo = position;
                if (adapter != null) {
                    mCurrentFeedFlow = adapter.getCurrentData(position);
                    changeTitleName(mCurrentFeedFlow.getPageNoLoction()[0], mCurrentFeedFlow.getPageNoLoction()[1],
                            mCurrentFeedFlow.getFeedTime());
                    changeCommentAndPraise();
                    adapter.reSetMediaView(mCurrentFeedFlow.getContentId());
                }
                if (mBottomDetailView != null) {
                    if (mBottomDetailView.getmDurationView() != null) {
                        mBottomDetailView.getmDurationView().setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //动态和单日动态 不获取其他feed
                if (mFromType.equals(MEDIA_DETAIL_ENTER_FROM_FEED_FLOW)) {
                    // Only once a swipe has come to rest: resting on the last page calls
                    // acquirePreviewDayFeedInfo, resting on the first calls
                    // acquireNextDayFeedInfo, both with the current item's album and time. A pager
                    // with one page matches both checks.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (mCurrentPageNo == adapter.getCount() - 1) {
                            adapter.acquirePreviewDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                        }
                        if (mCurrentPageNo == 0) {
                            adapter.acquireNextDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                        }
                    }
                }
            }
        });
        mBottomDetailView = (Baby56BottomDetailView) findViewById(R.id.bottom_detail_bar);
        //从宝宝相册过来不显示编辑、分享按钮
        mBottomDetailView.getBottomIconGroupLayout().setVisibility(mFromType.equals(MEDIA_DETAIL_ENTER_FROM_ALBUMN)?View.GONE:View.VISIBLE);
        mBottomDetailView.setOnDataChangeListener(new Baby56BottomDetailView.OnDataChangeListener() {
            @Override
            public void onChange(boolean bool) {
                // Once something changed here, a praise taken back later does not undo that.
                if(bool){
                    hadChanged = true;
                }
            }
        });
        mUpDetailView = (ViewGroup) findViewById(R.id.up_detail_bar);
        mCurrentPageNoView = (TextView) findViewById(R.id.current_page_no_view);
        mCurrentPageTimeView = (TextView) findViewById(R.id.current_page_time_view);
        mDirectionImageView = (ImageView) findViewById(R.id.show_bottom_view_icon);
        // The tag holds "shown" or "hiden"; it starts as shown, and each click compares and flips
        // it, so both strings must match between setTag and equals.
        mDirectionImageView.setTag("shown");
        mDirectionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDirectionImageView.getTag().equals("hiden")) {

                    AnimatorSet set = new AnimatorSet();
                    mDirectionImageView.setImageResource(R.drawable.more);
                    if (!mFromType.equals(MEDIA_DETAIL_ENTER_FROM_ALBUMN)) {
                        // Showing moves the bottom view up by the icon group height and the top
                        // bar back to y = 0. The bottom view only moves when its icon group is
                        // visible, which album entries hide.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(mBottomDetailView, "Y", mBottomDetailView.getY() - getResources().getDimensionPixelSize(R.dimen.media_detail_bottom_icon_group_height));
                        set.play(anim);
                    }
                    ObjectAnimator upAnim = ObjectAnimator.ofFloat(mUpDetailView, "Y", 0);
                    set.play(upAnim);
                    set.setDuration(200);
                    set.start();
                    mDirectionImageView.setTag("shown");
                } else if (mDirectionImageView.getTag().equals("shown")) {
                    AnimatorSet set = new AnimatorSet();
                    mDirectionImageView.setImageResource(R.drawable.more_shang2);
                    if (!mFromType.equals(MEDIA_DETAIL_ENTER_FROM_ALBUMN)) {
                        // Hiding mirrors it: bottom view down by the same height and top bar above
                        // the screen by its own height, both over 200 ms.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(mBottomDetailView, "Y", mBottomDetailView.getY() + getResources().getDimensionPixelSize(R.dimen.media_detail_bottom_icon_group_height));
                        set.play(anim);
                    }
                    ObjectAnimator upAnim = ObjectAnimator.ofFloat(mUpDetailView, "Y", -mUpDetailView.getHeight());
                    set.play(upAnim);
                    set.setDuration(200);
                    set.start();
                    mDirectionImageView.setTag("hiden");
                }
            }
        });

    }

    /**
     * 设置adapter
     *
     * @param feedFlowPositon 当前位置
     * @param mData           段数据
     * @param isFromFeed      是否是从动态过来的
     */
    private void fillAdapter(int feedFlowPositon, List<FeedFlow> mData, boolean isFromFeed) {
        // Replaces any earlier adapter with one built on the given list, then takes the item at
        // the requested index as current.
        adapter = new TouchImageAdapter(this, mData);
        mViewPager.setAdapter(adapter);
        mCurrentFeedFlow = adapter.getCurrentData(feedFlowPositon);
        // Only feed-flow entries load more: a single item loads both neighbouring days, index 0
        // the next day, the last index the preview day, so a list of three opened at index 1 loads
        // nothing yet.
        if (mFromType.equals(MEDIA_DETAIL_ENTER_FROM_FEED_FLOW)) {
            if (mData.size() == 1) {
                adapter.acquirePreviewDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                adapter.acquireNextDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
            } else {
                if (feedFlowPositon == 0) {
                    adapter.acquireNextDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                }
                if (feedFlowPositon == mData.size() - 1) {
                    adapter.acquirePreviewDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                }
            }
        }
        // After the days before it were put in front, the item is further on.
        mViewPager.setCurrentItem(mData.indexOf(mCurrentFeedFlow));
        // Album info and edit permission are fetched after every fill, since the album looked up
        // is the current item's album.
        getAlbumList();
    }

    /**
     * Hands the item to the bottom view first, then asks the server for its comments and praises,
     * which the bottom view redraws when they arrive.
     */
    private void changeCommentAndPraise() {
        mBottomDetailView.setCurrentFeedFlow(mCurrentFeedFlow);
        getFeedDetail(mCurrentFeedFlow.getContentId());

    }

    private void getFeedDetail(int contenId) {
        Baby56FeedStream.getInstance().getCommentAndPraiseList(mCurrentFeedFlow.getAlbumId(), contenId, new Baby56FeedStream.Baby56FeedStreamListener() {
            @Override
            public void onGetCommentAndPraiseList(List<Baby56FeedStream.Baby56CommentInfo> commentList, List<Baby56FeedStream.Baby56PraiseInfo> praiseList, Baby56Result result) {
                mBottomDetailView.refreshDataAndViews(commentList,praiseList);
            }
        });
    }


    /**
     * Sends GET_USER_PIC so the handler fetches the uploader's name; the time line is updated only
     * when that call succeeds. The page label is index/count from the item's page location, such
     * as 3/10.
     */
    private void changeTitleName(int index, int count, String feedTime) {
        mHandler.sendEmptyMessage(0);
        if(!"".equals(feedTime)){
            formatTime = Tools.parseTimeYYYYMMDD(feedTime);
        }
        mCurrentPageNoView.setText(index + "/" + count);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * mCurrentFeedFlow is read when the message is handled, not when it was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //getUserInfo
                case GET_USER_PIC:
                    Baby56User.getInstance().getUserPic(mCurrentFeedFlow.getUserId(), new Baby56User.Baby56UserListener() {

                        @Override
                        public void onGetUserPic(String url, String name, Baby56Result result) {
                            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                Baby56Trace.d(TAG, "changeTitleName onGetUserPic 成功");
                                mCurrentPageTimeView.setText(name + "拍摄于" + formatTime);

                            } else {
                                Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                                Baby56Trace.d(TAG, "changeTitleName onGetUserPic 失败");
                            }

                        }
                    });
                    break;
            }
        }
    };

    /**
     * The only message the handler acts on; other codes fall through the switch.
     */
    private static final int GET_USER_PIC=0;

    @Override
    protected void onResume() {
        super.onResume();
        Baby56Trace.d(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Baby56Trace.d(TAG, "onStart");
        // Refreshes title and comments each time the screen becomes visible; skipped until a
        // current item with a page location exists.
        if(mCurrentFeedFlow != null && mCurrentFeedFlow.getPageNoLoction() != null ){
            changeTitleName(mCurrentFeedFlow.getPageNoLoction()[0],mCurrentFeedFlow.getPageNoLoction()[1],mCurrentFeedFlow.getFeedTime());
            changeCommentAndPraise();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Baby56Trace.d(TAG, "onPause");
        // Sends the activity_pause broadcast on every pause.
        sendBroadcast(new Intent("activity_pause"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Baby56Trace.d(TAG, "onStop");
    }

    /**
     * 删除数据
     */
    private void delCurItemNet() {
        // Asks for confirmation first; only the confirm button deletes, sending just the current
        // item's id with its album. Success updates the pager, failure only shows a toast.
        Baby56CenterDialogBuilder.createDeleteDialog(this, R.string.del_select_item, new Baby56CenterDialogBuilder.Baby56DialogRightClick() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> contentIds = new ArrayList<Integer>();
                contentIds.add(mCurrentFeedFlow.getContentId());
                Baby56FeedStream.getInstance().deleteMediaFeeds(mCurrentFeedFlow.getAlbumId(), contentIds, new Baby56FeedStream.Baby56FeedStreamListener() {
                    @Override
                    public void onDeleteMediaFeeds(Baby56Result result) {
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            refreshViewAfterDelete();

                        } else {
                            Baby56ToastUtils.showLongToast(mContext, "删除失败");
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * 删除后刷新数据
     */
    private void refreshViewAfterDelete() {
        // Removes the current item from the adapter, then either closes the screen or moves to the
        // adapter's selected item and reloads its title and comments.
        adapter.removeSelected(mCurrentFeedFlow);
        Baby56Trace.e("TouchImageAdapter", "@@@@@@@@@@@@@@@@@@@@@ count = " + adapter.getCount());
        // When the list becomes empty the feed is notified here, because hadChanged is not set on
        // this branch and onDestroy would skip it.
        if (adapter.getCount() == 0) {
            finishWidthAnim();
            notifyFeedFlow();
        } else {
            mCurrentFeedFlow = adapter.getSelectFeedFlow();
            if (mCurrentFeedFlow != null) {
                changeTitleName(mCurrentFeedFlow.getPageNoLoction()[0],
                        mCurrentFeedFlow.getPageNoLoction()[1],
                        mCurrentFeedFlow.getFeedTime());
                changeCommentAndPraise();
                // Same edge loading as fillAdapter, but for every entry path: one item left loads
                // both neighbouring days, position 0 the next day, the last position the preview
                // day.
                if(adapter.getCount() == 1){
                    adapter.acquirePreviewDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                    adapter.acquireNextDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                }else{
                    if ( adapter.getSelectPosition() == 0 ) {
                        adapter.acquireNextDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                    }
                    if ( adapter.getSelectPosition() == adapter.getCount() - 1 ){
                        adapter.acquirePreviewDayFeedInfo(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime());
                    }
                }
            } else {
                finishWidthAnim();
                notifyFeedFlow();
            }
            // Marks the change so onDestroy notifies the feed.
            hadChanged = true;
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes with the zoom-out animation instead of the default transition.
        finishWidthAnim();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo brings the result of a share sent from here back with a new intent.
        new Baby56SinaManager(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Baby56Trace.d(TAG, "onDestroy");
        // Pairs with the registration at the end of onCreate.
        if(mReciver != null)
            mReciver.unRegisterThisReceiver();
        if (hadChanged) {
            notifyFeedFlow();
        }
        // Posted on every close with an item, whether or not anything changed, carrying the last
        // viewed item's time and album id.
        if(mCurrentFeedFlow != null){
            EventBus.getDefault().post(new Baby56ScrollToFeedTimeEvent(mCurrentFeedFlow.getFeedTime(),mCurrentFeedFlow.getAlbumId()));
        }

    }

    /**
     * 下载到本地
     */
    private void down2Local() {
        // Downloads the current image as contentId.jpg. doTask builds the response and taskDone
        // turns it into a toast: the success text when isSuccess is true, the result string when a
        // failure carries one, otherwise the generic failure text.
        Baby56LocalTaskUtil task = new Baby56LocalTaskUtil(false);
        task.doLocalTask(new Baby56LocalTaskUtil.Baby56LocalTaskCallback() {
            @Override
            public void taskDone(Baby56LocalTaskUtil.Baby56LocalResponse response, String taskId) {
                if (response != null && response.isSuccess()) {
                    Baby56ToastUtils.showShortToast(mContext, R.string.down_success);
                } else if(response != null && !response.isSuccess() && response.getResult() instanceof String){
                    Baby56ToastUtils.showShortToast(mContext, (String)response.getResult());
                }else{
                    Baby56ToastUtils.showShortToast(mContext, R.string.down_failed);
                }
            }

            @Override
            public Baby56LocalTaskUtil.Baby56LocalResponse doTask() {
                // The folder is created on demand and an older file for the same id is deleted
                // first, so each download writes a fresh file.
                File root = new File(SD_SAVEPATH);
                if(!root.exists()){
                    root.mkdirs();
                }
                File f = new File(SD_SAVEPATH, mCurrentFeedFlow.getContentId() + ".jpg");
                if(f.exists()){
                    f.delete();
                }
                Baby56LocalTaskUtil.Baby56LocalResponse local = null;
                try {
                    Baby56HttpUtil.Response response = Baby56HttpUtil.downLoad(f, mCurrentFeedFlow.getImageUrl(), null, null);
                    // Only HTTP 200 counts as success; any other status leaves local null, which
                    // taskDone reports as a failed download. The media scanner is asked to index
                    // the path in both cases.
                    if(response != null && response.getStatus() == HttpURLConnection.HTTP_OK){
                        local = new Baby56LocalTaskUtil.Baby56LocalResponse();
                        local.setSuccess(true);
                    }
                    ImageUtils.scanPhoto(Baby56MediaDetailActivity.this, f.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if(f.exists()) f.delete();
                    local = new Baby56LocalTaskUtil.Baby56LocalResponse();
                    local.setSuccess(false);
                    local.setResult("SD卡不可用");
                } catch (IOException e) {
                    e.printStackTrace();
                    if(f.exists()) f.delete();
                }
                return local;
            }
        });
    }

    /**
     * Splits the item's time by its first eight characters, so feedTime must start with yyyyMMdd
     * digits or substring throws.
     */
    private void initTimePicker(){
        String feedTime = mCurrentFeedFlow.getFeedTime();
        final String year = feedTime.substring(0,4);
        final String month = feedTime.substring(4,6);
        final String day = feedTime.substring(6,8);
        final String[] dates = mPickerDates;
        dates[0] = year;
        dates[1] = month;
        dates[2] = day;
        // The dialog and its listener are made once; the listener reads the shared dates array,
        // refilled above, so later openings compare against the current item.
        if(dlgTimePicker == null ){
            dlgTimePicker = new Baby56TimePickerDialog(this);
            dlgTimePicker.setTimePickerListener(new Baby56TimePickerDialog.TimePickerListener() {
                @Override
                public void dataChange(String year,String month, String day) {
                    // Picking the same date only shows a toast; the dialog is closed in every
                    // branch.
                    if(dates[0].equals(year)
                            && dates[1].equals(month)
                            && dates[2].equals(day)){
                        Baby56ToastUtils.showLongToast(mContext, "日期相同，无需修改");
                    }else{
                        Calendar ca = Calendar.getInstance();
                        //获取年月日
                        int cYear=ca.get(Calendar.YEAR);//年
                        int cMonth=ca.get(Calendar.MONTH);//月
                        // Calendar.MONTH is zero-based, so the checks below compare the picked
                        // month with cMonth + 1. E.g. picking month "04" of the current year while
                        // Calendar.MONTH is 2 gives 4 > 3, a future month, and is refused; month
                        // "03" falls through to the day check.
                        int cDay=ca.get(Calendar.DAY_OF_MONTH);//日

                        // 月、日只在同一年内与当前日期比较
                        if(Integer.valueOf(year) > cYear
                                || (Integer.valueOf(year) == cYear && Integer.valueOf(month) > cMonth + 1)){
                            Baby56ToastUtils.showShortToast(mContext,"不能修改为未来的时间");
                        }else{
                            // Same year and month: a day after today is refused; anything else is
                            // sent as year, month and day joined into one yyyyMMdd string.
                            if (Integer.valueOf(year) == cYear && Integer.valueOf(month) == cMonth + 1
                                    && Integer.valueOf(day) > cDay){
                                Baby56ToastUtils.showShortToast(mContext,"不能修改为未来的时间");
                            }else{
                                updateCurItemTimeNet(year + month + day);
                            }
                        }

                    }
                    if(dlgTimePicker != null){
                        dlgTimePicker.close();
                    }
                }
            });
        }
        // showTime takes a zero-based month, hence the minus one: a month string of "03" is passed
        // as 2.
        dlgTimePicker.showTime(Integer.valueOf(dates[0]),Integer.valueOf(dates[1]) - 1,Integer.valueOf(dates[2]));
    }
    /**
     * 更新图片时间
     * @param feedTime
     */
    private void updateCurItemTimeNet(String feedTime) {
        // On success the item is taken out of this pager through refreshViewAfterDelete, which
        // also sets hadChanged so the feed reloads on close.
        Baby56FeedStream.getInstance().updatePhotoTime(mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getContentId(), feedTime, new Baby56FeedStream.Baby56FeedStreamListener() {
            @Override
            public void onUpdatePhotoTime(int feedId, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showShortToast(mContext, "修改时间成功");
                    refreshViewAfterDelete();
                }else{
                    Baby56ToastUtils.showShortToast(mContext, "修改时间失败");
                }
            }
        });
    }

    /**
     * 退出详情页通知Feed流更新数据
     */
    private void notifyFeedFlow(){
        // Album entries post a type-specific event for baby and personal albums only, reading
        // mCurrentAlbumInfo's type; every other entry path posts Baby56UpdateFeedEvent.
        if(mFromType.equals(MEDIA_DETAIL_ENTER_FROM_ALBUMN)){
            if(mCurrentAlbumInfo.getAlbumType().equals(Baby56Family.Baby56AlbumType.AlbumType_Baby))
                EventBus.getDefault().post(new Baby56UserAlbumDeleteMediaEvent(Baby56UserAlbumDeleteMediaEvent.UserAlbumType.ALBUM_BABY));
            else if(mCurrentAlbumInfo.getAlbumType().equals(Baby56Family.Baby56AlbumType.AlbumType_Personal)){
                EventBus.getDefault().post(new Baby56UserAlbumDeleteMediaEvent(Baby56UserAlbumDeleteMediaEvent.UserAlbumType.ALBUM_PERSONAL));
            }
        }else{
            EventBus.getDefault().post(new Baby56UpdateFeedEvent(2));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations send VIDEO_SIZE_CHANGED; only the print and share buttons differ,
        // shown in portrait and hidden in landscape. Other orientation values do nothing.
        int currentOritation = getResources().getConfiguration().orientation;
        switch (currentOritation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Intent i = new Intent(VideoPlayer.VIDEO_SIZE_CHANGED);
                sendBroadcast(i);
                mBottomDetailView.showPrintAndShareBtn();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Intent ii = new Intent(VideoPlayer.VIDEO_SIZE_CHANGED);
                sendBroadcast(ii);
                mBottomDetailView.dismissPrintAndShareBtn();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the crop started in setBabyPic.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    setPicToView(data);    //设置图片
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Writes the bytes to outputFile through a buffered stream and returns the File. Errors are
     * only printed, so the returned File may be missing or incomplete; closing the buffered stream
     * also closes the file stream beneath it.
     */
    public File getFileFromBytes(byte[] bytes, String outputFile) {
        File ret = null;
        BufferedOutputStream stream = null;
        try {
            ret =new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(ret);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    /**
     * Looks for a local copy of the image: first the media path stored for its content id, then
     * the image loader's disk cache entry for the resized detail URL. With neither present nothing
     * happens. Otherwise a crop activity is asked for a square 200 by 200 crop returned as bitmap
     * data, which comes back through onActivityResult.
     */
    public void setBabyPic(){
        String localPath = Baby56FeedStream.getInstance().getMediaPath(mCurrentFeedFlow.getContentId());
        tempFile = null;
        if(!TextUtils.isEmpty(localPath)){
            tempFile =new File(localPath);
        }
        if (tempFile == null || !tempFile.exists()) {
            String resizeUrl = Baby56App.getInstance().getFeedDetailImageUrl(mCurrentFeedFlow.getImageUrl(), mCurrentFeedFlow.getImagewidth());
            tempFile = ImageLoader.getInstance().getDiskCache().get(resizeUrl);
        }
        if(tempFile != null && tempFile.exists()){
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);// 输出图片大小
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded",true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1000);
        }
    }
    /**
     * Takes the cropped bitmap from the "data" extra and writes it to the app image cache under
     * one fixed name, so each crop overwrites the last. A save error returns before any request,
     * and without album info nothing is sent.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            protraitPath = FILE_SAVEPATH + cropFileName;
            try {
                ImageUtils.saveImageToSD(this, protraitPath , bitmap,100);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            picFile = new File(protraitPath);
            if(mCurrentAlbumInfo != null){
                // Only the family id and the picture path carry values; the other fields are empty
                // or zero.
                Baby56Family.Baby56AddBabyInfo addBabyInfo = new Baby56Family.Baby56AddBabyInfo(mCurrentAlbumInfo.getFamilyId(),"",protraitPath,0,"",0);
                Baby56Family.getInstance().updateBaby(mCurrentAlbumInfo.getBabyId(), addBabyInfo, 4, mFamilyListener);
            }

        }
    }

    /**
     * Shared by the album list, baby update and permission requests made in this class.
     */
    private Baby56Family.Baby56FamilyListener mFamilyListener = new Baby56Family.Baby56FamilyListener() {
        @Override
        public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList, Baby56Result result) {
            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                // Finds the album of the current item, stores it and asks for permission with it;
                // the first match returns at once.
                for(Iterator<Baby56Family.Baby56AlbumInfo> itetator = albumList.iterator(); itetator.hasNext(); ) {
                    Baby56Family.Baby56AlbumInfo albumInfo = itetator.next();
                    if(mCurrentFeedFlow != null){
                        if(albumInfo.getAlbumId() == mCurrentFeedFlow.getAlbumId()){
                            mCurrentAlbumInfo = albumInfo;
                            Baby56Family.getInstance().getUserPermission(mCurrentAlbumInfo.getFamilyId(),mCurrentAlbumInfo.getAlbumId(),mFamilyListener);
                            return;
                        }
                    }
                }
                // If no album in the list matches, the album info from the intent, when present,
                // is used for the permission request.
                if(mCurrentFeedFlow != null && mCurrentAlbumInfo != null)
                Baby56Family.getInstance().getUserPermission(mCurrentAlbumInfo.getFamilyId(),mCurrentAlbumInfo.getAlbumId(),mFamilyListener);
            } else {
                Baby56ToastUtils.showShortToast(mContext, result.getDesc());
            }

        }

        @Override
        public void onUpdateBaby(Baby56Result result) {
            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                Baby56ToastUtils.showShortToast(mContext, "设置宝宝头像成功");
                // The crop file is only removed after the server has confirmed the update. Its
                // source, the phone's own photo or the image cache's copy, stays.
                EventBus.getDefault().post(new EditBabyEvent(mCurrentAlbumInfo.getBabyId()));
                if(picFile != null)
                    deleteFile(picFile);
            } else {
                Baby56ToastUtils.showShortToast(mContext, result.getDesc());
            }
        }

        @Override
        public void onGetUserPermission(boolean editBaby, boolean editFeed, Baby56Result result) {
            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
              // Only the feed edit right is kept; the baby edit flag is not used. A failed check
              // leaves canEdit as it was.
              canEdit = editFeed;
            }else{
                Baby56ToastUtils.showShortToast(mContext, result.getDesc());
            }

        }
    };

    /**
     * 删除文件；目录只删除其下的文件，不删除目录本身
     * @param file
     */
    public void deleteFile(File file) {
        // Recursion empties files at every depth; subdirectories, like the top directory, stay in
        // place.
        if (file!= null && file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
        }
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    /**
     * A single tap closes the screen and a long press opens the edit menu; other gesture types are
     * ignored.
     */
    public void onEventMainThread(GestureActionEvent event) {
        switch (event.getCurrentGestureActionType()) {
            case SINGLE_TAP:
                finishWidthAnim();
                break;
            case LONG_CLICK:
                popupEditWindow();
                break;
        }
    }

    /**
     * Shows the duration view and passes progress and total to the bottom view; onPageSelected
     * hides it again on the next page.
     */
    public void onEventMainThread(final VideoProgressEvent event) {
        if (mBottomDetailView != null) {
            if (mBottomDetailView.getmDurationView() != null) {
                mBottomDetailView.getmDurationView().setVisibility(View.VISIBLE);
            }
            mBottomDetailView.setDuration(event.getProgress(), event.getDuration());
        }
    }

    /**
     * Builds the bottom menu for the current item. Videos offer time change and delete; photos
     * also offer the album action and saving to the phone. Labels and ids are paired by position,
     * so btnNames and btnButton must keep the same order and length.
     */
    private void popupEditWindow() {
        if(isDel){
            Baby56ToastUtils.showLongToast(this, "您所选择的照片/视频已被删除！");
        }else{
            BottomDlg.Item[] btnNames;
            int[] btnButton;
            if (mCurrentFeedFlow.getContentType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video.getValue()) {
                // Without edit permission the same entries are shown grey and clicking them only
                // shows a no-permission toast.
                if(canEdit){
                    btnNames = new BottomDlg.Item[]{
                            new BottomDlg.Item("修改时间",R.color.black),
                            new BottomDlg.Item("删除",R.color.red)
                    };
                }else{
                    btnNames = new BottomDlg.Item[]{
                            new BottomDlg.Item("修改时间",R.color.graybloak),
                            new BottomDlg.Item("删除",R.color.graybloak)
                    };
                }

                btnButton = new int[]{R.id.dlg_btn4, R.id.dlg_btn2};
            } else {
                // Saving to the phone keeps its normal colour in both branches, since its click is
                // not checked against canEdit.
                if(canEdit){
                    btnNames = new BottomDlg.Item[]{
                            new BottomDlg.Item("修改时间",R.color.black),
                            new BottomDlg.Item(mCurrentAlbumInfo != null && mCurrentAlbumInfo.getAlbumType().equals(Baby56Family.Baby56AlbumType.AlbumType_Baby)?"设为宝宝头像":"设为相册封面",R.color.black),
                            new BottomDlg.Item("保存至手机",R.color.black),
                            new BottomDlg.Item("删除",R.color.red)
                    };
                }else{
                    btnNames = new BottomDlg.Item[]{
                            new BottomDlg.Item("修改时间",R.color.graybloak),
                            new BottomDlg.Item(mCurrentAlbumInfo != null && mCurrentAlbumInfo.getAlbumType().equals(Baby56Family.Baby56AlbumType.AlbumType_Baby)?"设为宝宝头像":"设为相册封面",R.color.graybloak),
                            new BottomDlg.Item("保存至手机",R.color.black),
                            new BottomDlg.Item("删除",R.color.graybloak)
                    };
                }
                // Order here: time (btn4), album action (btn3), save (btn1), delete (btn2).
                btnButton = new int[]{R.id.dlg_btn4, R.id.dlg_btn3, R.id.dlg_btn1, R.id.dlg_btn2};
            }
            dialog = BottomDialogBuilder.changeRelatvieBottomDlg(Baby56MediaDetailActivity.this, new BottomDlg.ClickItemListener() {
                @Override
                public void itemClickListener(View view) {
                    switch (view.getId()) {
                        case R.id.dlg_btn2:
                            // The menu closes only when the action runs; without permission it
                            // stays open behind the toast.
                            if(canEdit){
                                delCurItemNet();
                                dialog.close();
                            }else
                                Baby56ToastUtils.showShortToast(view.getContext(), R.string.baby_media_no_edit_permission);
                            break;
                        case R.id.dlg_btn3:
                            if(canEdit){
                                // The album action depends on album type: baby albums start the
                                // crop for the baby picture, personal albums set the cover, and
                                // any other type just closes the menu.
                                if(mCurrentAlbumInfo != null && mCurrentAlbumInfo.getAlbumType().equals(Baby56Family.Baby56AlbumType.AlbumType_Baby))
                                    setBabyPic();
                                else if(mCurrentAlbumInfo != null && mCurrentAlbumInfo.getAlbumType().equals(Baby56Family.Baby56AlbumType.AlbumType_Personal)){
                                    setAlbumnCoverPic();
                                }
                                dialog.close();
                            }else
                                Baby56ToastUtils.showShortToast(view.getContext(), R.string.baby_media_no_edit_permission);
                            break;
                        case R.id.dlg_btn1:
                            down2Local();
                            dialog.close();
                            break;
                        case R.id.dlg_btn4:
                            if(canEdit){
                                initTimePicker();
                                dialog.close();
                            }else
                                Baby56ToastUtils.showShortToast(view.getContext(), R.string.baby_media_no_edit_permission);
                            break;
                    }
                }
            }, btnNames, btnButton, null);
            dialog.show();
        }

    }

    /**
     * Sets the current item as cover of the current album; success shows a toast and posts
     * ChangeAlbumCoverEvent, a failed result shows nothing.
     */
    private void setAlbumnCoverPic() {
        Baby56UserAlbum.getInstance().setAlbumCover(mCurrentAlbumInfo.getAlbumId(), mCurrentFeedFlow.getContentId(), new Baby56UserAlbum.Baby56UserAlbumListener() {
            @Override
            public void onSetAlbumCover(Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showShortToast(mContext, "设置封面成功");
                    EventBus.getDefault().post(new ChangeAlbumCoverEvent());
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("touch", "Baby56MediaDetailActivity dispatchTouchEvent "
                + ev.getAction());
        // The result of the normal dispatch is returned unchanged; the log lines record the action
        // before and after it.
        boolean bool = super.dispatchTouchEvent(ev);
        Log.i("touch", "Baby56MediaDetailActivity dispatchTouchEvent "
                + ev.getAction() + " bool = " + bool);
        return bool;
    }

    /**
     * Closes with no enter animation for the screen below and feed_zoom_out for this one;
     * overridePendingTransition takes effect when called right after finish.
     */
    @Override
    protected void finishWidthAnim() {
        finish();
        overridePendingTransition(0, R.anim.feed_zoom_out);
    }

    public String getFromType() {
        return mFromType;
    }

    /**
     * Turns pager swiping on for viewpager_enable and off for viewpager_disable; hide_tools_bar is
     * registered but changes nothing.
     */
    private class ViewPagerControllBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("viewpager_enable")) {
                mViewPager.setScrollEnable(true);
            } else if (action.equals("viewpager_disable")) {
                mViewPager.setScrollEnable(false);
            } else if (action.equals("hide_tools_bar")) {
            }
        }
        /**
         * Registered once in onCreate; unRegisterThisReceiver in onDestroy releases it.
         */
        public void registerThisReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("viewpager_disable");
            filter.addAction("viewpager_enable");
            filter.addAction("hide_tools_bar");
            registerReceiver(this, filter);
        }

        public void unRegisterThisReceiver() {
            unregisterReceiver(this);
        }
    }

}
