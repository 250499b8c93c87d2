/*
 * Bundles what one feed-list cell shows: its media entries, photo and video counts, time and
 * location strings, a display type from the item view holder, a separate text entry, and its
 * comments and praises. Values are stored exactly as passed; nothing here derives the counts from
 * the media list or keeps the fields consistent with each other, so whoever builds the cell must
 * supply matching numbers.
 */
package com.meldedor.module.feedflow.event;

import com.meldedor.module.feedflow.widget.Baby56FeedItemViewHolder;
import com.meldedor.sdk.Baby56FeedStream;

import java.util.List;

public class Baby56FeedCellData {

	private List<Baby56FeedStream.Baby56FeedInfo> feedList;

	// 视频数量
	private int videoCount = 0;

	// 照片数量
	private int photoCount = 0;

	// 时间
	private String feedTime;

	// 类型
	private Baby56FeedItemViewHolder.Baby56FeedItemType itemType;

	// 地点
	private String location;
	
	/**
	 * Text entry of the feed, kept apart from the media entries in feedList.
	 */
	private Baby56FeedStream.Baby56FeedInfo feedText;
	
	private List<Baby56FeedStream.Baby56CommentInfo> commentList;
	
	private List<Baby56FeedStream.Baby56PraiseInfo> praiseList;

	/**
	 * The parameters take photoCount before videoCount, the reverse of the field order, so
	 * swapping the two arguments would silently swap the counts shown.
	 */
	public Baby56FeedCellData(List<Baby56FeedStream.Baby56FeedInfo> feedList,
			int photoCount, int videoCount, String feedTime,
			Baby56FeedItemViewHolder.Baby56FeedItemType itemType, String location, Baby56FeedStream.Baby56FeedInfo feedText
			, List<Baby56FeedStream.Baby56CommentInfo> commentList, List<Baby56FeedStream.Baby56PraiseInfo> praiseList) {
		this.feedList = feedList;
		this.videoCount = videoCount;
		this.photoCount = photoCount;
		this.feedTime = feedTime;
		this.itemType = itemType;
		this.location = location;
		this.feedText = feedText;
		// Comment and praise lists are kept by reference, so changes made to them elsewhere show
		// up in this cell.
		this.commentList = commentList;
		this.praiseList = praiseList;
	}
	
	public List<Baby56FeedStream.Baby56CommentInfo> getCommentList() {
		return commentList;
	}

	public void setCommentList(
			List<Baby56FeedStream.Baby56CommentInfo> commentList) {
		this.commentList = commentList;
	}

	public List<Baby56FeedStream.Baby56PraiseInfo> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<Baby56FeedStream.Baby56PraiseInfo> praiseList) {
		this.praiseList = praiseList;
	}

	public Baby56FeedStream.Baby56FeedInfo getFeedText() {
		return feedText;
	}

	public void setFeedText(Baby56FeedStream.Baby56FeedInfo feedText) {
		this.feedText = feedText;
	}

	public List<Baby56FeedStream.Baby56FeedInfo> getFeedList() {
		return feedList;
	}

	public void setFeedList(List<Baby56FeedStream.Baby56FeedInfo> feedList) {
		this.feedList = feedList;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public void setFeedTime(String feedTime) {
		this.feedTime = feedTime;
	}

	public Baby56FeedItemViewHolder.Baby56FeedItemType getItemType() {
		return itemType;
	}

	public void setItemType(Baby56FeedItemViewHolder.Baby56FeedItemType itemType) {
		this.itemType = itemType;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
