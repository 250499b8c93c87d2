/*
 * Shows one growth-record feed entry, either a height or a weight reading, together with its
 * praise and comment list, and lets a user with feed-edit permission delete it. onCreate resolves
 * the album from the intent, and init then requests the entry from the feed stream. Only a
 * successful, non-deleted result goes on to the permission lookup and to initUI, which fills the
 * header and the reading and then loads the comments and praises. Deleting the entry, finding it
 * missing or deleted, or changing its praises or comments each post a Baby56UpdateFeedEvent. For
 * changes, that event is posted from onDestroy.
 */
package com.meldedor.module.feedflow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56CenterDialogBuilder.Baby56DialogRightClick;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56LocalTaskUtil.Baby56LocalResponse;
import com.meldedor.common.utils.Baby56LocalTaskUtil.Baby56LocalTaskCallback;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMoreFloatDialog;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMoreFloatDialog.Baby56DynamicFloatDialogClickListener;
import com.meldedor.module.dynamicmsg.widget.DynamicPraiseAndCommentLayout;
import com.meldedor.module.feedflow.entity.Baby56PraiseCommentListData;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.media.widget.PraiseAndCommentLayout.PraiseCommentChangedListener;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStatus;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.Baby56User.Baby56UserListener;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Registered as the click listener only for the more button in initUI, so onClick handles just
 * that id.
 */
public class Baby56FeedWHActivity extends Baby56BaseActivity implements OnClickListener {
    /**
     * Tag passed to every trace and error log in this activity.
     */
    public static final String TAG = "Baby56WHActivity";

    private Baby56CommonTitleBar titleBar;
    private Baby56CircleDraweeView babyFace;
    private TextView babyName;
    private TextView createTime;
    private ImageButton more;
    private DynamicPraiseAndCommentLayout praiseCommentView;

    /**
     * Falls back to -1 when the intent has no CONTENT_ID extra. It is sent as is to the feed,
     * comment, praise and delete requests.
     */
    private int contentId;
    private int albumId;
    /**
     * A value of -1 (no USER_ID extra) makes the header show the album's picture and baby name
     * instead of a user's.
     */
    private int userId;
    /**
     * Starts empty and is replaced from the feed info before updateWHView formats it into the
     * header time.
     */
    private String feedTime = "";

    private Baby56AlbumInfo mAlbumInfo;
    private Baby56FeedInfo mFeedInfo;

    /**
     * Chooses the title in initTitle; it may be null when the intent carries no EDIT_ALBUM_TYPE.
     */
    private String mType;
    /**
     * Format strings loaded once in onCreate and applied with String.format to the height or
     * weight value in updateWHView.
     */
    private String heightFormat;
    private String weightFormat;

    /**
     * Starts true, but init sets it to false before any permission reply arrives. Until the reply
     * grants feed editing, the right title button only shows a no-permission toast.
     */
    private boolean canEdit = true;
    private boolean isWaitingPraise = false;
    /**
     * Set by the praise/comment change listener and read in onDestroy to decide whether to post an
     * update event.
     */
    private boolean needRefreshFeed = false;

    @Override
    protected void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.activity_baby_feed_wh_detail);
        // The intent extras are read before the album check so that contentId and userId are set
        // even if the album turns out to be missing.
        contentId = this.getIntent().getIntExtra("CONTENT_ID", -1);
        mAlbumInfo = this.getIntent().getParcelableExtra("EDIT_ALBUM_INFO");
        userId = this.getIntent().getIntExtra("USER_ID", -1);

        // A parcelled album info takes priority. Otherwise the album is looked up by
        // EDIT_ALBUM_ID, which defaults to 0.
        if (null == mAlbumInfo) {
            albumId = this.getIntent().getIntExtra("EDIT_ALBUM_ID", 0);
            mAlbumInfo = Baby56Family.getInstance().getAlbumInfo(albumId);
        } else {
            albumId = mAlbumInfo.getAlbumId();
        }

        // A zero id or a failed lookup ends the activity here. The return keeps init from running
        // with no album, because initPermission and the header fallback both read mAlbumInfo.
        if (0 == albumId || null == mAlbumInfo) {
            Baby56Trace.log(2, TAG, "加载身高体重详情失败，相册信息为空");
            finishWidthAnim();
            return;
        }

        mType = this.getIntent().getStringExtra("EDIT_ALBUM_TYPE");

        heightFormat = getResources().getString(R.string.baby_wh_current_height);
        weightFormat = getResources().getString(R.string.baby_wh_current_weight);

        init();
    }

    private void init() {
        titleBar = (Baby56CommonTitleBar) findViewById(R.id.layout_titlebar);
        praiseCommentView = (DynamicPraiseAndCommentLayout) findViewById(R.id.wh_detail_comment_list);

        // Edit stays off until initPermission's reply arrives, so a click on the right button
        // during loading cannot delete.
        canEdit = false;

        // The feed request is only started inside doTask and its result comes back through the
        // listener. That is why doTask returns null and taskDone is empty.
        Baby56LocalTaskUtil localtask = new Baby56LocalTaskUtil(true);
        localtask.doLocalTask(this, new Baby56LocalTaskCallback() {

            @Override
            public Baby56LocalResponse doTask() {
                Baby56FeedStream.getInstance().getAsynchFeedInfo(albumId, contentId, new Baby56FeedStreamListener() {

                    @Override
                    public void onGetAsynchFeedInfo(Baby56FeedInfo feedInfo, Baby56Result result) {
                        super.onGetAsynchFeedInfo(feedInfo, result);
                        if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
                            mFeedInfo = feedInfo;

                            // A null entry or one with Delete status toasts a tip and posts an
                            // update event so listeners can drop it. It then finishes without
                            // building any views.
                            if (mFeedInfo == null || mFeedInfo.getStatus() == Baby56FeedStatus.Baby56FeedStatus_Delete) {
                                Baby56ToastUtils.showShortToast(Baby56FeedWHActivity.this, R.string.feed_wh_delete_tips);

                                EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
                                finishWidthAnim();
                                return;
                            }

                            // Must be set before initUI, because updateWHView formats feedTime
                            // into createTime.
                            feedTime = mFeedInfo.getFeedTime();

                            initPermission();
                            initUI();
                        } else {
                            // The log line and toast appear only when the failure has a
                            // description, but the activity finishes in either case.
                            if (!TextUtils.isEmpty(result.getDesc())) {
                                Baby56Trace.log(2, TAG, "身高体重详情：获取feedinfo失败," + result.getDesc());
                                Baby56ToastUtils.showShortToast(Baby56FeedWHActivity.this, result.getDesc());
                            }

                            finishWidthAnim();
                        }
                    }
                });

                return null;
            }

            @Override
            public void taskDone(Baby56LocalResponse response, String desc) {
            }
        });
    }

    /**
     * Only bEditFeed decides canEdit; bEditBaby is ignored. Both branches also enable or disable
     * the right title button to match.
     */
    private void initPermission() {
        if (null != mAlbumInfo) {
            Baby56Family.getInstance().getUserPermission(mAlbumInfo.getFamilyId(), albumId, new Baby56FamilyListener() {
                @Override
                public void onGetUserPermission(boolean bEditBaby, boolean bEditFeed, Baby56Result result) {
                    if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
                        canEdit = bEditFeed;
                        titleBar.setRightButtonEnable(canEdit);
                    } else {
                        canEdit = false;
                        Baby56Trace.e(TAG, "获取权限失败: " + result.getDesc());
                        titleBar.setRightButtonEnable(canEdit);
                    }
                }
            });
        }
    }

    /**
     * Runs only after a successful feed fetch, so mFeedInfo is non-null for the whole call chain
     * below.
     */
    private void initUI() {
        initTitle();

        babyFace = (Baby56CircleDraweeView) findViewById(R.id.feed_wh_detail_header_userface);
        babyName = (TextView) findViewById(R.id.feed_wh_detail_header_username);
        createTime = (TextView) findViewById(R.id.feed_wh_detail_header_time);
        more = (ImageButton) findViewById(R.id.feed_imgBtn_wh_detail_more);
        more.setOnClickListener(this);

        // Any praise or comment change marks the feed stale. The refresh event is deferred to
        // onDestroy rather than posted on each change.
        praiseCommentView.setOnPraiseCommentChangedListener(new PraiseCommentChangedListener() {

            @Override
            public void onPraiseCommentChanged(List<Baby56CommentInfo> comments, List<Baby56PraiseInfo> favors) {
                needRefreshFeed = true;
            }

        });

        loadData();
    }

    /**
     * For example, mType "EDIT_BABY_HEIGHT" gives publish_baby_height and null gives the combined
     * title. Any other non-null string sets no title here. updateWHView later adds a child title
     * based on the feed type.
     */
    private void initTitle() {
        if (null != mType) {
            if (mType.equals("EDIT_BABY_HEIGHT")) {
                initTitleBar(R.string.publish_baby_height);
            } else if (mType.equals("EDIT_BABY_WEIGHT")) {
                initTitleBar(R.string.publish_baby_weight);
            }
        } else {
            initTitleBar(R.string.publish_baby_weight_height);
        }
    }

    /**
     * The feed type picks which layout stays visible. For a Weight feed, the height layout is
     * hidden, tv_current_weight gets weightFormat filled with getWeight(), and the tip line is
     * shown only when getWeightTip returns a non-empty string. A feed of any other type leaves
     * both layouts and the child title untouched.
     */
    private void updateWHView() {
        if (mFeedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Weight) {
            titleBar.setChildTitle("宝宝体重");
            ((RelativeLayout) findViewById(R.id.layout_height_content)).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_current_weight)).setText(String.format(weightFormat, mFeedInfo.getWeight()));

            TextView babyWeightInfo = (TextView) findViewById(R.id.tv_weight_info);
            String weightTip = Baby56FeedStream.getInstance().getWeightTip(mFeedInfo.getAlbumId(),
                                                mFeedInfo.getFeedTime(), mFeedInfo.getWeight());

            if (!TextUtils.isEmpty(weightTip)) {
                babyWeightInfo.setVisibility(View.VISIBLE);
                babyWeightInfo.setText(weightTip);
            } else {
                babyWeightInfo.setVisibility(View.GONE);
            }
        } else if (mFeedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Height) {
            titleBar.setChildTitle("宝宝身高");
            ((RelativeLayout) findViewById(R.id.layout_weight_content)).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_current_height)).setText(String.format(heightFormat, mFeedInfo.getHeight()));

            TextView babyHeightInfo = (TextView) findViewById(R.id.tv_height_info);
            String heightTip = Baby56FeedStream.getInstance().getHeightTip(mFeedInfo.getAlbumId(),
                                            mFeedInfo.getFeedTime(), mFeedInfo.getHeight());

            if (!TextUtils.isEmpty(heightTip)) {
                babyHeightInfo.setVisibility(View.VISIBLE);
                babyHeightInfo.setText(heightTip);
            } else {
                babyHeightInfo.setVisibility(View.GONE);
            }
        }

        // With a user id, the picture and name arrive asynchronously from the user lookup, and the
        // null checks guard the header views there. The album fallback below is applied
        // immediately.
        if (userId != -1) {
            Baby56User.getInstance().getUserPic(userId, new Baby56UserListener() {
                @Override
                public void onGetUserPic(String picUrl, String userName, Baby56Result result) {
                    super.onGetUserPic(picUrl, userName, result);
                    if (null != babyFace) {
                        babyFace.setImageUrl(picUrl);
                    }

                    if (null != babyName) {
                        babyName.setText(userName);
                    }
                }
            });
        } else {
            if (null != babyFace) {
                babyFace.setImageUrl(mAlbumInfo.getPicUrl());
            }

            if (null != babyName) {
                babyName.setText(mAlbumInfo.getBabyName());
            }
        }

        // Formatted from feedTime, which was copied from the feed info before initUI ran.
        createTime.setText( Baby56TimeUtil.parseTimeYYYYMMDDwithChinese(feedTime) );
    }

    /**
     * On success, the raw lists are wrapped in Baby56PraiseCommentListData. The view is hidden
     * when that data reports empty, and shown otherwise. On failure, only the result description
     * is toasted and the view keeps its current state.
     */
    private void initCommentList() {
        Baby56FeedStreamListener listener = new Baby56FeedStreamListener() {
            @Override
            public void onGetCommentAndPraiseList(List<Baby56CommentInfo> commentList,
                    List<Baby56PraiseInfo> praiseList, Baby56Result result) {
                super.onGetCommentAndPraiseList(commentList, praiseList, result);

                if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
                    Baby56PraiseCommentListData listdata = new Baby56PraiseCommentListData(commentList, praiseList);
                    praiseCommentView.initData(listdata.getCommentList(), listdata.getFavorList());
                    praiseCommentView.setVisibility(listdata.isEmpty() == true ? View.GONE : View.VISIBLE);
                } else {
                    Baby56ToastUtils.showShortToast(Baby56FeedWHActivity.this, result.getDesc());
                }
            }
        };

        Baby56FeedStream.getInstance().getCommentAndPraiseList(albumId, contentId, listener);
    }

    /**
     * Guards updateWHView, which dereferences mFeedInfo in its first line.
     */
    private void initFeedInfo() {
        if (null != mFeedInfo) {
            updateWHView();
        }
    }

    /**
     * The reading and header are filled first, and then the comment/praise request is issued; its
     * reply fills the list later.
     */
    private void loadData() {
        initFeedInfo();
        initCommentList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The update event is posted only when a praise or comment changed during this visit, so
     * simply viewing the entry triggers no refresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (needRefreshFeed) {
            EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
        }
    }

    /**
     * Finishes directly; any pending refresh is still posted by onDestroy.
     */
    @Override
    protected void onTitleBarLeftClick() {
        finish();
    }

    /**
     * The right title button acts as delete, gated by canEdit as set by initPermission.
     */
    @Override
    protected void onTitleBarRightClick() {
        if (!canEdit) {
            Baby56ToastUtils.showShortToast(this, R.string.baby_wh_no_edit_permission);
        } else {
            removeFeedItem();
        }
    }

    /**
     * Deletion needs confirmation in a dialog. On success, it toasts, posts an update event and
     * finishes. On failure, it toasts and the screen stays open, so the user can retry.
     */
    private void removeFeedItem() {
        Dialog deletebuilder = Baby56CenterDialogBuilder.createDeleteDialog(
            this, R.string.del_item_sure, new Baby56DialogRightClick() {

            @Override
            public void onClick(View v) {
                Baby56FeedStream.getInstance().deleteFeed(albumId, contentId, new Baby56FeedStreamListener() {
                    @Override
                    public void onDeleteFeed(Baby56Result result) {
                        super.onDeleteFeed(result);
                        if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
                            Baby56ToastUtils.showShortToast(Baby56FeedWHActivity.this, R.string.edit_del_success);
                            EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
                            finish();
                        } else {
                            Baby56ToastUtils.showShortToast(Baby56FeedWHActivity.this,R.string.edit_del_failed);
                        }
                    }
                });
            }
        });

        deletebuilder.show();
    }

    /**
     * The switch handles only the more button; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_imgBtn_wh_detail_more:
                // The dialog is built with the current praise state, so its praise checkbox starts
                // out matching whether a praise already exists.
                Baby56DynamicMoreFloatDialog floatdialog = new Baby56DynamicMoreFloatDialog(this, true, praiseCommentView.hasPraise());
                floatdialog.showPopupWindow(v, new Baby56DynamicFloatDialogClickListener() {

                    @Override
                    public void onPraiseClick(CheckBox checkBox) {
                        // Toggles praise from the list's current state: the checkbox is updated
                        // first, then the praise is added or removed for this entry.
                        if (!praiseCommentView.hasPraise()) {
                            checkBox.setChecked(true);
                            praiseCommentView.setPraise(contentId, albumId);
                        } else {
                            checkBox.setChecked(false);
                            praiseCommentView.removePraise(contentId, albumId);
                        }
                    }

                    @Override
                    public void onCommentClick(View v) {
                        // Passes this entry's content and album ids to the comment view, which
                        // handles the comment itself.
                        praiseCommentView.addComment(contentId, albumId);
                    }
                });

                break;
        }
    }

    /**
     * Accessors for the isWaitingPraise flag, which is read and written only through these two
     * methods.
     */
    protected boolean isWaitingPraise() {
        return isWaitingPraise;
    }

    protected void setWaitingPraise(boolean isWaitingPraise) {
        this.isWaitingPraise = isWaitingPraise;
    }
}
