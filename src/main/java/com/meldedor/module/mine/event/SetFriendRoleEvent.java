package com.meldedor.module.mine.event;

/**
 * 设置好友角色
 *
 */
public class SetFriendRoleEvent {
}
