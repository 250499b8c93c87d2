/*
 * Reports one scroll of the feed list: where the list header stands, the header height, the
 * distance scrolled and the view that raised it, so a receiver can tell which view the scroll came
 * from. The header state and the two numbers can be changed after construction; the sender cannot.
 */
package com.meldedor.module.feedflow.event;

import android.view.View;

public class Baby56FeedListScrollEvent {
	private Baby56FeedListHeaderPos headerPos;
	
	private int listHeaderHeight;
	
	private int scrollDistance;
	
	private View sender;
	
	public Baby56FeedListScrollEvent(Baby56FeedListHeaderPos headerPos, int listHeaderHeight, int scrollDistance, View sender) {
		this.headerPos = headerPos;
		this.listHeaderHeight = listHeaderHeight;
		this.scrollDistance = scrollDistance;
		this.sender = sender;
	}
	
	public View getSender() {
		return sender;
	}
	
	public Baby56FeedListHeaderPos getHeaderPos() {
		return headerPos;
	}
	
	public void setHeaderPos(Baby56FeedListHeaderPos headerPos) {
		this.headerPos = headerPos;
	}
	
	public int getListHeaderHeight() {
		return listHeaderHeight;
	}
	
	public void setListHeaderHeight(int headerHeight) {
		this.listHeaderHeight = headerHeight;
	}
	
	public int getScrollDistance() {
		return scrollDistance;
	}
	
	public void setScrollDistance(int scrollDistance) {
		this.scrollDistance = scrollDistance;
	}
	
	/**
	 * Header position states, each tied to a fixed int code that getValue returns: 0 for the
	 * initial state, 1 for header visible and 2 for header gone.
	 */
	public enum Baby56FeedListHeaderPos {
		
		Baby56FeedListHeaderPosition_Init(0),
		Baby56FeedListHeaderPosition_HeaderVisible(1),
		Baby56FeedListHeaderPosition_HeaderGone(2);
		
		private int intValue = 0;
		private Baby56FeedListHeaderPos(int intValue) {
			this.intValue = intValue;
		}
		
		public int getValue() {
			return intValue;
		}
		
		/**
		 * Maps a code back to its state; any value other than 0, 1 or 2, such as -1 or 7, falls
		 * back to the initial state rather than failing.
		 */
		private static Baby56FeedListHeaderPos getInstance(int intValue) {
			switch (intValue) {
			case 0:
				return Baby56FeedListHeaderPosition_Init;
			case 1:
				return Baby56FeedListHeaderPosition_HeaderVisible;
			case 2:
				return Baby56FeedListHeaderPosition_HeaderGone;
			default:
				return Baby56FeedListHeaderPosition_Init;
			}
		}
		
	}
	
}
