/*
 * Shows the current album's feed, with a simple header that fades in as the list scrolls. onCreate
 * takes the chosen album and album list from the arguments. onCreateView builds the views once and
 * reuses them on later calls, then loads the album list from the arguments or fetches it from
 * Baby56Family. After that, EventBus handlers drive the screen: friend and baby changes refetch
 * the list, album-info events switch albums, scroll events set the header alpha, and feed events
 * refresh or scroll the feed. Touch handling is registered in onResume and unregistered in
 * onPause.
 */
package com.meldedor.module.feedflow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.activity.Baby56MainActivity;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseFragment;
import com.meldedor.common.base.Baby56OnTouchListener;
import com.meldedor.common.event.Baby56ChangeTouchListenerEvent;
import com.meldedor.common.event.Baby56NotifyAlbumListUpdatedEvent;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56PlatformUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.module.feedflow.event.Baby56CameraClickEvent;
import com.meldedor.module.feedflow.event.Baby56FeedCellData;
import com.meldedor.module.feedflow.event.Baby56FeedCellDataFillEvent;
import com.meldedor.module.feedflow.event.Baby56FeedListScrollEvent;
import com.meldedor.module.feedflow.event.Baby56ScrollToFeedTimeEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateAlbumInfoEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateAlbumListEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateSimpleHeaderEvent;
import com.meldedor.module.feedflow.event.Baby56UploadStartEvent;
import com.meldedor.module.feedflow.widget.Baby56FeedItemViewHolder;
import com.meldedor.module.feedflow.widget.Baby56FeedSimpleHeader;
import com.meldedor.module.feedflow.widget.Baby56FeedView;
import com.meldedor.module.mine.event.AddBabyEvent;
import com.meldedor.module.mine.event.DeleteBabyEvent;
import com.meldedor.module.mine.event.DeleteFriendEvent;
import com.meldedor.module.mine.event.EditBabyEvent;
import com.meldedor.module.push.Baby56AddFriendAgreedEvent;
import com.meldedor.module.push.Baby56PushDynamicMsgEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;

/**
 * Displays the feed of the current album with its simple header.
 */
public class Baby56FeedFragment extends Baby56BaseFragment implements Baby56OnTouchListener {
    /**
     * Log tag used for Baby56Trace messages from this fragment.
     */
    private static final String TAG = "Baby56FeedFragment";
    /**
     * One key shared by every PrefsManager check and by singleUse on the showcase, so the guide's
     * shown state lives in a single record.
     */
    private static final String SHOWCASE_ID = "first_create_self_baby";

    /**
     * Root inflated on the first onCreateView and kept for later calls, so the feed and its state
     * survive when the view is rebuilt.
     */
    private RelativeLayout containerView;
    /**
     * Slot inside the root where the code-built feed view is added.
     */
    private RelativeLayout feedContainerView;

    private Baby56FeedSimpleHeader feedSimpleHeader;
    private Baby56FeedView feedView;

    /**
     * Set only from the permission callback in cameraClickAction and read right there to choose
     * between posting the camera event and showing a toast.
     */
    private boolean editEnable = false; // 编辑权限

    /**
     * Cap for the header alpha taken from the scroll ratio in the list scroll handler.
     */
    private static final float MAX_HEADER_ALPHA = 1.0f;

    /**
     * The album now shown; null blocks the camera action and the guide, and makes the album-id
     * checks in the feed event handlers fail.
     */
    private Baby56Family.Baby56AlbumInfo savedAlbumInfo;
    /**
     * Last loaded album list; while it is null, initAlbumList fetches the list from the network.
     */
    private ArrayList<Baby56Family.Baby56AlbumInfo> savedAlbumList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load configuration data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys are optional; a missing key leaves the field null, which later causes a
            // fetch or the empty-album toast.
            savedAlbumInfo = bundle.getParcelable("ALBUM_INFO_CHANGE_TO");
            savedAlbumList = bundle.getParcelableArrayList("ALBUM_INFO_INIT_LIST");
        }
    }

    /**
     * Grows the simple header by the status bar height when the status bar is transparent.
     */
    private void autoAdjustStatusBarPadding() {
        // The cast needs the host to be a Baby56BaseActivity, or it throws ClassCastException.
        Baby56BaseActivity activity = (Baby56BaseActivity)getActivity();

        if (activity != null && activity.isTransparentStatusBar()) {
            if (feedSimpleHeader != null) {
                ViewGroup.LayoutParams layoutParams = feedSimpleHeader.getLayoutParams();
                int statusBarHeight = Baby56ClientInfoUtil.getStatusBarHeight(getActivity());
                // Makes the header taller by the status bar height so it reaches under the
                // transparent bar; the extra top padding below keeps its content out of that
                // strip.
                layoutParams.height += statusBarHeight;
                feedSimpleHeader.setLayoutParams(layoutParams);

                // Shift the header content below the status bar.
                feedSimpleHeader.setPadding(feedSimpleHeader.getPaddingLeft(), feedSimpleHeader.getPaddingTop() + statusBarHeight,
                        feedSimpleHeader.getPaddingRight(), feedSimpleHeader.getPaddingBottom());
            }

            if (feedView != null) {
                feedView.adjustStatusBar();
            }
        }
    }

    /**
     * Turns off the dark status bar mode on MIUI when the status bar is transparent.
     */
    private void autoAdjustStatusBarColor() {
        Baby56BaseActivity activity = (Baby56BaseActivity)getActivity();

        // Runs only on MIUI with a transparent status bar, and turns the dark status bar mode off.
        if (activity != null && activity.isTransparentStatusBar() && Baby56PlatformUtils.isMIUI()) {
            setStatusBarDarkMode(false, getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView, unlike the padding fix, which runs only when the feed view
        // is first built.
        autoAdjustStatusBarColor();

        // Inflated with no parent; the detach step further down lets the same root be returned
        // again.
        if (containerView == null) {
            containerView = (RelativeLayout) inflater.inflate(R.layout.fragment_feed, null);
        }

        // container sub-view
        if (feedContainerView == null) {
            feedContainerView = (RelativeLayout) containerView.findViewById(R.id.feedContainer);
        }

        if (feedSimpleHeader == null) {
            feedSimpleHeader = (Baby56FeedSimpleHeader) containerView.findViewById(R.id.feed_simple_header);
            feedSimpleHeader.setCameraClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraClickAction();
                }
            });
        }

        if (feedView == null) {
            // The feed view is built in code, not from the layout, and lives as long as this
            // fragment instance.
            feedView = new Baby56FeedView(this.getActivity());
            feedContainerView.addView(feedView);
            // Album ID
            int albumId = Baby56User.getInstance().getAlbumId();
            if (savedAlbumInfo == null) {
                // The album id is read only for this log line, written when no album arrived in
                // the arguments.
                Baby56Trace.log(1, TAG, "相册信息为空: " + String.valueOf(albumId));
            }

            // Stays inside the first-build branch so the header height and padding grow only once;
            // a second run would add the status bar height again.
            autoAdjustStatusBarPadding();
        }

        if (containerView != null) {
            // A reused root can still be attached to the previous container, and Android throws
            // IllegalStateException when a view that already has a parent is added.
            ViewGroup feedViewContainerParent = (ViewGroup) containerView.getParent();
            if (feedViewContainerParent != null) {
                feedViewContainerParent.removeView(containerView);
            }
        }

        // Runs on every view creation, so each rebuild either reloads the saved list or starts a
        // new fetch.
        initAlbumList();
        return containerView;
    }

    /**
     * Operations performed when the shooting buttons are clicked.
     */
    private void cameraClickAction() {
        // Statistics
        Baby56StatisticUtil.getInstance().reportUploadMiniButtonClick();

        if (savedAlbumInfo == null) {
            Baby56ToastUtils.showShortToast(getActivity(), "相册信息为空");
        } else if (savedAlbumInfo != null) {
            // The permission check is asynchronous, and the camera event is posted only from this
            // callback.
            Baby56Family.getInstance().getUserPermission(savedAlbumInfo.getFamilyId(), savedAlbumInfo.getAlbumId(), new Baby56Family.Baby56FamilyListener() {
                @Override
                public void onGetUserPermission(boolean isBabyEditable, boolean isFeedEditable, Baby56Result result) {
                    super.onGetUserPermission(isBabyEditable, isFeedEditable, result);

                    // Any state other than success shows the result's description as a toast.
                    if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                        // Whether the editorial authority is available.
                        editEnable = isFeedEditable;
                        if (editEnable) {
                            // Reports 1 as the feed-top click type before posting the camera
                            // event.
                            Baby56StatisticUtil.getInstance().reportFeedTopClickType(1);
                            // Post Event
                            EventBus.getDefault().post(new Baby56CameraClickEvent());
                        } else {
                            Baby56ToastUtils.showShortToast(getActivity(), R.string.baby_media_no_edit_permission);
                        }
                    } else {
                        Baby56Trace.e("feedheader", "获取权限失败: " + result.getDesc());
                        Baby56ToastUtils.showShortToast(getActivity(), result.getDesc());
                    }
                }
            });
        }
    }

    public void onEventMainThread(Baby56FeedCellDataFillEvent event) {
        PrefsManager mPrefsManager = new PrefsManager(getActivity(), SHOWCASE_ID);
        // The guide is tried every time feed cells are filled, until the showcase key is marked
        // fired.
        if (mPrefsManager == null || !mPrefsManager.hasFired()) {
            startGuide();
        }
    }

    /**
     * Start boot UI.
     */
    private void startGuide() {
        // Asks for page 0 of the current user's own friend page to learn how many albums the user
        // has.
        Baby56Family.getInstance().getFriendPageInfo(0, Baby56User.getInstance().getUserId(), new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetFriendPageInfo(Baby56Family.Baby56FriendPageInfo friendPageInfo, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    List<Baby56Family.Baby56AlbumInfo> albumInfoList = friendPageInfo.getAlbumList();
                    // The guide is a candidate only when the user has exactly one album and it is
                    // the album on screen.
                    if (albumInfoList != null && albumInfoList.size() == 1 && savedAlbumInfo != null
                            && albumInfoList.get(0).getAlbumId() == savedAlbumInfo.getAlbumId()) { // 只有当前这一个相册
                        List<Baby56FeedCellData> mPartFeedCellData = feedView.getmPartFeedCellData();
                        for (Baby56FeedCellData feedCellData : mPartFeedCellData) {
                            // A cell holding one, two or many media means the user has already
                            // uploaded, so the guide is marked fired and never offered again.
                            if (feedCellData.getItemType() == Baby56FeedItemViewHolder.Baby56FeedItemType.Baby56FeedItemType_OneMedia
                                    || feedCellData.getItemType() == Baby56FeedItemViewHolder.Baby56FeedItemType.Baby56FeedItemType_TwoMedia
                                    || feedCellData.getItemType() == Baby56FeedItemViewHolder.Baby56FeedItemType.Baby56FeedItemType_MultiMedia) {
                                PrefsManager mPrefsManager = new PrefsManager(getActivity(), SHOWCASE_ID);
                                if (mPrefsManager != null) {
                                    mPrefsManager.setFired();
                                }
                                return;
                            }
                        }
                        // getCurrentFragment casts to Baby56MainActivity, so any other host stops
                        // here; this path does not mark the guide fired, so it is tried again on a
                        // later fill.
                        if (getActivity() == null || !(getActivity() instanceof Baby56MainActivity)) {
                            return;
                        }
                        Fragment mCurrentFragment = getCurrentFragment();
                        // If another fragment is the first visible one, the guide is marked fired
                        // and dropped for good rather than retried.
                        if (mCurrentFragment == null || mCurrentFragment != Baby56FeedFragment.this) {
                            PrefsManager mPrefsManager = new PrefsManager(getActivity(), SHOWCASE_ID);
                            if (mPrefsManager != null) {
                                mPrefsManager.setFired();
                            }
                            return;
                        }
                        // Shows the guide with no delay.
                        presentShowcaseView(0);
                    }
                }
            }
        });
    }

    /**
     * 获取当前fragment
     */
    private Fragment getCurrentFragment() {
        // Returns the first visible fragment in the manager's list order, which may be another
        // fragment even while this one is visible.
        Baby56MainActivity activity = (Baby56MainActivity) getActivity();
        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        List<Fragment> mFragmentList = mFragmentManager.getFragments();
        for (Fragment fragment : mFragmentList) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    private void presentShowcaseView(int withDelay) {
        // Points the guide at the header's camera button over a translucent black mask; singleUse
        // with the same key lets the library record the guide as shown.
        new MaterialShowcaseView.Builder(getActivity())
                .setLayout(R.layout.layout_upload_photo_guide)
                .setTarget(containerView.findViewById(R.id.cameraButton))
                .setContentView(R.drawable.ti_shi_shang_chuan)
                .setOkView(R.drawable.xian_zai_jiu_qu)
                .setCancelView(R.drawable.wo_zhi_dao_le)
                .setMaskColour(Color.parseColor("#b3000000"))
                .setDelay(withDelay)
                .singleUse(SHOWCASE_ID) // provide a unique ID used to ensure it is only shown once
                .setDismissOnTouch(true)
                .setActionListener(new MaterialShowcaseView.IActionListener() {
                    @Override
                    public void okAction() {
                        // Accepting the guide runs the same permission check as tapping the header
                        // camera button.
                        cameraClickAction();
                    }

                    @Override
                    public void cancelAction() {

                    }
                })
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the timeline and saves the time the user left the feed; both run only once the
        // feed view exists.
        if (feedView != null) {
            /* 隐藏时间轴 */
            feedView.hideTimeLine();
            // 记录退出 feed 的时间点
            feedView.saveLeaveFeedTime();
        }
        // Pairs with the register call in onResume, so touches reach this fragment only while it
        // is resumed.
        unRegisterOnTouchListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerOnTouchListener();
        if (feedView != null) {
            // Reloads upload status each time the fragment returns to the foreground.
            feedView.loadUploadStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    public void onEventMainThread(Baby56PushDynamicMsgEvent event) {
        if (event != null && feedView != null) {
            // A pushed message makes the feed view update its new-message indicator.
            feedView.updateNewMessage();
        }
    }

    public void onEventMainThread(Baby56UploadStartEvent event) {
        if (feedView != null) {
            // When an upload starts, the feed jumps back to the top.
            feedView.goBackToTop();
        }
    }

    // Fades the simple header and hides it when fully transparent
    private void setHeaderAlpha(float alpha) {
        if (feedSimpleHeader != null) {
            feedSimpleHeader.setAlpha(alpha);
            // Any alpha above 0 shows the header; exactly 0 sets it to GONE so it takes no space.
            if (alpha > 0) {
                feedSimpleHeader.setVisibility(View.VISIBLE);
            } else {
                feedSimpleHeader.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(Baby56FeedListScrollEvent event) {
        // This handler sets the header alpha from how far the list has scrolled.
        if (event.getHeaderPos() == Baby56FeedListScrollEvent.Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_HeaderVisible) {
            int contentOffset = event.getScrollDistance();
            // Fade the header in once a third of the list header has scrolled away.
            if (contentOffset >= event.getListHeaderHeight() / 3) {
                float alpha = Math.min((float) contentOffset / (float) event.getListHeaderHeight(), MAX_HEADER_ALPHA);
                setHeaderAlpha(alpha);
            } else {
                setHeaderAlpha(0);
            }
        } else if (event.getHeaderPos() == Baby56FeedListScrollEvent.Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_HeaderGone) {
            // Once the list header has scrolled away, the simple header is fully opaque.
            setHeaderAlpha(1);
        }
    }

    public void onEventMainThread(Baby56UpdateAlbumInfoEvent event) {
        if (event != null && event.getAlbumInfo() != null) {
            // Events without album info are ignored, so savedAlbumInfo is never cleared by this
            // path.
            loadAlbumInfo(event.getAlbumInfo());
        }
    }

    /* 交好友成功，给self Feed 发消息的方式通知List更新 */
    public void onEventMainThread(Baby56AddFriendAgreedEvent event) {
        // 2-添加好友后更新相册
        updateAlbumList(2);
    }

    /* 加宝宝后添加一跳通知更新，给self Feed 发消息的方式通知List更新 */
    public void onEventMainThread(AddBabyEvent event) {
        // 0-添加宝宝后更新相册
        updateAlbumList(0);
    }

    /* 编辑宝宝后重新读取相册列表，并刷新当前 feed */
    public void onEventMainThread(EditBabyEvent event) {
        // Type 4 is the only update type that also refreshes the current feed after the list
        // reloads.
        updateAlbumList(4);
    }

    public void onEventMainThread(Baby56UpdateSimpleHeaderEvent event) {
        if (event != null) {
            // The album info is passed on unchecked, and updateSimpleHeader reads it directly.
            updateSimpleHeader(event.getmAlbumInfo());
        }
    }

    /* 删除宝宝后添加一条通知更新，给self Feed 发消息的方式通知List更新 */
    public void onEventMainThread(DeleteBabyEvent event) {
        // 1-删除宝宝后更新相册
        updateAlbumList(1);
    }

    /* 删除好友后添加一条通知更新，给self Feed 发消息的方式通知List更新 */
    public void onEventMainThread(DeleteFriendEvent event) {
        // 3-删除好友后更新相册
        updateAlbumList(3);
    }

    /* 加/删/改 后消息通知更新最新相册列表 */
    public void onEventMainThread(Baby56UpdateAlbumListEvent event) {
        // A null event maps to -1, which reloads the list without refreshing the feed.
        updateAlbumList(event != null ? event.getUpdateType() : -1);
    }

    public void onEventMainThread(Baby56UpdateFeedEvent event) {
        // An upload for the album on screen scrolls to the new feed time; every other update,
        // including uploads to other albums, refreshes the current feed.
        if (event != null && event.isUpload() &&
                savedAlbumInfo != null && event.getAlbumId() == savedAlbumInfo.getAlbumId()) {
            // 发布动态，上传成功后更新 feed
            String targetFeedTime = event.getNewFeedTime();
            if (feedView != null) {
                feedView.updateAndScrollToTarget(targetFeedTime);

            }
        } else {
            notifyFeedFlowUpdate();
        }
    }

    /**
     * 滚动到当前相册对应的 FeedTime
     */
    public void onEventMainThread(Baby56ScrollToFeedTimeEvent event) {
        // Scroll requests for other albums are ignored.
        if (feedView != null && savedAlbumInfo != null && event.getAlbumId() == savedAlbumInfo.getAlbumId()) {
            feedView.scrollToPosition(event.getFeedTime());
        }
    }

    private void notifyFeedFlowUpdate() {
        if (feedView != null) {
            feedView.updateCurrentFeed();
        }
    }

    private void initAlbumList() {
        // Argument-supplied lists skip the network; otherwise the list is fetched with type -1,
        // which does not refresh the feed.
        if (savedAlbumList == null) {
            updateAlbumList(-1);
        } else {
            loadAlbumList(savedAlbumList);
        }
    }

    private void updateSimpleHeader(Baby56Family.Baby56AlbumInfo info) {
        if (feedSimpleHeader != null) {
            // Only the baby name is copied into the header.
            feedSimpleHeader.setBabyName(info.getBabyName());
        }
    }

    private void loadAlbumInfo(Baby56Family.Baby56AlbumInfo info) {
        // Stores the album, updates the user's global album id, then updates the feed view and the
        // header, in that order; a null album sets the id to 0.
        savedAlbumInfo = info;
        if (savedAlbumInfo != null) {
            Baby56User.getInstance().setAlbumId(savedAlbumInfo.getAlbumId());
        } else {
            Baby56User.getInstance().setAlbumId(0);
        }
        if (feedView != null) {
            feedView.updateAlbumFeed(info);
        }
        updateSimpleHeader(info);
    }

    private void loadAlbumList(List<Baby56Family.Baby56AlbumInfo> albumInfoList) {
        if (albumInfoList != null) {
            // The caller must pass an ArrayList, since the list is stored by reference through
            // this cast; a null list is ignored and the previous list stays.
            savedAlbumList = (ArrayList<Baby56Family.Baby56AlbumInfo>) albumInfoList;
            if (feedView != null) {
                feedView.updateAlbumList(savedAlbumList);
            }
        }
    }

    /**
     * 更新相册列表
     */
    private void updateAlbumList(final int updateType) {
        // Runs asynchronously; all follow-up work happens in the listener.
        Baby56Family.getInstance().getAlbumList(new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumInfoList, Baby56Result result) {
                super.onGetAlbumList(albumInfoList, result);
                // Only the Failed state is treated as an error, and it is just logged; every other
                // state takes the success branch.
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                    Baby56Trace.log(2, TAG, "获取宝宝列表失败");
                } else {
                    // albumInfoList 为空时，跳转到创建宝宝和好友
                    if (albumInfoList != null && albumInfoList.size() == 0) {
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), Baby56CreatBabyFriendActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        loadAlbumList(albumInfoList);
                        // Posted even when a null list left savedAlbumList unchanged, so listeners
                        // get the current album and the latest stored list.
                        EventBus.getDefault().post(new Baby56NotifyAlbumListUpdatedEvent(savedAlbumInfo, savedAlbumList));
                        if (updateType == 4) {
                            notifyFeedFlowUpdate();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // clean popup whenever been touched
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // let the feed view clean its popup menus
            return feedView != null ? feedView.cleanPopups() : false;
        }

        return false;
    }

    @Override
    public void registerOnTouchListener() {
        // Code 0 here and code 1 in unRegisterOnTouchListener tell the receiver to add or remove
        // this fragment as a touch listener.
        EventBus.getDefault().post(new Baby56ChangeTouchListenerEvent(0, this));
    }

    @Override
    public void unRegisterOnTouchListener() {
        EventBus.getDefault().post(new Baby56ChangeTouchListenerEvent(1, this));
    }
}
