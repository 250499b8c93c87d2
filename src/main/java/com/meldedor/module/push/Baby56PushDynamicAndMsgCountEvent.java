/*
 * Wraps a push message so EventBus subscribers can update dynamics and message counts.
 */
package com.meldedor.module.push;

import com.meldedor.sdk.Baby56App.Baby56PushMessage;

public class Baby56PushDynamicAndMsgCountEvent {

	private Baby56PushMessage mMsg;

	public Baby56PushDynamicAndMsgCountEvent(Baby56PushMessage msg) {
		this.mMsg = msg;
	}

	public Baby56PushMessage getMsg() {
		return mMsg;
	}
}
