package com.meldedor.module.feedflow.event;

/**
 * Asks the feed screens to reload. An upload event also carries the album and the feed time of
 * the new item, so the album shown can scroll to it.
 */
public class Baby56UpdateFeedEvent {

	// 更新类型，调用方传入 0 / 2 / -1
	private int updateType;
	private String newFeedTime;
	private boolean isUpload = false;
	private int albumId;

	public Baby56UpdateFeedEvent(int updateType) {
		this.updateType = updateType;
	}

	public Baby56UpdateFeedEvent(int updateType, String newFeedTime, boolean isUpload, int albumId) {
		this.updateType = updateType;
		this.newFeedTime = newFeedTime;
		this.isUpload = isUpload;
		this.albumId = albumId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getNewFeedTime() {
		return newFeedTime;
	}
}
