/*
 * Carries one album's info for a simple header update; the constructor and setter store the object
 * as given, and the getter returns that same reference.
 */
package com.meldedor.module.feedflow.event;

import com.meldedor.sdk.Baby56Family;

public class Baby56UpdateSimpleHeaderEvent {
	
	private Baby56Family.Baby56AlbumInfo mAlbumInfo;

	public Baby56Family.Baby56AlbumInfo getmAlbumInfo() {
		return mAlbumInfo;
	}

	public void setmAlbumInfo(Baby56Family.Baby56AlbumInfo mAlbumInfo) {
		this.mAlbumInfo = mAlbumInfo;
	}

	public Baby56UpdateSimpleHeaderEvent(Baby56Family.Baby56AlbumInfo albumInfo) {
		mAlbumInfo = albumInfo;
	}
}
