/*
 * Carries a single flag telling subscribers whether to start the animation.
 */
package com.meldedor.module.feedflow.event;

/**
 * 更新我的baby list flow动画
 *
 */
public class Baby56UpdateAnimEvent {

	private boolean start;

	public Baby56UpdateAnimEvent(boolean start) {
		this.start = start;
	}

	public boolean isStart() {
		return start;
	}

}
