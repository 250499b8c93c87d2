/*
 * Lists the user's friends and, depending on the action_type extra, either opens a friend's detail
 * screen or gives the tapped friend a role in a family tree. initData fetches the list from the
 * Baby56Family singleton. On success it fills mFriendList and the adapter, or shows an empty
 * layout when there are no friends. In friend-to-family mode, a tap calls setFriendRole; on
 * success it posts SetFriendRoleEvent and closes the screen. Friend deletions, remark changes and
 * accepted friend requests that arrive over the event bus re-run initData.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.mine.adapter.MyFriendListAdapter;
import com.meldedor.module.mine.event.DeleteFriendEvent;
import com.meldedor.module.mine.event.SetFriendRemarkEvent;
import com.meldedor.module.mine.event.SetFriendRoleEvent;
import com.meldedor.module.push.Baby56AddFriendAgreedEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Baby56MyFriendsListActivity extends Baby56BaseActivity{

    /**
     * Key of the launch bundle that must hold the int values clickRole and familyId when the
     * screen runs in friend-to-family mode.
     */
    public static final String FAMILY_TREE_INFO = "family_tree_info";
    /**
     * action_type values: this one shows the add-friend button, and FRIEND_TO_FAMILY turns taps
     * into role assignment. Any other value, or none, makes taps open friend details.
     */
    public static final String SHOW_FRIEND_LIST = "show_friend_list";
    public static final String FRIEND_TO_FAMILY = "friend_to_family";
    public static final String ActionType = "action_type";

    /**
     * Key of the launch bundle with the babyName and babyPic strings, read when the add-friend
     * button is tapped.
     */
    public static final String BABY_INFO = "baby_info";


    private ListView my_friends_list;
    private LinearLayout ll_no_friend;
    /**
     * Set only by a successful load; item clicks are ignored while it is null or empty.
     */
    private List<Baby56Family.Baby56FriendInfo> mFriendList;
    private Context context;
    /**
     * Copy of the action_type extra; it may be null, which the constant-first equals calls below
     * accept.
     */
    private String from;
    private ImageView mAddFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends_list_choose);
        showLoading();
        context = this;
        from = getIntent().getStringExtra(ActionType);
        initView();
        initData();
    }

    private void initView() {
        ImageView backView = (ImageView) findViewById(R.id.img_user_album_detail_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWidthAnim();
            }
        });
        my_friends_list = (ListView)findViewById(R.id.my_friends_list);
        ll_no_friend = (LinearLayout)findViewById(R.id.ll_no_friend);
        mAddFriend = (ImageView) findViewById(R.id.add_friend_view);
        mAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Baby56StatisticUtil.getInstance().reportMineAddType(2);
                // Requires the launching intent to carry the BABY_INFO bundle.
                Bundle bundle = getIntent().getBundleExtra(BABY_INFO);
                String babyName = bundle.getString("babyName");
                String babyPic = bundle.getString("babyPic");
                Baby56IntentUtil.goToAddFriend(context, 8,babyName,babyPic,0);
            }
        });
        // Shown only in show-friend-list mode; otherwise the button keeps the visibility set in
        // the layout.
        if(SHOW_FRIEND_LIST.equals(from)){
            mAddFriend.setVisibility(View.VISIBLE);
        }
        my_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(mFriendList != null){
                    if(mFriendList.size() > 0){
                        if(FRIEND_TO_FAMILY.equals(from)){
                            // Example: with clickRole 3 and familyId 42 in the bundle, tapping a
                            // friend whose user ID is 1005 calls setFamilyRole(42, 1005, 3). A
                            // missing int key reads as 0.
                            int friendUserid = mFriendList.get(position).getUserId();
                            Bundle bundle = getIntent().getBundleExtra(Baby56MyFriendsListActivity.FAMILY_TREE_INFO);
                            int inviterole = bundle.getInt("clickRole");
                            int familyId = bundle.getInt("familyId");
                            // Loading stays up until setFriendRole reports back.
                            showLoading();
                            setFamilyRole(familyId,friendUserid,inviterole);
                        }else{
                            Intent intent = new Intent(context,Baby56MyFriendInfoDetailActivity.class);
                            // Passes the friend's user ID and role type to the detail screen as
                            // extras.
                            intent.putExtra("friend_id",mFriendList.get(position).getUserId());
                            intent.putExtra("friend_roletype", mFriendList.get(position).getRole());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        // Only a success state updates the list; any other state hides loading and shows a toast.
        Baby56Family.getInstance().getFrindsList(new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetFriendsList(List<Baby56Family.Baby56FriendInfo> friendsList, Baby56Result result) {
                if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
                    mFriendList = friendsList;
                    if(friendsList.size() == 0){
                        my_friends_list.setVisibility(View.GONE);
                        ll_no_friend.setVisibility(View.VISIBLE);
                    }else{
                        my_friends_list.setVisibility(View.VISIBLE);
                        ll_no_friend.setVisibility(View.GONE);
                        // A new adapter is built on every successful load, so reloads triggered by
                        // events replace the list contents rather than adding to them.
                        MyFriendListAdapter adapter = new MyFriendListAdapter(friendsList,context);
                        my_friends_list.setAdapter(adapter);
                    }
                    hideLoading();
                }else{
                    hideLoading();
                    Baby56ToastUtils.showLongToast(context,"加载失败");
                }
            }
        });
    }


    /**
     * Closes the screen only on success, after posting SetFriendRoleEvent so that subscribers such
     * as the family screen reload. On failure the user stays on the list and can tap again.
     */
    private void setFamilyRole(int familyId,int friendUserid,int roleInFamily) {
        Baby56Family.getInstance().setFriendRole(familyId, friendUserid,roleInFamily, new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onSetFriendRole(Baby56Result result){
                if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
                    hideLoading();
                    Baby56ToastUtils.showLongToast(context,"添加成功");
                    EventBus.getDefault().post(new SetFriendRoleEvent());
                    finishWidthAnim();
                }else{
                    hideLoading();
                    Baby56ToastUtils.showLongToast(context,"添加失败");
                }
            }
        });
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    public void onEventMainThread(DeleteFriendEvent event) {
        // Unlike onCreate, these event-driven reloads do not show the loading indicator first; the
        // list simply refreshes when the callback arrives.
        initData();
        checkWhetherHasAlbum();
    }

    public void onEventMainThread(SetFriendRemarkEvent event) {
        initData();
    }

    public void onEventMainThread(Baby56AddFriendAgreedEvent event) {
        initData();
    }
}
