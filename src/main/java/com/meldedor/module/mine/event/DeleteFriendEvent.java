package com.meldedor.module.mine.event;

/**
 * 删除好友
 *
 */
public class DeleteFriendEvent {
}
