/*
 * Tells subscribers how the album list changed, as one of the integer codes below.
 */
package com.meldedor.module.feedflow.event;

public class Baby56UpdateAlbumListEvent {
	/**
	 * Minus one means no specific change; the stored type is not checked against the range of -1
	 * to 5.
	 */
	public static final int BABYLIST_UPDATE_TYPE_NONE = -1;

	public static final int BABYLIST_UPDATE_TYPE_ADD_BABY = 0;
	public static final int BABYLIST_UPDATE_TYPE_DEL_BABY = 1;
	public static final int BABYLIST_UPDATE_TYPE_ADD_FRIEND = 2;
	public static final int BABYLIST_UPDATE_TYPE_DEL_FRIEND = 3;
	public static final int BABYLIST_UPDATE_TYPE_EDIT_BABY = 4;
	public static final int BABYLIST_UPDATE_TYPE_NOREFRESH = 5;

	private int updateType;

	public Baby56UpdateAlbumListEvent(int updateType) {
		this.updateType = updateType;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
