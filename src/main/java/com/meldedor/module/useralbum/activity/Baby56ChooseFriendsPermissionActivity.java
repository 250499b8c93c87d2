/*
 * Shows two expandable groups, family members and friends, whose members come as parcelable lists
 * in the launching intent, and lets the user grant or revoke either read or write permission for
 * each member. The "ChooseFrom" extra picks the mode once in initData, and every later step
 * branches on it. In write mode the adapter shows only members who can read, so adapter child
 * positions are indices into that filtered view. Tapping a member or a group check box changes the
 * friend-info flags, recomputes the group's all-checked flag and refreshes the list. The right
 * title button sends the two lists back with result code 3.
 */
package com.meldedor.module.useralbum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56StringUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.module.useralbum.entity.FriendGroup;
import com.meldedor.module.useralbum.widget.PinnedHeaderExpandableListView;
import com.meldedor.sdk.Baby56Family;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the header-update listener so the pinned-header list view can ask this activity for a
 * header view and rebind it to whichever group is first visible.
 */
public class Baby56ChooseFriendsPermissionActivity extends Baby56BaseActivity
        implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private Baby56CommonTitleBar titleBar;
    private PinnedHeaderExpandableListView listView;
    private PermissionExpandableAdapter permissionAdapter;
    private FriendGroup familyGroup;
    private FriendGroup friendGroup;

    private List<Baby56Family.Baby56FriendInfo> useralbumFamilyList;
    private List<Baby56Family.Baby56FriendInfo> useralbumFriendList;

    /**
     * Holds the family group at index 0 and the friends group at index 1; getChildView relies on
     * index 0 being the family group when it builds display names.
     */
    private List<FriendGroup> groupList = new ArrayList<>();

    /**
     * Mode codes read from the "ChooseFrom" extra; from stays 0 until initData, where a missing
     * extra becomes FROMREAD.
     */
    private static final int FROMREAD = 1;
    private static final int FROMEDIT = 2;
    /**
     * 当前选择的权限类型：FROMREAD 阅读权限，FROMEDIT 写权限
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_choose_friends_permission_layout);
        // initUI must run before initData, because initData sets the adapter and header listener
        // on listView.
        initUI();
        initData();
        initListener();
    }

    private void initUI() {
        titleBar = (Baby56CommonTitleBar) findViewById(R.id.titlebar_choose_friends_permission);
        // 设置titlebar
        titleBar.setChildTitle(R.string.edit_user_album);
        titleBar.setRightText(R.string.user_album_finish);

        listView = (PinnedHeaderExpandableListView) findViewById(R.id.expandable_lv_choose_friends_permission);
    }

    private void initListener() {
        titleBar.setiBarRightClick(new Baby56CommonTitleBar.IBarRightClick() {

            @Override
            public void onRightBtn(View rightView) {
                Intent intent = new Intent();
                // The lists were obtained with getParcelableArrayListExtra, which returns
                // ArrayList, so the raw casts match the type the extras were read as.
                intent.putParcelableArrayListExtra("familyList", (ArrayList) useralbumFamilyList);
                intent.putParcelableArrayListExtra("friendList", (ArrayList) useralbumFriendList);
                // The caller receives the two lists initData read, under the same extra keys, with
                // result code 3; the left button finishes without setting a result.
                setResult(3, intent);// 返回选择的用户权限信息
                finishWidthAnim();
            }
        });

        titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {

            @Override
            public void onLeftBtn(View leftView) {
                finishWidthAnim();
            }
        });

    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            useralbumFamilyList = intent.getParcelableArrayListExtra("familyList");
            useralbumFriendList = intent.getParcelableArrayListExtra("friendList");
            from = getIntent().getIntExtra("ChooseFrom", FROMREAD);

            // Each group's initial check state comes from its members, so a group starts checked
            // only if it is non-empty and every member already has the current mode's permission.
            familyGroup = new FriendGroup("我的家庭成员", checkAllChecked(from, useralbumFamilyList), useralbumFamilyList);
            friendGroup = new FriendGroup("我的好友", checkAllChecked(from, useralbumFriendList), useralbumFriendList);

            groupList.add(familyGroup);
            groupList.add(friendGroup);

            permissionAdapter = new PermissionExpandableAdapter();
            listView.setAdapter(permissionAdapter);
            // The header listener is registered after the adapter is set, since updatePinnedHeader
            // looks up groups through permissionAdapter.
            listView.setOnHeaderUpdateListener(this);

        }

    }

    /**
     * 判断当前是否全选
     *
     * @param dataFrom 数据 来自哪里 FROMREAD 判断是不是能阅读, FROMEDIT 判断是不是写权限
     * @param dataList 判断的数据
     * @return true 全选被选中 false 全选没被选中
     */
    private boolean checkAllChecked(int dataFrom, List<Baby56Family.Baby56FriendInfo> dataList) {

        // Returns true only for a non-empty list whose every member has the permission of the
        // given mode. For example, three members where one cannot read gives false in FROMREAD
        // mode, and an empty list gives false in either mode.
        boolean isAllChecked = true;
        if (dataList.size() == 0) {// 返回数据为0 全选不被选中
            isAllChecked = false;
        }
        for (Baby56Family.Baby56FriendInfo info : dataList) {
            if (dataFrom == FROMREAD) {// 处理 是否能阅读
                if (!info.isCanRead()) {
                    isAllChecked = false;
                }
            } else {// 处理 是否能写
                if (!info.isCanWrite()) {
                    isAllChecked = false;
                }
            }
        }

        return isAllChecked;
    }

    /**
     * Toggling read always clears write as well, so a member whose read permission changes never
     * keeps write permission and has to be granted it again in write mode.
     */
    private void changeCanRead(Baby56Family.Baby56FriendInfo friendInfo) {
        friendInfo.setCanRead(!friendInfo.isCanRead());
        friendInfo.setCanWrite(false);
    }

    private void changeCanReadTo(Baby56Family.Baby56FriendInfo friendInfo, boolean to) {
        friendInfo.setCanRead(to);
        friendInfo.setCanWrite(false);
    }

    /**
     * Toggling write leaves read permission unchanged.
     */
    private void changeCanWrite(Baby56Family.Baby56FriendInfo friendInfo) {
        friendInfo.setCanWrite(!friendInfo.isCanWrite());
    }

    private void changeCanWriteTo(Baby56Family.Baby56FriendInfo friendInfo, boolean to) {
        friendInfo.setCanWrite(to);
    }

    /**
     * childPosition is an adapter position, so in write mode it counts only members who can read.
     * After changing the member, the group's all-checked flag is recomputed and the list is
     * redrawn.
     */
    public void handleClick(int childPosition, int groupPosition) {

        if (from == FROMREAD) {// 处理是否能阅读的数据
            changeCanRead(groupList.get(groupPosition).getFriendList().get(childPosition));
        } else if (from == FROMEDIT) {// 处理是否能写的数据
            // Goes through getChild to map the filtered position to the real member. For example,
            // with members A (can read), B (cannot) and C (can read), childPosition 1 resolves to
            // C rather than B.
            changeCanWrite((Baby56Family.Baby56FriendInfo) permissionAdapter.getChild(groupPosition, childPosition));
        }

        List<Baby56Family.Baby56FriendInfo> childList = groupList.get(groupPosition).getFriendList();
        // The group flag is derived from all members of the group, not just the shown ones, so in
        // write mode a member without read permission keeps the group unchecked.
        boolean childrenAllIsChecked = checkAllChecked(from, childList);
        groupList.get(groupPosition).setChecked(childrenAllIsChecked);

        permissionAdapter.notifyDataSetChanged();
    }

    @Override
    public View getPinnedHeader() {
        // The layout is inflated without a parent, so it carries no layout params of its own; the
        // params are set explicitly to make the header span the full width.
        View headerView = getLayoutInflater().inflate(R.layout.item_expandable_choose_friends_permission, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, final int firstVisibleGroupPos) {
        FriendGroup firstVisibleGroup = (FriendGroup) permissionAdapter.getGroup(firstVisibleGroupPos);

        TextView textview = (TextView) headerView.findViewById(R.id.tv_item_expandable_name);
        textview.setText(firstVisibleGroup.getGroupName());

        final ImageView arrow = (ImageView) headerView.findViewById(R.id.iv_item_expandable_arrow);

        CheckBox cb = (CheckBox) headerView.findViewById(R.id.cb_item_expandable_group);
        // A new click handler bound to the current first visible group is attached on every
        // update, so clicking the pinned check box acts on the group shown in the header.
        cb.setOnClickListener(new Group_Check_Click(firstVisibleGroupPos));
        List<Baby56Family.Baby56FriendInfo> firstVisibleList = firstVisibleGroup.getFriendList();
        // The header check box is computed from the members rather than from the group's stored
        // flag.
        boolean allChildChecked = checkAllChecked(from, firstVisibleList);
        cb.setChecked(allChildChecked);
        if (listView.isGroupExpanded(firstVisibleGroupPos)) {
            arrow.setImageResource(R.drawable.useralbum_arrow_down);
        } else {
            arrow.setImageResource(R.drawable.useralbum_arrow_right);
        }

        // Clicking the header outside the check box toggles that group's expansion and swaps the
        // arrow to match.
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listView.isGroupExpanded(firstVisibleGroupPos)) {
                    listView.collapseGroup(firstVisibleGroupPos);
                    arrow.setImageResource(R.drawable.useralbum_arrow_right);
                } else {
                    listView.expandGroup(firstVisibleGroupPos);
                    arrow.setImageResource(R.drawable.useralbum_arrow_down);
                }
            }
        });
    }

    /**
     * Handles a group check box click. It flips the group's flag, then pushes the new value to
     * every member of the full list, including members hidden in write mode. In read mode
     * unchecking revokes both read and write for all members; in write mode checking grants write
     * only to members who can read.
     */
    class Group_Check_Click implements View.OnClickListener {

        private int groupPosition;

        Group_Check_Click(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // 走一遍改变group check 的状态
            groupList.get(groupPosition).changeChecked();

            int childrenCount = groupList.get(groupPosition).getFriendList().size();

            boolean groupIsChecked = groupList.get(groupPosition).isChecked();

            for (int i = 0; i < childrenCount; i++) {
                if (from == Baby56ChooseFriendsPermissionActivity.FROMREAD) { // 设置阅读权限
                    Baby56Family.Baby56FriendInfo friendInfo = groupList.get(groupPosition).getFriendList().get(i);// 从当前组列表中拿出成员信息
                    changeCanReadTo(friendInfo, groupIsChecked);// 处理成员是否能阅读数据
                } else if (from == Baby56ChooseFriendsPermissionActivity.FROMEDIT) {// 设置写权限
                    Baby56Family.Baby56FriendInfo member = groupList.get(groupPosition).getFriendList().get(i);
                    // For example, checking the group in write mode with members A (can read) and
                    // B (cannot) gives A write permission and leaves B without it.
                    changeCanWriteTo(member, groupIsChecked && member.isCanRead());// 处理成员是否能写数据

                }
                permissionAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Captures the group and child adapter positions at bind time, so getChildView attaches a
     * fresh instance each time a recycled row is rebound.
     */
    class Child_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        public Child_CheckBox_Click(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            handleClick(childPosition, groupPosition);
        }
    }

    /**
     * Serves the two groups from groupList; child counts and child lookups depend on the current
     * mode and on each member's read flag.
     */
    class PermissionExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // In write mode walks the full list counting only members who can read and returns the
            // one whose count equals childPosition; otherwise returns the element at childPosition
            // in the full list, which is also the path read mode takes.
            List<Baby56Family.Baby56FriendInfo> friends = groupList.get(groupPosition).getFriendList();
            if (from == Baby56ChooseFriendsPermissionActivity.FROMEDIT) {// 写权限只计算有阅读权限的人
                int index = 0;
                for (Baby56Family.Baby56FriendInfo friend : friends) {
                    if (friend.isCanRead()) {
                        if (index == childPosition) {
                            return friend;
                        }
                        index++;
                    }
                }
            }
            return friends.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts only members who can read in write mode, which keeps the count in step with
            // the positions getChild maps; read mode counts every member.
            int count = 0;
            if (from == Baby56ChooseFriendsPermissionActivity.FROMEDIT) {// 写权限只计算有阅读权限的人

                List<Baby56Family.Baby56FriendInfo> friends = groupList.get(groupPosition).getFriendList();

                for (Baby56Family.Baby56FriendInfo friend : friends) {
                    if (friend.isCanRead()) {
                        count++;
                    }

                }

            } else {
                count = groupList.get(groupPosition).getFriendList().size();
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            FriendGroup group = (FriendGroup) getGroup(groupPosition);
            GroupViewHolder groupViewHolder;
            // Inflates a row only when no recycled view is given, and keeps its child views in a
            // holder stored as the tag so rebinding skips findViewById.
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();

                convertView = LayoutInflater.from(Baby56ChooseFriendsPermissionActivity.this).inflate(
                        R.layout.item_expandable_choose_friends_permission, null);
                groupViewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_item_expandable_arrow);
                groupViewHolder.groupName = (TextView) convertView.findViewById(R.id.tv_item_expandable_name);
                groupViewHolder.checkAll = (CheckBox) convertView.findViewById(R.id.cb_item_expandable_group);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // 添加分类箭头
            if (!isExpanded) {
                groupViewHolder.arrow.setImageResource(R.drawable.useralbum_arrow_right);
            } else {
                groupViewHolder.arrow.setImageResource(R.drawable.useralbum_arrow_down);
            }
            // 添加组名
            groupViewHolder.groupName.setText(group.getGroupName());

            // 添加是否全选
            groupViewHolder.checkAll.setChecked(group.isChecked());
            // The click listener is reattached on every bind because a recycled row may now show a
            // different group position.
            groupViewHolder.checkAll.setOnClickListener(new Group_Check_Click(groupPosition));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            Baby56Family.Baby56FriendInfo friend = (Baby56Family.Baby56FriendInfo) getChild(groupPosition, childPosition);
            FriendsViewHolder friendsViewHolder;
            if (convertView == null) {
                friendsViewHolder = new FriendsViewHolder();
                convertView = LayoutInflater.from(Baby56ChooseFriendsPermissionActivity.this).inflate(
                        R.layout.item_expandable_one_friend_permission, null);
                friendsViewHolder.head = (Baby56CircleDraweeView) convertView
                        .findViewById(R.id.cdv_item_expandable_one_head);
                friendsViewHolder.checkOne = (CheckBox) convertView.findViewById(R.id.cb_item_expandable_one);
                convertView.setTag(friendsViewHolder);
            } else {
                friendsViewHolder = (FriendsViewHolder) convertView.getTag();
            }

            friendsViewHolder.head.setImageUrl(friend.getUserPic() + "");
            String name;
            if (Baby56StringUtils.isEmpty(friend.getRemark())) {
                name = friend.getUserName();
            } else {
                name = friend.getRemark();
            }
            // Family rows show the user name with the remark in parentheses, for example userName
            // "u1" and remark "r1" give "u1(r1)". Friend rows show the remark alone, or the user
            // name when the remark is empty.
            if (groupPosition == 0) {
                String remarkName;
                if (Baby56StringUtils.isEmpty(friend.getRemark())) {
                    remarkName = "";
                } else {
                    remarkName = "(" + friend.getRemark() + ")";
                }
                name = friend.getUserName() + remarkName;
            }
            friendsViewHolder.checkOne.setText(name);
            // The row's check box reflects read permission in read mode and write permission in
            // write mode.
            if (from == FROMREAD) {// 判断数据是来自读人还是写人
                friendsViewHolder.checkOne.setChecked(friend.isCanRead());
            } else if (from == FROMEDIT) {// 判断有写权限的人
                friendsViewHolder.checkOne.setChecked(friend.isCanWrite());
            }
            // The listener carries this bind's positions, so handleClick receives the filtered
            // position that getChild expects in write mode.
            friendsViewHolder.checkOne.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupViewHolder {
            ImageView arrow;
            TextView groupName;
            CheckBox checkAll;
        }

        class FriendsViewHolder {
            Baby56CircleDraweeView head;
            CheckBox checkOne;
        }

    }

}
