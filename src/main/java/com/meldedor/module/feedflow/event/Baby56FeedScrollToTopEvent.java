/*
 * Carries no data; subscribers act on its type alone.
 */
package com.meldedor.module.feedflow.event;

/**
 * 滚动listview到第0位置event
 *
 */
public class Baby56FeedScrollToTopEvent {

	public Baby56FeedScrollToTopEvent() {

	}

}
