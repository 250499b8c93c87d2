/*
 * Reports the kind of media whose capture finished, using the image or video constant.
 */
package com.meldedor.module.feedflow.event;

public class Baby56FinishCaptureMediaEvent {
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	private int mediaType = MEDIA_TYPE_IMAGE;
	
	public Baby56FinishCaptureMediaEvent(int mediaType) {
		// The code is not checked, so a value other than 1 or 2 is kept as given, and it always
		// replaces the image default.
		this.mediaType = mediaType;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
}
