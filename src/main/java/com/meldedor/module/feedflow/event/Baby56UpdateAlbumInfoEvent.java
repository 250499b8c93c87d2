/*
 * Carries one album's info from the family SDK to subscribers; the getter returns the same object
 * that was passed in, not a copy.
 */
package com.meldedor.module.feedflow.event;

import com.meldedor.sdk.Baby56Family;

public class Baby56UpdateAlbumInfoEvent {

	private Baby56Family.Baby56AlbumInfo albumInfo;
	
	public Baby56UpdateAlbumInfoEvent(Baby56Family.Baby56AlbumInfo albumInfo) {
		this.albumInfo = albumInfo;
	}

	public Baby56Family.Baby56AlbumInfo getAlbumInfo() {
		return albumInfo;
	}

	public void setAlbumInfo(Baby56Family.Baby56AlbumInfo albumInfo) {
		this.albumInfo = albumInfo;
	}

}
