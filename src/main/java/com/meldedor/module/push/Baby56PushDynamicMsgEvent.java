/*
 * Wraps a push message so EventBus subscribers can react to a praise or comment push.
 */
package com.meldedor.module.push;

import com.meldedor.sdk.Baby56App.Baby56PushMessage;

public class Baby56PushDynamicMsgEvent {

	private Baby56PushMessage mMsg;

	public Baby56PushDynamicMsgEvent(Baby56PushMessage msg) {
		this.mMsg = msg;
	}

	public Baby56PushMessage getMsg() {
		return mMsg;
	}
}
