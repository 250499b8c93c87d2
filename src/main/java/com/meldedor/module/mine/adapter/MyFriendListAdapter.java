/*
 * Shows a list of friends, one row per entry in the given list. Each row shows the friend's
 * picture. If the friend has a remark, the remark is the main label and the name sits below it
 * with a prefix; if not, the name alone is the main label. Rows are reused through a ViewHolder
 * kept in each row view's tag, so a row's layout is inflated and its views looked up only once.
 */
package com.meldedor.module.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.sdk.Baby56Family;

import java.util.List;

public class MyFriendListAdapter extends BaseAdapter {
    private List<Baby56Family.Baby56FriendInfo> friendList;
    private Context mContext;

    public MyFriendListAdapter(List<Baby56Family.Baby56FriendInfo> friendList, Context context) {
        this.friendList = friendList;
        this.mContext = context;
    }

    /**
     * A null list gives zero rows instead of throwing.
     */
    public int getCount() {
        return friendList != null ? friendList.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a reused convertView already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.mine_user_friend_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.reMark = (TextView) convertView.findViewById(R.id.tv_userRemark);
            holder.faceView = (Baby56CircleDraweeView) convertView
                    .findViewById(R.id.babyImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = friendList.get(position).getUserPic();
        holder.faceView.setImageUrl(url);
        String name = friendList.get(position).getUserName();
        String remark = friendList.get(position).getRemark();
        // A reused row may have had the name label set GONE, so it is set back to VISIBLE before
        // it is filled.
        if (!TextUtils.isEmpty(remark)) {
            holder.name.setVisibility(View.VISIBLE);
            holder.reMark.setText(remark);
            holder.name.setText("昵称：" + name);
        } else {
            // The name takes the main label's place, and the empty secondary label is hidden.
            holder.reMark.setText(name);
            holder.name.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        Baby56CircleDraweeView faceView;
        TextView name;
        TextView reMark;
    }
}
