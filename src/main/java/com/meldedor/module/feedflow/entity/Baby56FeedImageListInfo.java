/*
 * Pairs a feed's media entries with one separate text entry, both of the SDK stream's feed-info
 * type. The constructor and setters store the given references as they are, so a caller's later
 * changes to the list show through here.
 */
package com.meldedor.module.feedflow.entity;

import com.meldedor.sdk.Baby56FeedStream;

import java.util.List;

public class Baby56FeedImageListInfo {
	private List<Baby56FeedStream.Baby56FeedInfo> mediaList;
	private Baby56FeedStream.Baby56FeedInfo feedText;
	
	public Baby56FeedImageListInfo(List<Baby56FeedStream.Baby56FeedInfo> mediaList, Baby56FeedStream.Baby56FeedInfo feedText) {
		this.mediaList = mediaList;
		this.feedText = feedText;
	}

	public List<Baby56FeedStream.Baby56FeedInfo> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<Baby56FeedStream.Baby56FeedInfo> mediaList) {
		this.mediaList = mediaList;
	}

	public Baby56FeedStream.Baby56FeedInfo getFeedText() {
		return feedText;
	}

	public void setFeedText(Baby56FeedStream.Baby56FeedInfo feedText) {
		this.feedText = feedText;
	}
}
