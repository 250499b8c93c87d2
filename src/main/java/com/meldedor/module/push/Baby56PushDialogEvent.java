/*
 * Pairs a push message with an event type for subscribers that show a dialog while the app is in
 * the foreground.
 */
package com.meldedor.module.push;

import com.meldedor.sdk.Baby56App.Baby56PushMessage;

/**
 * 推送弹出对话框事件
 */
public class Baby56PushDialogEvent {

	private Baby56PushMessage mPushMessage;
	private int mEventType;

	public Baby56PushDialogEvent(int type, Baby56PushMessage msg) {
		mEventType = type;
		mPushMessage = msg;
	}

	public Baby56PushMessage getPushMessage() {
		return mPushMessage;
	}

	public int getEventType() {
		return mEventType;
	}
}
