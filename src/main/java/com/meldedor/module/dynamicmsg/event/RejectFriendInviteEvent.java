package com.meldedor.module.dynamicmsg.event;

/**
 * 拒绝好友邀请事件
 * 使用场景：当有点击拒绝好友邀请时，需要将对应的视图进行刷新处理.
 */
public class RejectFriendInviteEvent {
}
