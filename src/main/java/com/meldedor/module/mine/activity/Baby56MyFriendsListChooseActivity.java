/*
 * Shows the user's friend list so that one friend can be given a role in a family. The role and
 * family id arrive as intent extras. Friends are loaded asynchronously through Baby56Family, and
 * tapping a row sends setFriendRole for that friend. On success the screen posts
 * SetFriendRoleEvent and closes.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.mine.adapter.MyFriendListAdapter;
import com.meldedor.module.mine.event.SetFriendRoleEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 功能:给好友添加角色
 */
public class Baby56MyFriendsListChooseActivity extends Baby56BaseActivity {

    private static final String TAG = Baby56MyFriendsListChooseActivity.class.getSimpleName();
    private ListView my_friends_list;
    private LinearLayout ll_no_friend;// 暂无好友

    private List<Baby56Family.Baby56FriendInfo> mFriendList;
    private Context context;
    /**
     * Read from the "click_role" extra; it is -1 when the caller sent none, and that value is
     * passed to setFriendRole unchanged.
     */
    private int inviterole;// 要给好友设置的角色
    private int friendUserid;
    private int familyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends_list_choose);
        context = this;
        // Both extras default to -1 if missing; neither is checked before the request is sent.
        inviterole = getIntent().getIntExtra("click_role", -1);
        familyId = getIntent().getIntExtra("family_id", -1);
        initTitleBar(R.string.my_friends_list);

        initView();
        getMyfriendlist();
    }

    private void initView() {

        my_friends_list = (ListView) findViewById(R.id.my_friends_list);
        ll_no_friend = (LinearLayout) findViewById(R.id.ll_no_friend);


        my_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guards clicks made before the list has loaded; position indexes mFriendList
                // directly because it is the same list handed to the adapter.
                if (mFriendList != null && mFriendList.size() > 0) {

                    // setFamilyRole reads this field rather than taking a parameter, so it must be
                    // assigned first.
                    friendUserid = mFriendList.get(position).getUserId();
                    setFamilyRole();
                }

            }
        });
    }

    /**
     * Only a successful result changes the UI; on failure the list stays empty and the no-friends
     * layout stays hidden.
     */
    private void getMyfriendlist() {
        Baby56Family.getInstance().getFrindsList(new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetFriendsList(List<Baby56Family.Baby56FriendInfo> allFriendInfoList, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    mFriendList = allFriendInfoList;
                    // An empty list shows the empty-state layout and sets no adapter, so clicks
                    // cannot reach the item listener.
                    if (allFriendInfoList.size() == 0) {
                        ll_no_friend.setVisibility(View.VISIBLE);
                    } else {
                        my_friends_list.setAdapter(new MyFriendListAdapter(allFriendInfoList,context));
                    }
                }

            }
        });
    }


    /**
     * 设置好友角色[向家庭中添加角色]
     */
    private void setFamilyRole() {
        Baby56Family.getInstance().setFriendRole(familyId, friendUserid, inviterole, new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onSetFriendRole(Baby56Result result) {
                // On success the SetFriendRoleEvent is posted before the screen finishes. A failed
                // result leaves the screen open and shows a message.
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showLongToast(context, "添加成功");
                    EventBus.getDefault().post(new SetFriendRoleEvent());
                    finishWidthAnim();
                } else {
                    Baby56ToastUtils.showLongToast(context, "添加失败");
                }
            }
        });
    }


}
