/*
 * Shows one friend's profile page and lets the user edit the remark inline, toggle the friend's
 * access permission and delete the friend. Each server call goes through the Baby56Family
 * singleton and reports back to the one shared mFamilyListener, which updates the views from the
 * result. The sendRequest helpers read the current field values rather than taking arguments, so
 * the fields are set before each request is sent. A page-info fetch runs at start-up, after a
 * failed remark update and on several EventBus events; each refill clears and rebuilds the album
 * lists.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.common.widget.SearchWidget;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.media.widget.CustomDlg;
import com.meldedor.module.mine.event.ChangeAlbumCoverEvent;
import com.meldedor.module.mine.event.DeleteFriendEvent;
import com.meldedor.module.mine.event.SetFriendRemarkEvent;
import com.meldedor.module.mine.event.SetFriendRoleEvent;
import com.meldedor.module.mine.widget.Baby56ShowFacePopupWindow;
import com.meldedor.module.mine.widget.SwitchButton;
import com.meldedor.module.useralbum.activity.Baby56UserAlbumDetailActivity;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumUploadMediaEvent;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Activity opened with the int extras friend_id, friend_roletype and family_id; until the first
 * page-info result arrives, a loading indicator covers the content.
 */
public class Baby56MyFriendInfoDetailActivity extends Baby56BaseActivity {
    private static final String TAG = "MyFriendInfoActivity";

    private ViewGroup mLayoutContainer;
    private Context mContext;

    private Baby56CircleDraweeView mFaceView;

    private TextView mUserIDView;

    private TextView mUserNameView;

    private ImageView mLoginTypeView;

    private TextView mFriendRelativeView;

    private TextView mRemarkView;

    /**
     * Defaults to -1 when the extra is missing; it is read only when the role update request is
     * built.
     */
    private int mCurrentFamilyId;
    private int mFriendUserId;
    /**
     * Last remark accepted by the user or loaded from the server; the edit handlers compare the
     * widget text against it to decide whether a remark request is needed.
     */
    private String mFriendRemarkStr = "";
    boolean iseditbackname = false;

    private LinearLayout userAlbum;
    private TextView useralbum_title;
    private boolean userAlbumOpen; // 个人空间功能是否开启

    private SearchWidget searchWidget;

    private LinearLayout poplayout;
    /**
     * Role 1 to 6 maps to a named relative in onSetFriendRole and blocks remark editing; roles 7
     * and 8 from the server are stored as 8.
     */
    private int mFriendRole = 0;
    /**
     * Role sent by sendRequest2UpdateFriendRelation; it is copied into mFriendRole only after the
     * server reports success.
     */
    private int mInviterole = 0;

    private SwitchButton toggle;
    /**
     * Mirrors the server's permission flag; the toggle listener compares the switch state against
     * it to tell user changes from programmatic ones.
     */
    private boolean ispermission;
    private BottomDlg dialogEditRelative;
    /**
     * Built on the first delete click and reused; the cancel listener nulls it so the next click
     * builds a fresh one.
     */
    private BottomDlg dialogDelete;

    /**
     * The finished view (editdone) and the editing view (editting) are swapped so that only one of
     * them shows at a time.
     */
    private RelativeLayout editdone;
    private RelativeLayout editting;
    /**
     * Empty until page info loads, so a tap on the avatar before that passes an empty URL to the
     * popup.
     */
    private String picUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_info_detail);
        mContext = this;

        initTitleBar(R.string.friendinfo_title);
        titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {
            @Override
            public void onLeftBtn(View leftView) {
                finishWidthAnim();

            }
        });
        // The loading indicator shown here is hidden at the end of onGetFriendPageInfo, on success
        // or failure.
        showLoading();
        mFriendUserId = getIntent().getIntExtra("friend_id", 0);
        mFriendRole = getIntent().getIntExtra("friend_roletype", 0);
        mCurrentFamilyId = getIntent().getIntExtra("family_id", -1);
        initView();
        initData();
    }

    private void initView() {
        mLayoutContainer = (ViewGroup) findViewById(R.id.my_friend_info_layout_container);
        mFaceView = (Baby56CircleDraweeView) findViewById(R.id.mine_top_user_icon);
        // The popup reads picUrl at tap time, so it shows whatever picture the latest page-info
        // result set.
        mFaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Baby56ShowFacePopupWindow pop = new Baby56ShowFacePopupWindow(mContext, picUrl);
                pop.showPopupWindow(paramView);
            }
        });

        mUserIDView = (TextView) findViewById(R.id.tv_userId);
        mUserNameView = (TextView) findViewById(R.id.tv_userName);
        mLoginTypeView = (ImageView) findViewById(R.id.iv_logintype);
        findViewById(R.id.iv_item_enter).setVisibility(View.GONE);

        //他的身份
        RelativeLayout taIndentityContainer = (RelativeLayout) findViewById(R.id.relative_layout_container);
        ((TextView) findViewById(R.id.relative_title_text_view)).setText(R.string.family_ta_indentification);

        mFriendRelativeView = (TextView) findViewById(R.id.relative_content_text_view);
        findViewById(R.id.relative_arrow_view).setVisibility(View.GONE);
        // The identity row is disabled and its arrow hidden, so the role cannot be changed from
        // this screen.
        taIndentityContainer.setEnabled(false);
        //他的备注
        RelativeLayout remarkContainer = (RelativeLayout) findViewById(R.id.edit_layout_container);
        ((TextView) findViewById(R.id.edit_title_text_view)).setText(R.string.family_beizhu);
        searchWidget = (SearchWidget) findViewById(R.id.search_widget);
        //去掉背景
        searchWidget.Clearbackground();
        mRemarkView = (TextView) findViewById(R.id.edit_name_text_view);
        editdone = (RelativeLayout) findViewById(R.id.edit_done_layout);
        editting = (RelativeLayout) findViewById(R.id.editting_layout);
        // Tapping the remark row switches to the inline editor unless the friend holds a relative
        // role.
        remarkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roles 1 to 6 block editing: for example, role 3 shows the toast, while role 8
                // (or 7, which is stored as 8) opens the editor.
                if (mFriendRole > 0 && mFriendRole < 7) {
                    Baby56ToastUtils.showLongToast(Baby56MyFriendInfoDetailActivity.this, "直系亲属不能修改备注名");
                } else {
                    editdone.setVisibility(View.GONE);
                    editting.setVisibility(View.VISIBLE);
                    // Input is limited to 10 characters and prefilled with the remark currently
                    // shown.
                    searchWidget.setMaxlen(10);// 最大输入长度为10个字
                    searchWidget.setSearchData(mRemarkView.getText().toString());
                    searchWidget.setFocus();
                    searchWidget.showSoftInput(Baby56MyFriendInfoDetailActivity.this);
                }
            }
        });
        // GO, DONE and UNSPECIFIED actions commit the edit; the same commit steps also run in
        // dispatchTouchEvent, so both places must change together. Returning true consumes every
        // editor action, including the ones not handled.
        searchWidget.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    Baby56Utils.hideKeyBoard(Baby56MyFriendInfoDetailActivity.this);
//                    searchWidget的内容和remarkStr 相同，不修改
                    if (mFriendRemarkStr.equals(searchWidget.getSearchData())) {
                        editdone.setVisibility(View.VISIBLE);
                        editting.setVisibility(View.GONE);
                        mRemarkView.setText(mFriendRemarkStr);

                    } else {
                        // 修改备注名
                        mFriendRemarkStr = searchWidget.getSearchData();
                        editdone.setVisibility(View.VISIBLE);
                        editting.setVisibility(View.GONE);
                        mRemarkView.setText(mFriendRemarkStr);
                        sendRequest2UpdateFriendRemark();
                    }

                }
                return true;
            }
        });

        // 宝宝列表容器。
        poplayout = (LinearLayout) findViewById(R.id.poplayout);
        // 用户个人空间列表容器
        userAlbum = (LinearLayout) findViewById(R.id.ll_ta_useralbum);
        useralbum_title = (TextView) findViewById(R.id.tv_ta_useralbum_title);

        // Asynchronous; useralbum_title is looked up first because the callback writes to it.
        // Personal albums are built only if userAlbumOpen is already true when the page info
        // arrives.
        updateUserAlbumSwitchStatus();

        toggle = (SwitchButton) findViewById(R.id.togbutton);
        // This listener also fires on programmatic setChecked calls, which is why it first
        // compares against ispermission.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is unchanged when the switch agrees with ispermission: for example,
                // checked with ispermission true is ignored, and so are the calls made from
                // onGetFriendPageInfo.
                if (isChecked && ispermission || !isChecked && !ispermission) {
                    // 状态未变化，不处理
                } else {

                    if (!Baby56NetWorkUtils.isGoodNet(Baby56MyFriendInfoDetailActivity.this)) {
                        Baby56ToastUtils.showShortToast(Baby56MyFriendInfoDetailActivity.this, "网络连接失败，请检查网络");
                        // Reverting the switch fires the listener again, but the states then
                        // match, so nothing further happens.
                        toggle.setChecked(ispermission);
                    } else {
                        // ispermission is flipped before the request because
                        // sendRequest2UpdatePermission sends the field; a server failure only
                        // shows a toast and leaves the field and switch as they are.
                        if (isChecked && !ispermission) {
                            ispermission = true;
                        } else if (!isChecked && ispermission) {
                            ispermission = false;
                        }
                        sendRequest2UpdatePermission();
                    }
                }
            }
        });
        Button delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-item dialog whose single entry is bound to R.id.dlg_btn1, the id checked
                // in the click handler.
                BottomDlg.Item[] btnNames = new BottomDlg.Item[]{
                        new BottomDlg.Item("删除", R.color.red), };
                int[] btnButton = new int[]{R.id.dlg_btn1, };
                if (dialogDelete == null) {
                    dialogDelete = BottomDialogBuilder.changeRelatvieBottomDlg(Baby56MyFriendInfoDetailActivity.this, new BottomDlg.ClickItemListener() {
                        @Override
                        public void itemClickListener(View view) {
                            switch (view.getId()) {
                                case R.id.dlg_btn1:
                                    // 删除
                                    if (!Baby56NetWorkUtils.isGoodNet(mContext)) {
                                        Baby56ToastUtils.showShortToast(mContext, R.string.family_no_network);
                                    } else {
                                        // The loading indicator is hidden in onDeleteFriend on
                                        // either outcome; with no network the dialog stays open
                                        // and nothing is sent.
                                        showLoading();
                                        sendRequest2DeleteFriend();
                                        dialogDelete.close();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, btnNames, btnButton, "确定要删除亲友？");
                }
                dialogDelete.show();

                // The cancel listener is re-set on every show; closing and nulling the dialog
                // means the next delete click rebuilds it.
                dialogDelete.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
                    @Override
                    public void onCancelListener(View view) {
                        dialogDelete.close();
                        dialogDelete = null;
                    }
                });
            }
        });
    }

    /**
     * Called from onCreate, after a failed remark update and from the EventBus handlers; each call
     * refetches the whole page.
     */
    private void initData() {
        sendRequestGetFriendUserInfo();

    }


    /**
     * One listener receives the results of all five requests; each result type arrives through its
     * own callback method.
     */
    private Baby56Family.Baby56FamilyListener mFamilyListener = new Baby56Family.Baby56FamilyListener() {

        @Override
        public void onSetFriendRole(Baby56Result fromData) {
            // 修改好友关系
            if (fromData.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                Baby56ToastUtils.showShortToast(mContext, R.string.family_change_relative_2); // 关系修改成功
                mFriendRole = mInviterole;
                switch (mInviterole) {
                    case 1: // 爸爸
                        mFriendRelativeView.setText(getString(R.string.father));
                        mRemarkView.setText(getString(R.string.father));
                        break;
                    case 2: // 妈妈
                        mFriendRelativeView.setText(getString(R.string.mother));
                        mRemarkView.setText(getString(R.string.mother));
                        break;
                    case 3: // 爷爷
                        mFriendRelativeView.setText(getString(R.string.grandpa));
                        mRemarkView.setText(getString(R.string.grandpa));
                        break;
                    case 4: // 奶奶
                        mFriendRelativeView.setText(getString(R.string.grandma));
                        mRemarkView.setText(getString(R.string.grandma));
                        break;
                    case 5: // 外公
                        mFriendRelativeView.setText(getString(R.string.maternal_grandpa));
                        mRemarkView.setText(getString(R.string.maternal_grandpa));
                        break;
                    case 6: // 外婆
                        mFriendRelativeView.setText(getString(R.string.maternal_grandma));
                        mRemarkView.setText(getString(R.string.maternal_grandma));
                        break;
                    case 8: // 好友
                        mFriendRelativeView.setText(getString(R.string.friend));
                        mRemarkView.setText(getString(R.string.friend));
                        break;
                    default:
                        break;
                }
                EventBus.getDefault().post(new SetFriendRoleEvent());
            } else {
                Baby56ToastUtils.showShortToast(mContext, fromData.getDesc());
            }
        }

        @Override
        public void onSetFriendRemark(Baby56Result fromData) {
            // 设置亲友备注
            if (fromData.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                Baby56ToastUtils.showShortToast(mContext, "修改亲友备注成功");
                EventBus.getDefault().post(new SetFriendRemarkEvent());
            } else {
                Baby56ToastUtils.showShortToast(mContext, "修改亲友备注失败");
                initData();
            }
        }

        @Override
        public void onGetFriendPageInfo(Baby56Family.Baby56FriendPageInfo friendPageInfo, Baby56Result fromData) {
            // 获取亲友主页信息
            if (fromData.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                // The method still goes on to fill the views after requesting finish, so
                // hideLoading is reached in this case too.
                if (!friendPageInfo.isIsfriend()) {
                    Baby56ToastUtils.showShortToast(Baby56MyFriendInfoDetailActivity.this, "此人已经不是你的好友");
                    finishWidthAnim();
                }
                Baby56Family.Baby56FriendInfo userInfo = friendPageInfo.getUserInfo();
                mUserIDView.setText("ID:" + userInfo.getUserId());
                mUserNameView.setText(userInfo.getUserName());
                picUrl = userInfo.getUserPic();
                mFaceView.setImageUrl(picUrl);
                // Picks the login-type icon; any login type not listed leaves the icon unset.
                switch (userInfo.getLoginType()) {
                    case Baby56LoginType_Weixin:
                        // 微信
                        mLoginTypeView.setBackgroundResource(R.drawable.mine_login_wechat);
                        break;
                    case Baby56LoginType_QQ:
                        // QQ
                        mLoginTypeView.setBackgroundResource(R.drawable.mine_login_qq);
                        break;
                    case Baby56LoginType_Weibo:
                        // 微博
                        mLoginTypeView.setBackgroundResource(R.drawable.mine_login_sina);
                        break;
                    case Baby56LoginType_Telphone:
                        // 电话
                        mLoginTypeView.setBackgroundResource(R.drawable.mine_login_phone);
                        break;
                    default:
                        break;
                }

                // 身份类型为7或8时按好友显示
                if (userInfo.getRole() == 7 || userInfo.getRole() == 8) {
                    mFriendRole = 8;
                    mFriendRelativeView.setText("好友");
                }
                mFriendRemarkStr = userInfo.getRemark();
                mRemarkView.setText(mFriendRemarkStr);

                // 是否向亲友开放权限
                ispermission = friendPageInfo.isIspermission();
                if (ispermission) {
                    toggle.setChecked(true);
                } else {
                    toggle.setChecked(false);
                }

                // Reloads happen repeatedly through events, so the previous baby rows are cleared
                // before rebuilding.
                if (poplayout != null) {
                    poplayout.removeAllViews();
                }
                List<Baby56Family.Baby56AlbumInfo> albumList = friendPageInfo.getAlbumList();
                // Each baby album becomes one row tagged with its album info for the click
                // handler; the last row hides its divider, so with 3 albums only the row at i = 2
                // has no line.
                for (int i = 0; i < albumList.size(); i++) {
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.user_common_item_layout, poplayout, false);
                    TextView text = (TextView) view.findViewById(R.id.tv_name);
                    text.setText(albumList.get(i).getBabyName());

                    TextView tv_id_or_birthday = (TextView) view.findViewById(R.id.tv_user_id);
                    tv_id_or_birthday.setText("ID:" + String.valueOf(albumList.get(i).getBabyId()));
                    // The ID text is filled in but kept hidden in this list.
                    tv_id_or_birthday.setVisibility(View.GONE);

                    Baby56CircleDraweeView iv_item_avator = (Baby56CircleDraweeView) view.findViewById(R.id.iv_item_avator);
                    iv_item_avator.setImageUrl(albumList.get(i).getPicUrl());

                    ImageView iv_sex_icon = (ImageView) view.findViewById(R.id.iv_sex_icon);
                    // Sex 1 shows the boy icon and 2 the girl icon; any other value keeps the
                    // layout's default image.
                    if (albumList.get(i).getSex() == 1) {
                        // male
                        iv_sex_icon.setImageResource(R.drawable.mine_boy_baby_icon);
                    } else if (albumList.get(i).getSex() == 2) {
                        // female
                        iv_sex_icon.setImageResource(R.drawable.mine_girl_baby_icon);
                    }

                    RelativeLayout rl_user_item = (RelativeLayout) view.findViewById(R.id.rl_user_item);
                    rl_user_item.setTag(albumList.get(i));
                    rl_user_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Baby56NetWorkUtils.isGoodNet(mContext)) {
                                Baby56ToastUtils.showShortToast(mContext, R.string.family_no_network);
                            } else {
                                // The album is read back from the view tag rather than captured
                                // from the loop.
                                Baby56Family.Baby56AlbumInfo albumInfo = (Baby56Family.Baby56AlbumInfo) v.getTag();
                                //跳转到相应的亲友流
                                Baby56IntentUtil.goToFriendFeed(mContext, albumInfo);
                            }
                        }
                    });

                    View iv_item_line = view.findViewById(R.id.iv_item_line);
                    if (i == (albumList.size() - 1)) {
                        iv_item_line.setVisibility(View.GONE);
                    }
                    poplayout.addView(view);
                }

                // Uses the switch flag as it stands when this result arrives; if the switch-status
                // callback has not come back yet, the personal-album section is skipped.
                if (userAlbumOpen) {
                    // 个人空间开关开启。

                    List<Baby56Family.Baby56AlbumInfo> personalAlbumList = friendPageInfo.getPersonalAlbumList();
                    // 当前亲友没有个人空间
                    if (personalAlbumList.size() == 0) {
                        useralbum_title.setVisibility(View.GONE);
                    }
                    if (userAlbum != null) {
                        userAlbum.removeAllViews();
                    }
                    for (int j = 0; j < personalAlbumList.size(); j++) {
                        final Baby56Family.Baby56AlbumInfo personalAlbumInfo = personalAlbumList.get(j);
                        View containerView = getLayoutInflater().inflate(R.layout.item_friend_useralbum, userAlbum, false);

                        Baby56DraweeView cover = (Baby56DraweeView) containerView.findViewById(R.id.dv_useralbum_cover);
                        // Concatenating with "" turns a null URL or name into the text "null"
                        // instead of passing null.
                        cover.setImageUrl("" + personalAlbumInfo.getPicUrl());

                        TextView useralbum_name = (TextView) containerView.findViewById(R.id.tv_friend_useralbum_name);
                        useralbum_name.setText("" + personalAlbumInfo.getAlbumName());

                        TextView photo_count = (TextView) containerView.findViewById(R.id.tv_friend_useralbum_photo_count);
                        photo_count.setText(parsePhotoAndVideoCount(personalAlbumInfo));

                        RelativeLayout rl_item = (RelativeLayout) containerView.findViewById(R.id.rl_friend_useralbum);
                        rl_item.setTag(personalAlbumInfo);
                        rl_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Baby56NetWorkUtils.isGoodNet(mContext)) {
                                    Baby56ToastUtils.showShortToast(mContext, R.string.family_no_network);
                                } else {
                                    final Baby56Family.Baby56AlbumInfo albumInfo = (Baby56Family.Baby56AlbumInfo) v.getTag();
                                    //跳转到相应的个人空间
                                    Intent intent = new Intent(Baby56MyFriendInfoDetailActivity.this, Baby56UserAlbumDetailActivity.class);
                                    // The target activity receives the album info under the
                                    // ALBUM_INFO extra.
                                    intent.putExtra("ALBUM_INFO", albumInfo);
                                    startActivity(intent);
                                }
                            }
                        });

                        View view_item_line = containerView.findViewById(R.id.view_item_line);
                        if (j == (personalAlbumList.size() - 1)) {
                            view_item_line.setVisibility(View.GONE);
                        }

                        userAlbum.addView(containerView);
                    }
                }

                // The content container becomes visible only on a successful load; on failure the
                // user sees only the toast.
                mLayoutContainer.setVisibility(View.VISIBLE);

            } else {
                Baby56ToastUtils.showShortToast(mContext, fromData.getDesc());
            }
            // Runs for both branches, ending the loading started in onCreate or by the delete
            // flow's caller.
            hideLoading();
        }

        @Override
        public void onSetFriendPermission(Baby56Result fromData) {
            if (fromData.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                Baby56ToastUtils.showShortToast(mContext, R.string.family_change_permission);
            } else {
                Baby56ToastUtils.showShortToast(mContext, fromData.getDesc());
            }
        }

        @Override
        public void onDeleteFriend(Baby56Result fromData) {
            if (fromData.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                hideLoading();
                Baby56ToastUtils.showShortToast(mContext, R.string.family_delete_friend);
                EventBus.getDefault().post(new DeleteFriendEvent());
                finishWidthAnim();
            } else {
                hideLoading();
                Baby56ToastUtils.showShortToast(mContext, fromData.getDesc());
            }
        }
    };

    /**
     * The result arrives in onGetFriendPageInfo.
     */
    private void sendRequestGetFriendUserInfo() {
        Baby56Family.getInstance().getFriendPageInfo(0, mFriendUserId, mFamilyListener);
    }

    /**
     * Sends the current mFriendRemarkStr, which must be updated before this call; the result
     * arrives in onSetFriendRemark.
     */
    private void sendRequest2UpdateFriendRemark() {
        Baby56Family.getInstance().setFriendRemark(mFriendUserId, mFriendRemarkStr, mFamilyListener);
    }

    /**
     * Sends the already-flipped ispermission; the result arrives in onSetFriendPermission.
     */
    private void sendRequest2UpdatePermission() {
        Baby56Family.getInstance().setFriendPermission(mFriendUserId, ispermission, mFamilyListener);
    }

    /**
     * Sends mCurrentFamilyId and mInviterole as they stand; the result arrives in onSetFriendRole.
     */
    private void sendRequest2UpdateFriendRelation() {
        Baby56Family.getInstance().setFriendRole(mCurrentFamilyId, mFriendUserId, mInviterole, mFamilyListener);
    }

    /**
     * The result arrives in onDeleteFriend.
     */
    private void sendRequest2DeleteFriend() {
        Baby56Family.getInstance().deleteFriend(mFriendUserId, mFamilyListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] pos = new int[2];
                mRemarkView.getLocationInWindow(pos);
                int y = (int) ev.getY();
                int height = mRemarkView.getHeight();
                // The band is pos[1] ± (height / 2 + 20): for example, with pos[1] = 400 and a
                // height of 60 the band spans 350 to 450, so a touch at y = 500 commits the edit
                // while y = 420 does not.
                if (pos[1] + (height / 2) + 20 < y || pos[1] - (height / 2) - 20 > y) {
//                    编辑备注名时点击备注区域以外，结束编辑。
                    if (editting.getVisibility() == View.VISIBLE) {
                        Baby56Utils.hideKeyBoard(this);
//                    searchWidget的内容和remarkStr 相同，不修改
                        if (mFriendRemarkStr.equals(searchWidget.getSearchData())) {
                            editdone.setVisibility(View.VISIBLE);
                            editting.setVisibility(View.GONE);
                            mRemarkView.setText(mFriendRemarkStr);
                            // An unchanged remark consumes the touch, so it does not reach any
                            // view; a changed remark falls through to super, and the touch is
                            // delivered as usual.
                            return true;
                        } else {
                            // 修改备注名
                            mFriendRemarkStr = searchWidget.getSearchData();
                            editdone.setVisibility(View.VISIBLE);
                            editting.setVisibility(View.GONE);
                            mRemarkView.setText(mFriendRemarkStr);
                            sendRequest2UpdateFriendRemark();
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Joins the two counts without a separator: for example, 12 photos and 3 videos give
     * "12张照片3个视频".
     */
    private String parsePhotoAndVideoCount(Baby56Family.Baby56AlbumInfo albumInfo) {

        StringBuffer result = new StringBuffer("");

        int photoCount = albumInfo.getPhotoCount();
        int videoCount = albumInfo.getVideoCount();

        result.append(photoCount + "张照片");
        result.append(videoCount + "个视频");
        return result.toString();
    }

    private void updateUserAlbumSwitchStatus() {
        // Only the personal-album flag is used here; the print flag and the result state are
        // ignored.
        Baby56App.getInstance().getPrintSwitchStatus(new Baby56App.Baby56AppListener() {

            @Override
            public void onGetPrintSwitchStatus(boolean isUserAlbumOpen, boolean isPrintOpen, Baby56Result baby56Result) {
                super.onGetPrintSwitchStatus(isUserAlbumOpen, isPrintOpen, baby56Result);
                userAlbumOpen = isUserAlbumOpen;
                useralbum_title.setVisibility((userAlbumOpen) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard opened for remark editing is hidden before the activity handles back.
        Baby56Utils.hideKeyBoard(this);
        super.onBackPressed();
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    public void onEventMainThread(Baby56UpdateUserAlbumEvent event) {
        // Only type 1 updates trigger a reload; other types are ignored.
        if (event.getType() == 1) {
            initData();
        }
    }

    /**
     * A cover change or a media upload reloads the page so that the album covers and counts shown
     * here are refreshed.
     */
    public void onEventMainThread(ChangeAlbumCoverEvent event) {
        initData();
    }

    public void onEventMainThread(Baby56UserAlbumUploadMediaEvent event) {
        initData();
    }

}
