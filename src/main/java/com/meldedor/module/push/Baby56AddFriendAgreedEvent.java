/*
 * Carries no data; posting it only signals that a friend request was accepted.
 */
package com.meldedor.module.push;

/**
 * 添加好友已同意通知
 *
 */
public class Baby56AddFriendAgreedEvent {
    
	public Baby56AddFriendAgreedEvent() {
		
	}
}
