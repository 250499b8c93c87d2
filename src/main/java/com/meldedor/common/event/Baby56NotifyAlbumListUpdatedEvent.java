/*
 * Carries the currently selected album together with the full album list. Both are stored as
 * passed, so getAlbumList returns the caller's own ArrayList instance and any later changes to it
 * show through.
 */
package com.meldedor.common.event;

import com.meldedor.sdk.Baby56Family;

import java.util.ArrayList;

public class Baby56NotifyAlbumListUpdatedEvent {
    private Baby56Family.Baby56AlbumInfo mAlbumInfo;
    private ArrayList<Baby56Family.Baby56AlbumInfo> mAlbumList;

    public Baby56NotifyAlbumListUpdatedEvent(Baby56Family.Baby56AlbumInfo currentAlbumInfo,
                                             ArrayList<Baby56Family.Baby56AlbumInfo> albumList) {
        mAlbumInfo = currentAlbumInfo;
        mAlbumList = albumList;
    }

    public Baby56Family.Baby56AlbumInfo getAlbumInfo() {
        return mAlbumInfo;
    }

    public ArrayList<Baby56Family.Baby56AlbumInfo> getAlbumList() {
        return mAlbumList;
    }
}
