/*
 * Process-wide in-memory store of uploader head-image strings keyed by uploader id, each entry
 * lasting 30 seconds after it is written. The single instance is built lazily by the holder class
 * on the first getInstance call, and class loading makes that creation happen once even across
 * threads. All access methods synchronize on that instance; looking up a missing or expired id
 * returns null and drops the stale entry, so callers fetch the image again and store it with
 * setUploaderHeadImage.
 */
package com.meldedor.module.feedflow.entity;

import android.util.SparseArray;

public class Baby56UploaderInfoCache {
	private SparseArray<Baby56UploaderCacheEntry> uploaderInfoCache = new SparseArray<Baby56UploaderCacheEntry>();
	
	private Baby56UploaderInfoCache() {
		
	}
	
	private static class SingletonHolder {
		private static final Baby56UploaderInfoCache instance = new Baby56UploaderInfoCache();
	}
	
	public static final Baby56UploaderInfoCache getInstance() {
		return SingletonHolder.instance;
	}
	
	public synchronized String getUploaderHeadImage(int uploaderId) {
		Baby56UploaderCacheEntry cacheEntry = uploaderInfoCache.get(uploaderId);
		String headImage = null;
		if(cacheEntry == null || cacheEntry.isExpired()) {
			uploaderInfoCache.remove(uploaderId);
		}else {
			headImage = cacheEntry.headerImage;
		}
		return headImage;
	}
	
	public synchronized void setUploaderHeadImage(int uploaderId, String headImage) {
		// Overwrites any earlier image for the id and restarts its 30-second lifetime; a null
		// image is stored but reads back the same as a miss.
		uploaderInfoCache.put(uploaderId, new Baby56UploaderCacheEntry(uploaderId, headImage));
	}
	
	public synchronized void clearCache() {
		uploaderInfoCache.clear();
	}

	class Baby56UploaderCacheEntry {
		private int key;
		private String headerImage;
		private boolean canExpired;
		private long timeout;
		private long createTime;
		private static final long DEFAULT_TIMEOUT = 30 * 1000;
		
		public Baby56UploaderCacheEntry(int key, String headerImage, boolean canExpired) {
			this(key, headerImage, canExpired, DEFAULT_TIMEOUT);
		}
		
		public Baby56UploaderCacheEntry(int key, String headerImage) {
			this(key, headerImage, true);
		}
		
		public Baby56UploaderCacheEntry(int key, String headerImage, boolean canExpired, long timeout) {
			this.key = key;
			this.headerImage = headerImage;
			this.canExpired = canExpired;
			this.timeout = timeout;
			this.createTime = System.currentTimeMillis();
		}
		
		public boolean isExpired() {
			long curTime = System.currentTimeMillis();
			
			return canExpired && (curTime >= createTime + timeout);
		}
	}
}
