/*
 * Shows the profile of a user looked up by numeric ID and offers to add them as a friend or family
 * member. onCreate reads the friend, role and family ids from the launching intent, binds the
 * views, then asks Baby56Family for the friend's page. The asynchronous callback fills the header,
 * picks an InviteMemberType and builds one row per album. That type is shared state that the add
 * button's listener reads later: it either sets the friend's family role directly or opens the
 * friend-request screen, passing the same ids on.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.module.mine.event.ResetFamilyMember;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Baby56SearchFriendUIDResultActivity extends Baby56BaseActivity{

    private static final String TAG = Baby56SearchFriendUIDResultActivity.class.getSimpleName();

    private Context context;
    private ScrollView scrollview_search;
    private Button bt_addfriend;
    /**
     * Target user id from the "friend_id" extra; 0 when the extra is absent.
     */
    private int friendUserid;
    /**
     * Passed unchanged to setFriendRole or forwarded to the request screen; 8 is the default both
     * here and in parseIntent.
     */
    private int roleType = 8;
    private int familyId;
    private Baby56CircleDraweeView iv_item_enter;
    private TextView tv_userName;
    private TextView tv_id;
    private ImageView mLoginTypeView;
    /**
     * Stays null until a successful page load, so a click that arrives earlier matches no branch
     * in the button listener.
     */
    private InviteMemberType inviteMemberType;

    private String picUrl;
    private String userName;
    private String UserId;
    private String remark;
    /**
     * Container that receives one inflated row per album in the page callback.
     */
    private LinearLayout poplayout;

    /**
     * Decided from the friend page's two flags: not a friend; a friend who is not in another
     * family; or a friend who is in another family and can be added here.
     */
    private enum InviteMemberType{
        IS_NOT_FRIEND,
        IS_ONLY_FRIEND,
        IS_FAMILY_MEMBER
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);
        context = this;
        // Ids must be read before GetFriendInfo uses familyId and friendUserid, and initUI must
        // bind the views before the callback writes into them.
        parseIntent();
        initTitleBar(R.string.ta_cennter);
        initUI();
        GetFriendInfo(friendUserid);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        friendUserid = intent.getIntExtra("friend_id",0);
        // Falls back to 8 when the caller sends no role, matching the field's initial value.
        roleType = intent.getIntExtra("roleType", 8);
        familyId = intent.getIntExtra("family_id",0);
    }

    /**
     * Requests the friend page for this family and handles the result in a listener. On success it
     * fills the views and album rows. On failure it shows the server's description and closes the
     * screen.
     */
    private void GetFriendInfo(int friend_id){
        Baby56Family.getInstance().getFriendPageInfo(familyId, friend_id, new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetFriendPageInfo(Baby56Family.Baby56FriendPageInfo friendPageInfo, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    picUrl = friendPageInfo.getUserInfo().getUserPic();
                    userName = friendPageInfo.getUserInfo().getUserName();
                    UserId = "" + friendPageInfo.getUserInfo().getUserId();
                    remark = friendPageInfo.getUserInfo().getRemark();

                    // An id of zero or below counts as "user not found": a toast is shown and the
                    // activity finishes before any view is filled.
                    if (friendPageInfo.getUserInfo().getUserId() < 0 ||
                            friendPageInfo.getUserInfo().getUserId() == 0) {
                        Baby56ToastUtils.showLongToast(context, "您查找的用户不存在");
                        finish();
                        return;
                    }

                    tv_userName.setText(userName);
                    tv_id.setText("ID:" + UserId);
                    iv_item_enter.setImageUrl(picUrl);
                    // A login type with no case here leaves the icon's background as the layout
                    // set it.
                    switch (friendPageInfo.getUserInfo().getLoginType()) {
                        case Baby56LoginType_Weixin:
                            mLoginTypeView.setBackgroundResource(R.drawable.mine_login_wechat);
                            break;
                        case Baby56LoginType_QQ:
                            mLoginTypeView.setBackgroundResource(R.drawable.mine_login_qq);
                            break;
                        case Baby56LoginType_Weibo:
                            mLoginTypeView.setBackgroundResource(R.drawable.mine_login_sina);
                            break;
                        case Baby56LoginType_Telphone:
                            mLoginTypeView.setBackgroundResource(R.drawable.mine_login_phone);
                            break;
                    }

                    // Example: isfriend true and inOtherFamily false gives IS_ONLY_FRIEND with a
                    // disabled grey button. The other two outcomes keep the button green and
                    // enabled with the add label.
                    if (friendPageInfo.isIsfriend()) {
                        if (friendPageInfo.isInOtherFamily()) {
                            inviteMemberType = InviteMemberType.IS_FAMILY_MEMBER;
                            bt_addfriend.setBackgroundResource(R.drawable.login_green_button_press);
                            bt_addfriend.setEnabled(true);
                            bt_addfriend.setText(R.string.family_tianjia);
                        } else {
                            inviteMemberType = InviteMemberType.IS_ONLY_FRIEND;
                            bt_addfriend.setBackgroundResource(R.drawable.login_button_gray);
                            bt_addfriend.setEnabled(false);
                            bt_addfriend.setText(R.string.family_already_your_friend);
                        }
                    } else {
                        inviteMemberType = InviteMemberType.IS_NOT_FRIEND;
                        bt_addfriend.setBackgroundResource(R.drawable.login_green_button_press);
                        bt_addfriend.setEnabled(true);
                        bt_addfriend.setText(R.string.family_tianjia);
                    }

                    // The scroll waits 100 ms so it runs after the new content and rows are laid
                    // out, which brings the view back to the top.
                    scrollview_search.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_search.smoothScrollTo(0, 0);
                        }
                    }, 100);

                    // Rows are appended to poplayout without clearing it, so this loop assumes the
                    // page is loaded only once.
                    final List<Baby56Family.Baby56AlbumInfo> albumList = friendPageInfo.getAlbumList();
                    for (int j = 0; j < albumList.size(); j++) {
                        final LayoutInflater inflater = getLayoutInflater();
                        // Inflating with the parent but attachToRoot false applies the row's
                        // layout params; the row is added explicitly at the end of the iteration.
                        final View wrapper = inflater.inflate(R.layout.user_common_item_layout, poplayout, false);

                        final TextView nick = (TextView) wrapper.findViewById(R.id.tv_name);
                        nick.setText(albumList.get(j).getBabyName());

                        TextView tv_user_id = (TextView) wrapper.findViewById(R.id.tv_user_id);
                        tv_user_id.setText("ID:" + String.valueOf((albumList.get(j).getBabyId())));
                        // The baby id is written to the row but kept hidden.
                        tv_user_id.setVisibility(View.GONE);

                        Baby56CircleDraweeView avator = (Baby56CircleDraweeView) wrapper.findViewById(R.id.iv_item_avator);
                        avator.setImageUrl(albumList.get(j).getPicUrl());

                        ImageView iv_sex_icon = (ImageView) wrapper.findViewById(R.id.iv_sex_icon);
                        // Sex 1 and 2 pick the boy and girl icons; any other value leaves the
                        // image from the layout.
                        if (albumList.get(j).getSex() == 1) {
                            iv_sex_icon.setImageResource(R.drawable.mine_boy_baby_icon);
                        } else if (albumList.get(j).getSex() == 2) {
                            iv_sex_icon.setImageResource(R.drawable.mine_girl_baby_icon);
                        }

                        RelativeLayout rl_user_item = (RelativeLayout) wrapper.findViewById(R.id.rl_user_item);
                        // The album is stored as the tag so the shared click logic can read it
                        // back from the clicked view.
                        rl_user_item.setTag(albumList.get(j));
                        rl_user_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Baby56Family.Baby56AlbumInfo albumInfo =(Baby56Family.Baby56AlbumInfo) v.getTag();
                                if (albumInfo != null) {
                                    // Friends open the album's feed, and non-friends open the baby
                                    // editing screen, both using the same album info.
                                    if (friendPageInfo.isIsfriend()) {
                                        Baby56IntentUtil.goToFriendFeed(context, albumInfo);
                                    } else {
                                        Baby56IntentUtil.goToEditBaby(context, albumInfo);
                                    }
                                }
                            }
                        });

                        View view = wrapper.findViewById(R.id.iv_item_line);
                        // Only the last row hides its divider. With 3 albums, the row at j == 2
                        // has no line.
                        if (j == albumList.size() - 1) {
                            view.setVisibility(View.GONE);
                        }
                        poplayout.addView(wrapper);
                    }

                    // The content is revealed only after the header and rows are filled, and the
                    // loading indicator started in initUI is dismissed.
                    if (scrollview_search != null) {
                        scrollview_search.setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                } else {
                    // Failure path: the result's description is shown and the screen closes with
                    // an animation.
                    Baby56ToastUtils.showLongToast(context, result.getDesc());
                    hideLoading();
                    finishWidthAnim();
                }
            }
        });

    }

    private void initUI() {
        // The loading indicator stays until the page callback hides it.
        showLoading();
        scrollview_search = (ScrollView)findViewById(R.id.scrollview_search);
        // Hidden so that empty placeholders are not shown before the data arrives.
        scrollview_search.setVisibility(View.GONE);
        bt_addfriend = (Button)findViewById(R.id.bt_addfriend);


        iv_item_enter = (Baby56CircleDraweeView)findViewById(R.id.mine_top_user_icon);
        tv_userName = (TextView)findViewById(R.id.tv_userName);
        tv_id = (TextView)findViewById(R.id.tv_userId);
        mLoginTypeView = (ImageView)findViewById(R.id.iv_logintype);
        findViewById(R.id.iv_item_enter).setVisibility(View.GONE);
        bt_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only IS_FAMILY_MEMBER and IS_NOT_FRIEND act here. IS_ONLY_FRIEND cannot be
                // clicked because the button is disabled, and a null type does nothing.
                if (inviteMemberType == InviteMemberType.IS_FAMILY_MEMBER) {
                    Baby56Family.getInstance().setFriendRole(familyId,friendUserid, roleType, new Baby56Family.Baby56FamilyListener() {
                        @Override
                        public void onSetFriendRole(Baby56Result result) {
                            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                Baby56ToastUtils.showShortToast(context, "添加家人成功");
                                Intent intent = new Intent(context, Baby56MyFamilyActivity.class);
                                // CLEAR_TOP brings back an existing family screen and drops the
                                // activities above it instead of stacking a new copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Other screens are told to reload the member list before this one
                                // closes.
                                EventBus.getDefault().post(new ResetFamilyMember());
                                finishWidthAnim();
                            } else {
                                Baby56ToastUtils.showShortToast(context, result.getDesc());
                            }
                        }
                    });
                } else if (inviteMemberType == InviteMemberType.IS_NOT_FRIEND) {
                    // Non-friends go through the request screen, which receives the same ids, the
                    // remark and role this page received.
                    Intent intent = new Intent(context, Baby56AddFriendCheckActivity.class);
                    intent.putExtra("friend_id", friendUserid);
                    intent.putExtra("remark", remark);
                    intent.putExtra("roleType", roleType);
                    intent.putExtra("family_id", familyId);
                    // The source forwards the caller's value, defaulting to the friend page source
                    // when the launching intent set none.
                    intent.putExtra("add_friend_from_source", getIntent().getIntExtra("add_friend_from_source", Baby56AddFriendCheckActivity.AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE.getValue()));
                    context.startActivity(intent);
                }
            }
        });
        // Bound last, but before any page result can add rows to it.
        poplayout= (LinearLayout) findViewById(R.id.poplayout);
    }

}
