/*
 * Keeps praise-and-comment list data per integer key in memory, each entry stamped with its
 * creation time and treated as stale once 30 seconds have passed. Every public method is
 * synchronized on the cache object, so reads, writes and clears from different threads do not
 * interleave. A read that finds a missing or expired entry removes the key and returns null, so
 * callers treat null as a miss, load the data again and store it back with setPraiseCommentList.
 */
package com.meldedor.module.feedflow.entity;

import android.util.SparseArray;

public class Baby56FeedPraiseCommentCache {
	private SparseArray<Baby56PraiseCommentCacheEntry> praiseCommentCache = new SparseArray<Baby56PraiseCommentCacheEntry>();
	
	public synchronized Baby56PraiseCommentListData getPraiseCommentList(int key) {
		Baby56PraiseCommentCacheEntry cacheEntry = praiseCommentCache.get(key);
		Baby56PraiseCommentListData cacheData = null;
		if(cacheEntry == null || cacheEntry.isExpired()) {
			praiseCommentCache.remove(key);
		}else {
			cacheData = cacheEntry.cacheData;
		}
		return cacheData;
	}
	
	public synchronized void setPraiseCommentList(int key, Baby56PraiseCommentListData cacheData) {
		// A put replaces any earlier entry for the key and restarts its 30-second lifetime.
		praiseCommentCache.put(key, new Baby56PraiseCommentCacheEntry(key, cacheData));
	}
	
	public synchronized void removePraiseCommentList(int key) {
		praiseCommentCache.remove(key);
	}
	
	public synchronized void clearCache() {
		praiseCommentCache.clear();
	}
	
	class Baby56PraiseCommentCacheEntry {
		private int key;
		private Baby56PraiseCommentListData cacheData;
		private boolean canExpired;
		private long timeout;
		private long createTime;
		private static final long DEFAULT_TIMEOUT = 30 * 1000;
		
		public Baby56PraiseCommentCacheEntry(int key, Baby56PraiseCommentListData cacheData, boolean canExpired) {
			this(key, cacheData, canExpired, DEFAULT_TIMEOUT);
		}
		
		public Baby56PraiseCommentCacheEntry(int key, Baby56PraiseCommentListData cacheData) {
			this(key, cacheData, true);
		}
		
		public Baby56PraiseCommentCacheEntry(int key, Baby56PraiseCommentListData cacheData, boolean canExpired, long timeout) {
			this.key = key;
			this.cacheData = cacheData;
			this.canExpired = canExpired;
			this.timeout = timeout;
			this.createTime = System.currentTimeMillis();
		}
		
		public boolean isExpired() {
			long curTime = System.currentTimeMillis();
			
			// Example: an entry created at 1,000 ms with the default 30,000 ms timeout is still
			// served at 30,999 ms and counts as expired from 31,000 ms on.
			return canExpired && (curTime >= createTime + timeout);
		}
	}
	
}
