/*
 * Screen where the user edits a verification message and sends a friend invitation tied to a
 * family. Intent extras supply the friend id, remark, chosen role, family id and the page that
 * opened the screen. The role sets the relationship label and the starting state of the privilege
 * switch, which the user may then flip. Send reads the message, packs everything into a
 * Baby56InviteFriendInfo and calls Baby56Family.inviteFriend. On success it returns to the friends
 * screen matching the source page and finishes; on failure it shows the result's description.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.module.mine.widget.SwitchButton;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

public class Baby56AddFriendCheckActivity extends Baby56BaseActivity {

    /**
     * Codes for the page that opened this screen, passed as the int extra
     * "add_friend_from_source".
     */
    public enum AddFriendFromSource {

        CREATE_BABY_FRIEND_PAGE(1), MY_FRIEND_ACTIVITY_PAGE(2);

        private int value;

        public int getValue() {
            return value;
        }

        private AddFriendFromSource(int v) {
            value = v;
        }

        /**
         * Linear scan over the constants; an unknown code such as 3 returns null, which
         * inviteFriend treats like MY_FRIEND_ACTIVITY_PAGE because it only tests for
         * CREATE_BABY_FRIEND_PAGE.
         */
        public static AddFriendFromSource getInstance(int v) {
            for (AddFriendFromSource source : AddFriendFromSource.values()) {
                if (source.value == v) {
                    return source;
                }
            }
            return null;
        }

    }

    private static final String TAG = "AddFriendCheckActivity";

    private Context mContext;

    private AddFriendFromSource fromSource;
    private TextView tv_back;
    private EditText sendText;
    private TextView tv_send;
    private SwitchButton toggleButton;

    private String sendContent;
    private String mRemark;
    private TextView check_tv_relationship;
    private boolean isPrivilege;

    private int mChooseRole;
    private int mFamilyId = 0;
    private int mFriendUserId;
    private Baby56User.Baby56UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_check_layout);
        mContext = this;
        // Read before initViews, which uses the nickname for the default message text.
        mUserInfo = Baby56User.getInstance().getUserInfo();
        parseIntent();
        initViews();

    }

    private void parseIntent() {
        Intent intent = getIntent();
        mFriendUserId = intent.getIntExtra("friend_id", 0);
        mRemark = intent.getStringExtra("remark");
        // A missing role defaults to 8 and -1 is also mapped to 8; 8 falls into the default branch
        // of viewsChooseVisible, giving the friend label with privilege off.
        mChooseRole = getIntent().getIntExtra("roleType", 8);
        if (mChooseRole == -1) {
            mChooseRole = 8;
        }
        mFamilyId = getIntent().getIntExtra("family_id", 0);
        fromSource = AddFriendFromSource.getInstance(getIntent().getIntExtra("add_friend_from_source", AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE.value));
    }

    private void initViews() {
        toggleButton = (SwitchButton) findViewById(R.id.togbutton);
        sendText = (EditText) findViewById(R.id.et_sendtext);
        sendText.setHint("输入验证信息，等待对方通过");
        sendText.setText("我是" + mUserInfo.getNickName());
        // Seeds sendContent from the default text; the send handler reads the field again, so
        // later edits are picked up.
        sendContent = sendText.getText().toString();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWidthAnim();
            }
        });
        tv_send = (TextView) findViewById(R.id.tv_send);
        check_tv_relationship = (TextView) findViewById(R.id.check_tv_relationship);
        // Keeps isPrivilege equal to the switch, so the invite sends whatever state the user left
        // it in.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isPrivilege = true;
                } else {

                    isPrivilege = false;
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Baby56Utils.hideKeyBoard(Baby56AddFriendCheckActivity.this);
                sendContent = sendText.getText().toString();
                inviteFriend(sendContent);
            }
        });

        // Runs last because it needs both check_tv_relationship and toggleButton already looked
        // up.
        viewsChooseVisible();
    }

    private void viewsChooseVisible() {
        // Roles 1 to 6 are family relations that start with the switch on and privilege granted;
        // any other value, including the default 8, is labelled a friend with privilege off.
        switch (mChooseRole) {
        case 1:
            check_tv_relationship.setText(R.string.father);
            toggleButton.setChecked(true);
            isPrivilege = true;
            break;
        case 2:
            check_tv_relationship.setText(R.string.mother);
            toggleButton.setChecked(true);
            isPrivilege = true;
            break;
        case 3:

            check_tv_relationship.setText(R.string.grandpa);
            toggleButton.setChecked(true);
            isPrivilege = true;
            break;
        case 4:
            check_tv_relationship.setText(R.string.grandma);
            toggleButton.setChecked(true);
            isPrivilege = true;
            break;
        case 5:
            check_tv_relationship.setText(R.string.maternal_grandpa);
            toggleButton.setChecked(true);
            isPrivilege = true;
            break;
        case 6:
            check_tv_relationship.setText(R.string.maternal_grandma);
            toggleButton.setChecked(true);
            isPrivilege = true;
            break;

        default:
            check_tv_relationship.setText(R.string.friend);
            toggleButton.setChecked(false);
            isPrivilege = false;
            break;
        }
    }

    private void inviteFriend(String message) {
        // Role, remark and family id come from the intent; the message and isPrivilege are taken
        // as they stand at send time.
        Baby56Family.Baby56InviteFriendInfo inviteInfo = new Baby56Family.Baby56InviteFriendInfo(mFriendUserId, mFamilyId, mChooseRole, mRemark, message, isPrivilege);

        Baby56Family.getInstance().inviteFriend(inviteInfo, new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onInviteFriend(Baby56Result result) {
                // On success, CLEAR_TOP brings an existing instance of the target list screen
                // forward and removes activities above it, and finishWidthAnim then closes this
                // screen.
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showShortToast(mContext, "邀请成功，等待好友验证");
                    if (fromSource == AddFriendFromSource.CREATE_BABY_FRIEND_PAGE) {
                        Intent intent = new Intent(mContext, Baby56AddFriendsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(mContext, Baby56MyFriendsListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finishWidthAnim();
                } else {
                    // On failure the screen stays open, so the user can edit the message and send
                    // again.
                    Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                }
            };
        });

    }

}
