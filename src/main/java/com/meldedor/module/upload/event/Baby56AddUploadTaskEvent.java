/*
 * Event asking for a list of media items to be uploaded into the album with the given id.
 */
package com.meldedor.module.upload.event;

import com.meldedor.module.upload.Baby56UploadController.Baby56UploadMediaInfo;

import java.util.List;

/**
 * 加入上传任务事件.
 */
public class Baby56AddUploadTaskEvent
{
    private List<Baby56UploadMediaInfo> mediaList;
    private int albumId;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are
     * visible to whoever handles the event.
     */
    public Baby56AddUploadTaskEvent(List<Baby56UploadMediaInfo> mediaList, int albumId)
    {
        this.mediaList = mediaList;
        this.albumId = albumId;
    }

    public int getAlbumId()
    {
        return albumId;
    }

    public void setAlbumId(int albumId)
    {
        this.albumId = albumId;
    }

    public List<Baby56UploadMediaInfo> getMediaList()
    {
        return mediaList;
    }

    public void setMediaList(List<Baby56UploadMediaInfo> mediaList)
    {
        this.mediaList = mediaList;
    }

}
