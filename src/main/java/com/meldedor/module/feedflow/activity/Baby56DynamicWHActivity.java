/*
 * Displays one baby height/weight feed entry: it reads the entry id, album and fallback values
 * from the launching Intent, resolves the album, then asynchronously fetches the entry's current
 * details and renders the header, the measurement rows, the share line and the comment/praise
 * list. onCreate must resolve an album before init runs, and initUI binds every view before any
 * network callback can touch them. The weight, height, feedTime and userId fields are shared
 * state: the Intent seeds them and a successful getDynamicInfo replaces them just before loadData.
 * A separate permission query toggles the title bar's right button, and the "more" popup lets the
 * user praise or comment.
 */
package com.meldedor.module.feedflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMoreFloatDialog;
import com.meldedor.module.dynamicmsg.widget.DynamicPraiseAndCommentLayout;
import com.meldedor.module.feedflow.entity.Baby56PraiseCommentListData;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Baby56DynamicWHActivity extends Baby56BaseActivity implements
        View.OnClickListener {
    public static final String TAG = "Baby56DynamicWHActivity";

    /**
     * Taken from the parcelable extra when present, otherwise looked up by album id; onCreate
     * finishes the activity when neither yields one, so later code can read it.
     */
    private Baby56Family.Baby56AlbumInfo mAlbumInfo;
    /**
     * Zero means the album could not be resolved and aborts onCreate.
     */
    private int albumId;
    /**
     * Defaults to -1 when the extra is missing; it is still passed unchanged to the detail,
     * comment and praise requests.
     */
    private int dynamicId;
    private Baby56CommonTitleBar titleBar;
    private Baby56CircleDraweeView headerPicView;
    private TextView headerNameView;

    private ImageButton img_more;

    private TextView headerTime;

    private TextView heightContent;

    private TextView heightInfo;

    private TextView weightContent;

    private TextView weightInfo;

    private DynamicPraiseAndCommentLayout praiseCommentView;

    private TextView tv_share_content;

    /**
     * Starts true, but init forces it to false until the permission callback supplies the real
     * value.
     */
    private boolean canEdit = true;

    private boolean isWaitingPraise = false;

    /**
     * Format patterns loaded in onCreate and filled with a single float through String.format.
     */
    private String heightFormat;
    private String weightFormat;

    /**
     * A value of 0 means that measurement is absent, and updateWHView hides its row.
     */
    private float weight = 0f;
    private float height = 0f;
    private String feedTime = "";
    private String pastTime = "";
    private String dynamicCreateTime = "";
    /**
     * -1 means no poster is known, so the header falls back to the baby's picture and name.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.activity_dynamic_wh_detail);
        userId = getIntent().getIntExtra("USER_ID", -1);
        dynamicId = getIntent().getIntExtra("DYNAMIC_ID", -1);
        height = getIntent().getFloatExtra("DYNAMIC_HEIGHT", 0f);
        weight = getIntent().getFloatExtra("DYNAMIC_WEIGHT", 0f);
        feedTime = getIntent().getStringExtra("DYNAMIC_FEEDTIME");
        pastTime = getIntent().getStringExtra("DYNAMIC_PASTTIME");
        mAlbumInfo = (Baby56Family.Baby56AlbumInfo) getIntent().getParcelableExtra("EDIT_ALBUM_INFO");
        // With no parcelable album, the album is looked up by the plain id extra, which defaults
        // to 0.
        if (mAlbumInfo == null) {
            albumId = getIntent().getIntExtra("EDIT_ALBUM_ID", 0);
            mAlbumInfo = Baby56Family.getInstance().getAlbumInfo(albumId);
        } else {
            albumId = mAlbumInfo.getAlbumId();
        }

        // Both checks are needed: a nonzero id with no matching album info also aborts before any
        // view is bound.
        if (albumId == 0 || mAlbumInfo == null) {
            Baby56Trace.log(2, TAG, "加载身高体重详情失败，相册信息为空");
            finishWidthAnim();
            return;
        }

        // Loaded before init because loadData, which runs from a callback, formats with them.
        heightFormat = getResources().getString(R.string.baby_wh_current_height);
        weightFormat = getResources().getString(R.string.baby_wh_current_weight);
        init();
    }

    private void init() {
        // Editing stays disabled until onGetUserPermission reports a result.
        canEdit = false;
        initUI();
        initPermission();

        // doTask only starts the asynchronous request and returns null, and taskDone does nothing,
        // so all handling happens in the message listener.
        Baby56LocalTaskUtil localTask = new Baby56LocalTaskUtil(true);
        localTask.doLocalTask(this, new Baby56LocalTaskUtil.Baby56LocalTaskCallback() {
            @Override
            public Baby56LocalTaskUtil.Baby56LocalResponse doTask() {
                Baby56DynamicMessage.getInstance().getDynamicInfo(dynamicId, new Baby56DynamicMessage.Baby56DynamicMessageListener(){
                    @Override
                    public void onGetDynamicInfo(final Baby56DynamicMessage.Baby56DynamicInfo dynamicInfo, Baby56Result result) {
                        super.onGetDynamicInfo(dynamicInfo, result);
                        // On success the fetched values overwrite the Intent extras, but pastTime
                        // keeps its Intent value; loadData is only reached through this branch, so
                        // nothing is rendered from the extras alone.
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            weight = dynamicInfo.getWeight();
                            height = dynamicInfo.getHeight();
                            feedTime = dynamicInfo.getCreateTime();
                            userId = dynamicInfo.getUserId();
                            loadData();
                        } else {
                            // A failure with an empty description finishes the activity without a
                            // toast or log.
                            if (!TextUtils.isEmpty(result.getDesc())) {
                                Baby56Trace.log(2, TAG, "身高体重详情：获取feedinfo失败," + result.getDesc());
                                Baby56ToastUtils.showShortToast(Baby56DynamicWHActivity.this, result.getDesc());
                            }
                            finishWidthAnim();
                        }
                    }
                });
                return null;
            }

            @Override
            public void taskDone(Baby56LocalTaskUtil.Baby56LocalResponse result, String canceled) {

            }
        });
    }

    /**
     * The success and failure branches both push canEdit into the right button, so the button
     * always reflects the latest answer.
     */
    private void initPermission() {
        if (mAlbumInfo != null) {
            Baby56Family.getInstance().getUserPermission(
                    mAlbumInfo.getFamilyId(), albumId,
                    new Baby56Family.Baby56FamilyListener() {
                        @Override
                        public void onGetUserPermission(boolean editBaby, boolean canEditRes, Baby56Result result) {
                            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                canEdit = canEditRes;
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
     * Must run before any request is issued, because the callbacks write to these fields; img_more
     * is the only view routed to onClick.
     */
    private void initUI() {
        initTitle();
        headerPicView = (Baby56CircleDraweeView) findViewById(R.id.wh_detail_header_userface);
        headerNameView = (TextView) findViewById(R.id.wh_detail_header_username);
        headerTime = (TextView) findViewById(R.id.wh_detail_header_time);
        heightContent = (TextView) findViewById(R.id.wh_detail_content_height);
        heightInfo = (TextView) findViewById(R.id.tv_height_info);
        weightContent = (TextView) findViewById(R.id.wh_detail_content_weight);
        weightInfo = (TextView) findViewById(R.id.tv_weight_info);
        praiseCommentView = (DynamicPraiseAndCommentLayout) findViewById(R.id.wh_detail_comment_list);
        tv_share_content = (TextView) findViewById(R.id.tv_wh_detail_share_content);
        img_more = (ImageButton) findViewById(R.id.imgBtn_wh_detail_more);
        img_more.setOnClickListener(this);
    }

    private void initTitle() {
        titleBar = (Baby56CommonTitleBar) findViewById(R.id.layout_titlebar);
        initTitleBar(R.string.publish_baby_weight_height);
        titleBar.getRightBtn().setEnabled(false);
        titleBar.getTvRight().setVisibility(View.GONE);
    }

    /**
     * Fills the header, the measurement rows and the share line from the current field values; it
     * relies on mAlbumInfo being non-null, which onCreate guarantees.
     */
    private void updateWHView() {

        // With a known poster, the picture and name come from an asynchronous user lookup;
        // otherwise the album's picture and baby name are used directly.
        if (userId != -1) {
            Baby56User.getInstance().getUserPic(userId, new Baby56User.Baby56UserListener() {
                @Override
                public void onGetUserPic(String userPicURL, String userName, Baby56Result result) {
                    super.onGetUserPic(userPicURL, userName, result);
                    if (headerPicView != null) {
                        headerPicView.setImageUrl(userPicURL);
                    }
                    if (headerNameView != null) {
                        headerNameView.setText(userName);
                    }
                }
            });
        } else {
            if (headerPicView != null) {
                headerPicView.setImageUrl(mAlbumInfo.getPicUrl());
            }
            if (headerNameView != null) {
                headerNameView.setText(mAlbumInfo.getBabyName());
            }
        }


        // When both values are nonzero, the child title is set twice and the height branch runs
        // second, so the height title is the one that stays; for example weight 8.5 and height 70
        // leave the height title.
        if (weight != 0) {
            titleBar.setChildTitle("宝宝体重");
            weightContent.setText(String.format(weightFormat, weight));
            // The tip is looked up by album, feed time and the measured value.
            String desc = Baby56FeedStream.getInstance().getWeightTip(mAlbumInfo.getAlbumId(), feedTime, weight);
            if (!TextUtils.isEmpty(desc)) {
                weightInfo.setVisibility(View.GONE);
                weightInfo.setText(desc);
            } else {
                weightInfo.setVisibility(View.GONE);
            }
        } else {
            weightContent.setVisibility(View.GONE);
            weightInfo.setVisibility(View.GONE);
        }

        if (height != 0) {
            titleBar.setChildTitle("宝宝身高");
            heightContent.setText(String.format(heightFormat, height));
            String desc = Baby56FeedStream.getInstance().getHeightTip(mAlbumInfo.getAlbumId(), feedTime, height);
            if (!TextUtils.isEmpty(desc)) {
                heightInfo.setVisibility(View.GONE);
                heightInfo.setText(desc);
            } else {
                heightInfo.setVisibility(View.GONE);
            }
        } else {
            heightContent.setVisibility(View.GONE);
            heightInfo.setVisibility(View.GONE);
        }
        if (mAlbumInfo != null) {
            String birthDay = "";
            if (mAlbumInfo != null) {
                birthDay = mAlbumInfo.getBirthday();
            }
            try {
                String dateText = "";
                // The feed time and birthday are compared as yyyy-MM-dd dates; a positive result
                // selects the fixed before-birth label, otherwise the normalized feed date and the
                // birthday go to getNetural. A ParseException leaves the header time unchanged.
                int compareCreate = Baby56TimeUtil.compareTimeByFormat(feedTime, birthDay, new SimpleDateFormat("yyyy-MM-dd"));
                if (compareCreate > 0) {
                    dateText = "出生前";
                } else {
                    String dateNormal = Baby56TimeUtil.parseDateToYYYYMMDD(feedTime);
                    dateText = Baby56TimeUtil.getNetural(dateNormal, birthDay);
                }
                headerTime.setText(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // The text shown in the end is the Intent's pastTime, because it is written after the
        // block above.
        headerTime.setText(pastTime);
        tv_share_content.setText(pariseContent());
    }

    /**
     * 组装分享内容
     */

    private SpannableString pariseContent() {
        StringBuffer result = new StringBuffer("");
        result.append("发布了");

        int start = result.length();
        result.append("" + mAlbumInfo.getBabyName());
        int end = result.length();
        String albumName = "";
        try {
            // If the feed time cannot be parsed, the date segment is left empty.
            albumName = Baby56TimeUtil.parseTimeToDate(feedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        result.append(albumName);
        result.append("身高/体重");
        SpannableString ss = new SpannableString(result);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dynamic_praise_comment_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * On success the two lists are wrapped in Baby56PraiseCommentListData and the list view is
     * hidden when that data is empty; on failure only a toast with the description is shown.
     */
    private void initCommentList() {
        Baby56DynamicMessage.Baby56DynamicMessageListener listener = new Baby56DynamicMessage.Baby56DynamicMessageListener() {
            @Override
            public void onGetCommentAndPraiseList(List<Baby56FeedStream.Baby56CommentInfo> commentList,
                                                  List<Baby56FeedStream.Baby56PraiseInfo> praiseList, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56PraiseCommentListData datas = new Baby56PraiseCommentListData(commentList, praiseList);
                    praiseCommentView.initData(datas.getCommentList(), datas.getFavorList());
                    praiseCommentView.setVisibility(datas.isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    Baby56ToastUtils.showShortToast(Baby56DynamicWHActivity.this, result.getDesc());
                }
            }
        };

        Baby56DynamicMessage.getInstance().getCommentAndPraiseList(dynamicId, listener);
    }

    /**
     * Renders the entry first, then requests its comments and praises.
     */
    private void loadData() {
        updateWHView();
        initCommentList();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onTitleBarLeftClick() {
        super.onTitleBarLeftClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 更多
            case R.id.imgBtn_wh_detail_more:
                // The dialog receives the current praise state so it can show the praise option in
                // the matching state.
                Baby56DynamicMoreFloatDialog moreFloatDialog = new Baby56DynamicMoreFloatDialog(Baby56DynamicWHActivity.this, true, praiseCommentView.hasDynamicPraise());
                moreFloatDialog.showPopupWindow(v, new Baby56DynamicMoreFloatDialog.Baby56DynamicFloatDialogClickListener() {
                    @Override
                    public void onPraiseClick(CheckBox ckPraise) {
                        // Acts as a toggle: without a praise it checks the box and adds one; with
                        // a praise it makes the box unclickable and removes it.
                        if (!praiseCommentView.hasDynamicPraise()) {
                            ckPraise.setChecked(true);
                            praiseCommentView.setDynamicPraise(dynamicId, albumId);

                        } else {
                            ckPraise.setClickable(false);
                            praiseCommentView.removeDynamicPraise(dynamicId, albumId);

                        }

                    }

                    @Override
                    public void onCommentClick(View v) {
                        praiseCommentView.addDynamicComment(dynamicId, albumId);
                    }
                });
                break;
        }
    }

    /**
     * Accessors for the waiting-praise flag; nothing shown here sets it apart from this setter.
     */
    protected boolean isWaitingPraise() {
        return isWaitingPraise;
    }

    protected void setWaitingPraise(boolean isWaitingPraise) {
        this.isWaitingPraise = isWaitingPraise;
    }

}
