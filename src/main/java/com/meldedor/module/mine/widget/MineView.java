/*
 * Builds a "mine" screen as a FrameLayout that inflates its layout, shows a loading dialog and
 * observes a MineDataLoader. When the loader delivers a Baby56FamilyInfo, update stores the user
 * and family trees, toggles the invite prompt and fills the profile row. On a full refresh it also
 * asks Baby56App for the album and print switches, whose callback dismisses the dialog and reveals
 * the content. Row clicks open settings, profile, family, friends, album or print screens, or a QR
 * dialog; four of them first check Baby56NetWorkUtils for a good connection. refreshData reloads
 * with a RefreshType that update reads and then resets.
 */
package com.meldedor.module.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.activity.Baby56PhotoPrintActivity;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56StringUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.module.mine.activity.Baby56MyFamilyActivity;
import com.meldedor.module.mine.activity.Baby56MyFriendsListActivity;
import com.meldedor.module.mine.activity.Baby56MyInfoActivity;
import com.meldedor.module.mine.network.MineDataLoader;
import com.meldedor.module.qrcode.widget.Baby56MyQRCodeDialog;
import com.meldedor.module.setting.activity.Baby56SettingActivity;
import com.meldedor.module.useralbum.activity.Baby56UserAlbumListActivity;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MineView extends FrameLayout implements Observer, View.OnClickListener {

    private Context mContext;

    public enum RefreshType {
        REFRESH_TYPE_NONE, UpdateUserHeaderPic, UpdateUserNickName,
    }

    /**
     * Set by refreshData before a reload and read by update to choose a partial or full refill;
     * update resets it to REFRESH_TYPE_NONE after every family-info result.
     */
    private RefreshType mRefreshType = RefreshType.REFRESH_TYPE_NONE;

    private MineDataLoader mMineDataLoader;

    private RelativeLayout user_item;
    private ImageView mCodeView;
    /**
     * Null until the first family-info result reaches update; userInformationfill and
     * fillInfomationToDiaog read it without a null check.
     */
    private Baby56Family.Baby56FriendInfo mUserInfo;
    private List<Baby56Family.FamilyTree> mFamilyTreeList;
    private Dialog mLoadingDialog;
    private TextView mUserNameView;
    private TextView mUserIdView;
    private Baby56CircleDraweeView mFaceImageView;
    private ImageView mLoginTypeView;
    private RelativeLayout mUserAlbumItem;
    private RelativeLayout mPrintItem;
    /**
     * Made INVISIBLE in initViews and made VISIBLE only by the print-switch callback, so the
     * loading dialog covers the screen until that callback runs.
     */
    private ViewGroup mContentLayout;
    private ImageView mSettingView;
    private TextView mInvitePromptView;
    private ViewGroup mMyFamily;
    private ViewGroup mMyFriends;

    /**
     * Only this constructor builds the screen; the two attribute constructors call only the
     * superclass, so mContext, the views and mMineDataLoader stay null there.
     */
    public MineView(Context context) {
        super(context);
        mContext = context;

        mLoadingDialog = new Baby56LoadingDialog(context);
        // The dialog is shown before any data request and is dismissed only in the print-switch
        // callback.
        mLoadingDialog.show();

        // Views are bound before initData starts loading, so they exist by the time a loader
        // result can reach update.
        initViews();
        initData();
    }

    public MineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The observer is registered before loadMinaData is called, so a result delivered by that call
     * still reaches update.
     */
    private void initData() {
        mMineDataLoader = new MineDataLoader();
        mMineDataLoader.addObserver(this);
        mMineDataLoader.loadMinaData();
    }

    private void initViews() {
        final View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine, this);
        mContentLayout = (ViewGroup) mView.findViewById(R.id.content_layout);
        // Hidden until the print switches arrive, so rows that may later be set to GONE are never
        // shown in their inflated state.
        mContentLayout.setVisibility(INVISIBLE);
        mSettingView = (ImageView) mView.findViewById(R.id.top_setting);
        mSettingView.setOnClickListener(this);
        user_item = (RelativeLayout) mView.findViewById(R.id.rl_user_item);
        user_item.setOnClickListener(this);
        mCodeView = (ImageView) mView.findViewById(R.id.img_mine_top_qrcode);
        mCodeView.setVisibility(VISIBLE);
        mCodeView.setOnClickListener(this);
        mUserAlbumItem = (RelativeLayout) mView.findViewById(R.id.rl_user_album);
        mUserAlbumItem.setOnClickListener(this);
        mPrintItem = (RelativeLayout) mView.findViewById(R.id.rl_print);
        mPrintItem.setOnClickListener(this);
        mInvitePromptView = (TextView) mView.findViewById(R.id.invite_prompt);
        mMyFamily = (ViewGroup) mView.findViewById(R.id.rl_my_family);
        mMyFamily.setOnClickListener(this);
        mMyFriends = (ViewGroup) mView.findViewById(R.id.rl_my_friends);
        mMyFriends.setOnClickListener(this);
        mFaceImageView = (Baby56CircleDraweeView) mView.findViewById(R.id.mine_top_user_icon);
        mUserIdView = (TextView) mView.findViewById(R.id.tv_userId);
        mUserNameView = (TextView) mView.findViewById(R.id.tv_userName);
        mLoginTypeView = (ImageView) mView.findViewById(R.id.iv_logintype);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other payload from the loader is ignored and leaves mRefreshType unchanged.
        if (data instanceof Baby56Family.Baby56FamilyInfo) {
            Baby56Family.Baby56FamilyInfo mFamilyInfo = (Baby56Family.Baby56FamilyInfo) data;
            mUserInfo = mFamilyInfo.getUserInfo();
            mFamilyTreeList = mFamilyInfo.getFamilyTrees();
            showInviteIcon();
            // A nickname or picture refresh only refills the profile row; REFRESH_TYPE_NONE, which
            // is the value on the first load, also fetches the print switches, and that fetch is
            // what dismisses the loading dialog and shows the content.
            if (mRefreshType == RefreshType.UpdateUserNickName || mRefreshType == RefreshType.UpdateUserHeaderPic) {
                userInformationfill();
            } else {
                userInformationfill();
                updatePrintSwitchStatus();
            }
            mRefreshType = RefreshType.REFRESH_TYPE_NONE;
        }
    }

    /**
     * Shows the invite prompt as soon as any of the six relatives in any family tree has an empty
     * user name, and hides it otherwise. A null tree list
     * leaves the prompt unchanged.
     */
    private void showInviteIcon() {
        if (mFamilyTreeList == null) {
            return;
        }
        for (Baby56Family.FamilyTree item : mFamilyTreeList) {
            if ("".equals(item.getFather().getUserName())) {
                mInvitePromptView.setVisibility(VISIBLE);
                return;
            }
            if ("".equals(item.getMother().getUserName())) {
                mInvitePromptView.setVisibility(VISIBLE);
                return;
            }
            if ("".equals(item.getGrandma().getUserName())) {
                mInvitePromptView.setVisibility(VISIBLE);
                return;
            }
            if ("".equals(item.getGrandpa().getUserName())) {
                mInvitePromptView.setVisibility(VISIBLE);
                return;
            }
            if ("".equals(item.getGrandmaw().getUserName())) {
                mInvitePromptView.setVisibility(VISIBLE);
                return;
            }
            if ("".equals(item.getGrandpaw().getUserName())) {
                mInvitePromptView.setVisibility(VISIBLE);
                return;
            }
        }
        // Reached when every relative in every tree has a non-empty name, or when the list is
        // empty, so an empty tree list hides the prompt.
        mInvitePromptView.setVisibility(GONE);
    }

    /**
     * 获取用户相册和照片打印的开关，显示或隐藏对应条目，并显示内容区域。
     */
    private void updatePrintSwitchStatus() {
        Baby56App.getInstance().getPrintSwitchStatus(new Baby56App.Baby56AppListener() {

            @Override
            public void onGetPrintSwitchStatus(boolean isUserAlbumOpen, boolean isPrintOpen,
                    Baby56Result result) {
                mUserAlbumItem.setVisibility(isUserAlbumOpen ? VISIBLE : GONE);
                mPrintItem.setVisibility(isPrintOpen ? VISIBLE : GONE);
                // The divider follows the album item's visibility on every result.
                findViewById(R.id.user_album_divider).setVisibility(isUserAlbumOpen ? VISIBLE : GONE);

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                if (mContentLayout != null) {
                    mContentLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Requires mUserInfo to be set by update. The name goes through getEllipsisEndString with a
     * limit of 12, and the ID is shown after an "ID:" prefix.
     */
    private void userInformationfill() {
        setLoginTypeImage(mUserInfo.getLoginType());
        mUserNameView.setText(Baby56StringUtils.getEllipsisEndString(mUserInfo.getUserName(), 12));
        mUserIdView.setText("ID:" + mUserInfo.getUserId());
        mFaceImageView.setImageUrl(mUserInfo.getUserPic());
    }

    /**
     * Login types not listed in the switch leave the badge's current background unchanged.
     */
    private void setLoginTypeImage(Baby56User.Baby56LoginType loginType) {
        switch (loginType) {
            case Baby56LoginType_Telphone:
                mLoginTypeView.setBackgroundResource(R.drawable.mine_login_phone);
                break;
            case Baby56LoginType_Weixin:
                mLoginTypeView.setBackgroundResource(R.drawable.mine_login_wechat);
                break;
            case Baby56LoginType_QQ:
                mLoginTypeView.setBackgroundResource(R.drawable.mine_login_qq);
                break;
            case Baby56LoginType_Weibo:
                mLoginTypeView.setBackgroundResource(R.drawable.mine_login_sina);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts a colored view as the first child of rl_mine_view, with its height taken from
     * getStatusBarHeight. Each call adds another such view.
     */
    public void adjustStatusBar() {
        int statusHeight = Baby56ClientInfoUtil.getStatusBarHeight(mContext);
        LinearLayout container = (LinearLayout) findViewById(R.id.rl_mine_view);
        View statusBarView = new View(mContext);
        statusBarView.setBackgroundResource(R.color.color_status_bar);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        statusBarView.setLayoutParams(rl);
        container.addView(statusBarView, 0);
    }

    @Override
    public void onClick(View v) {
        // Settings, the profile row and the QR code open without a network check; family, friends,
        // album and print show the no_network toast instead when the connection is not good.
        switch (v.getId()) {
            case R.id.top_setting:
                Intent i = new Intent(mContext, Baby56SettingActivity.class);
                mContext.startActivity(i);
                break;
            case R.id.rl_my_family:
                if (Baby56NetWorkUtils.isGoodNet(mContext)) {
                    enterMyFamily();
                } else {
                    Baby56ToastUtils.showShortToast(mContext, R.string.no_network);
                }
                break;
            case R.id.rl_my_friends:
                if (Baby56NetWorkUtils.isGoodNet(mContext)) {
                    enterMyFriends();
                } else {
                    Baby56ToastUtils.showShortToast(mContext, R.string.no_network);
                }
                break;
            case R.id.rl_user_album:
                if (Baby56NetWorkUtils.isGoodNet(mContext)) {
                    enterUserAlbumn();
                } else {
                    Baby56ToastUtils.showShortToast(mContext, R.string.no_network);
                }
                break;
            case R.id.rl_print:
                if (Baby56NetWorkUtils.isGoodNet(mContext)) {
                    enterPrintPayH5();
                } else {
                    Baby56ToastUtils.showShortToast(mContext, R.string.no_network);
                }
                break;
            case R.id.rl_user_item:
                Intent intent = new Intent(mContext, Baby56MyInfoActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.img_mine_top_qrcode:
                // The dialog gets the list from fillInfomationToDiaog, so it needs mUserInfo from
                // a prior update.
                Baby56MyQRCodeDialog QRDialog = new Baby56MyQRCodeDialog(mContext,
                        fillInfomationToDiaog());
                QRDialog.show();
                break;
        }
    }

    /**
     * Passes the name and picture of the first baby in the first family tree inside a Bundle under
     * "baby_info". Both values default to empty strings when the tree list or its baby list is
     * null or empty.
     */
    private void enterMyFriends() {
        Intent intent = new Intent(mContext, Baby56MyFriendsListActivity.class);
        intent.putExtra("action_type", "show_friend_list");
        String babyName = "";
        String babyPic = "";
        if (mFamilyTreeList != null && mFamilyTreeList.size() > 0) {
            if (mFamilyTreeList.get(0).getBabies() != null
                    && mFamilyTreeList.get(0).getBabies().size() > 0) {
                // The babies list is cast element by element to Baby56BabyInfo, so it must hold
                // that type.
                babyName = ((Baby56Family.Baby56BabyInfo) mFamilyTreeList.get(0).getBabies().get(0)).getBabyName();
                babyPic = ((Baby56Family.Baby56BabyInfo) mFamilyTreeList.get(0).getBabies().get(0)).getPic();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("babyName", babyName);
        bundle.putString("babyPic", babyPic);
        intent.putExtra("baby_info", bundle);
        mContext.startActivity(intent);
    }

    private void enterMyFamily() {
        Intent intent = new Intent(mContext, Baby56MyFamilyActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The statistic is reported before the album screen is started; the print path reports its
     * code after starting.
     */
    private void enterUserAlbumn() {
        // 打点
        Baby56StatisticUtil.getInstance().reportMineAddType(6);

        Intent userAlbumIntent = new Intent(mContext, Baby56UserAlbumListActivity.class);
        mContext.startActivity(userAlbumIntent);
    }

    /**
     * Opens the print page URL from Baby56App in Baby56PhotoPrintActivity with "web_url" and a
     * "refresh" extra of 1.
     */
    private void enterPrintPayH5() {
        String url = Baby56App.getInstance().getPrintHomeUrl();

        // The later cast of mContext to Baby56BaseActivity requires this view to be created with
        // that activity as its context, or startActivity throws a ClassCastException.
        Intent intent = new Intent(mContext, Baby56PhotoPrintActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("refresh", 1);
        ((Baby56BaseActivity) mContext).startActivity(intent);

        // 打点
        Baby56StatisticUtil.getInstance().reportMineAddType(5);
    }

    /**
     * Builds the list as user ID, user name and picture URL, in that order; the ID is turned into
     * a string by concatenation with "".
     */
    private List<String> fillInfomationToDiaog() {
        List<String> content = new ArrayList<String>();
        content.add("" + mUserInfo.getUserId());
        content.add(mUserInfo.getUserName());
        content.add(mUserInfo.getUserPic());

        return content;
    }

    /**
     * Stores the type before the reload so update sees it when the result arrives. mMineDataLoader
     * exists only after the single-argument constructor has run.
     */
    public void refreshData(RefreshType type) {
        mRefreshType = type;
        mMineDataLoader.loadMinaData();
    }
}
