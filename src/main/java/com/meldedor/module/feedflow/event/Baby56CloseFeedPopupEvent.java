/*
 * Carries no data; its type alone tells subscribers to close the publish popup.
 */
package com.meldedor.module.feedflow.event;

/**
 * 关闭发布界面popwindow
 *
 */
public class Baby56CloseFeedPopupEvent {

	public Baby56CloseFeedPopupEvent() {

	}

}
