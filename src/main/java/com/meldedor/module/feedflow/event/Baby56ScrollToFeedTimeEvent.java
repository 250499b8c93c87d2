package com.meldedor.module.feedflow.event;

/**
 * Asks the feed of the given album to scroll to the day of feedTime.
 */
public class Baby56ScrollToFeedTimeEvent {

	private String feedTime;
	private int albumId;

	public Baby56ScrollToFeedTimeEvent(String feedTime, int albumId) {
		this.feedTime = feedTime;
		this.albumId = albumId;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public int getAlbumId() {
		return albumId;
	}
}
