/*
 * Carries a request to add an upload task for a freshly captured media file: the activity it came
 * from, the file path and a media type number. The constructor and setters store values as given,
 * with no checks, so receivers must handle a null activity or path.
 */
package com.meldedor.module.upload.event;

import android.app.Activity;

public class Baby56AddUploadFileTaskEvent
{
    /** 当前activity **/
    private Activity activity;
    /** 拍摄的媒体文件路径 **/
    private String capuredMediaPath;
    /** 媒体类型 **/
    private int mediaType;

    public Baby56AddUploadFileTaskEvent(Activity activity, String capuredMediaPath, int mediaType)
    {
        this.activity = activity;
        this.capuredMediaPath = capuredMediaPath;
        this.mediaType = mediaType;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public String getCapuredMediaPath()
    {
        return capuredMediaPath;
    }

    public void setCapuredMediaPath(String capuredMediaPath)
    {
        this.capuredMediaPath = capuredMediaPath;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

}
