/*
 * Holds the comment and praise lists loaded for one feed item; the constructor keeps the caller's
 * lists rather than copies, and the update methods append to those same lists.
 */
package com.meldedor.module.feedflow.entity;

import com.meldedor.sdk.Baby56FeedStream;

import java.util.List;

public class Baby56PraiseCommentListData {
	private List<Baby56FeedStream.Baby56CommentInfo> commentList;
	private List<Baby56FeedStream.Baby56PraiseInfo> favorList;
	
	public Baby56PraiseCommentListData(List<Baby56FeedStream.Baby56CommentInfo> comments, List<Baby56FeedStream.Baby56PraiseInfo> favors) {
		commentList = comments;
		favorList = favors;
	}
	
	/**
	 * Appends in place, so the list given to the constructor grows too; if that list was null this
	 * throws NullPointerException.
	 */
	public void updateCommentList(List<Baby56FeedStream.Baby56CommentInfo> comments) {
		commentList.addAll(comments);
	}
	
	public void updateFavorList(List<Baby56FeedStream.Baby56PraiseInfo> favors) {
		favorList.addAll(favors);
	}
	
	public List<Baby56FeedStream.Baby56CommentInfo> getCommentList() {
		return commentList;
	}
	
	public List<Baby56FeedStream.Baby56PraiseInfo> getFavorList() {
		return favorList;
	}
	
	/**
	 * Null and empty lists count alike, so this is true only when neither list has an entry.
	 */
	public boolean isEmpty() {
		return (commentList == null || commentList.isEmpty()) && (favorList == null || favorList.isEmpty());
	}
}
