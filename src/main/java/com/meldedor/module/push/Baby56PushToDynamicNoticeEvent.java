/*
 * Holds an integer type for subscribers of a dynamic-notice event.
 */
package com.meldedor.module.push;

public class Baby56PushToDynamicNoticeEvent {
	private int iType = 0;

	public Baby56PushToDynamicNoticeEvent(int type) {
		iType = type;
	}

	public int getType() {
		return iType;
	}
}
