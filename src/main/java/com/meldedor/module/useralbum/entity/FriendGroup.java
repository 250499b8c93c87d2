/*
 * Holds one named group of friends plus a checked flag as a plain mutable model. The flag can be
 * set directly or flipped with changeChecked. The friend list is stored and returned by reference,
 * so changes made through a caller's list show up here.
 */
package com.meldedor.module.useralbum.entity;

import com.meldedor.sdk.Baby56Family;

import java.util.ArrayList;
import java.util.List;

public class FriendGroup {
    private String groupName;
    private boolean isChecked;
    /**
     * The only constructor always overwrites this empty list with its argument, so passing null
     * leaves the field null.
     */
    private List<Baby56Family.Baby56FriendInfo> friendList = new ArrayList<Baby56Family.Baby56FriendInfo>();


    public FriendGroup(String groupName, boolean isChecked, List<Baby56Family.Baby56FriendInfo> friendList) {
        this.groupName = groupName;
        this.isChecked = isChecked;
        this.friendList = friendList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<Baby56Family.Baby56FriendInfo> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<Baby56Family.Baby56FriendInfo> friendList) {
        this.friendList = friendList;
    }

    public void changeChecked() {
        isChecked = !isChecked;
    }
}
