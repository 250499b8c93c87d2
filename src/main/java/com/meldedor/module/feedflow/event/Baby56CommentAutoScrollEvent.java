/*
 * Carries a comment's top position so a receiver can work out how far to scroll.
 */
package com.meldedor.module.feedflow.event;

public class Baby56CommentAutoScrollEvent {
	private int commentTop;

	public Baby56CommentAutoScrollEvent(int commentTop) {
		this.commentTop = commentTop;
	}

	/**
	 * Example: commentTop 300 with a bottom of 450 gives 150; any bottom at or above 300 gives 0.
	 */
	public int getDistance(int currentCommentBottom) {
		return currentCommentBottom > commentTop ? currentCommentBottom
				- commentTop : 0;
	}

}
