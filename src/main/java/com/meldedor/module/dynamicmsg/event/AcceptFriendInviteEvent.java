package com.meldedor.module.dynamicmsg.event;

/**
 * 接受好友邀请事件
 * 使用场景:当用户接受好友邀请后，将对应的相对应的视图进行刷新处理时.
 */
public class AcceptFriendInviteEvent {
}
