/*
 * Decides where a video will play from and reports the answer through a registered
 * VideoPathCallback. If the play bean's videopath names a file that exists on disk, that path is
 * reported at once as LOCAL_VIDEO. Otherwise Baby56FeedStream is asked for a playback URL, and the
 * answer comes back later on mFeedStreanListener as REMOTE_VIDEO or as an error. getInstance
 * shares one manager, so every screen using it shares the callback, the path list and the Volley
 * queue.
 */
package com.meldedor.module.media.videocontroll;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.common.Baby56Result;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;

public class VideoPathManager {

    

    public static int LOCAL_VIDEO = 100;
    private static int REMOTE_VIDEO = 200;

    public int VIDEO_QUALITY_CATEGORY = 4;
    /**
     * Derived from the category count, so it is 4 * 2 = 8 path slots unless VIDEO_QUALITY_CATEGORY
     * is changed first.
     */
    public int VIDEO_PATHS = VIDEO_QUALITY_CATEGORY * 2;
    

    private RequestQueue queue;
    private JsonObjectRequest mTask;
    private VideoPathCallback mVideoPathCallback;
    private LinkedList<String> mVideoPathList;
    private static VideoPathManager mInstance;
    private String mVid; // 视频id
    private int mDuration;

    /**
     * Creates the manager lazily on first use; the first caller's context is the one the Volley
     * queue is built with.
     */
    public static VideoPathManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VideoPathManager(context);
        }
        return mInstance;
    }

    public VideoPathManager(Context context) {
        queue = Volley.newRequestQueue(context);
        resetPathList();
        
    }
    
    /**
     * resetPathList runs first so any queued mTask is cancelled; afterwards getVideoPathList
     * returns null.
     */
    public void clear() {
        
        resetPathList();
        
        mVideoPathList = null;
        
    }

    public int getVideoDuration() {
        return mDuration;
    }
    
    public LinkedList<String> getVideoPathList() {
        return mVideoPathList;
    }

    /**
     * 本地文件存在时直接播放本地文件，否则获取网络播放地址
     */

    public void getVideoPath(Context context, VideoPlayController.PlayBean pb) {

        // Stays false when videopath is null, empty or points to a missing file, so any of those
        // cases falls through to the network lookup.
        boolean downloadSuc = false;
        
        if (!TextUtils.isEmpty(pb.videopath)) {
            
            File f = new File(pb.videopath);
            
            if (f.exists()) {
                
                downloadSuc = true;
                
            }
            
        } 
        
        if (!downloadSuc) { // 播放网络视频

            // The URL arrives asynchronously on mFeedStreanListener, so this method returns before
            // any callback fires in the remote case.
            Baby56FeedStream.getInstance().getVideoPlayUrl(pb.videoId, mFeedStreanListener);

        } else { // 播放本地缓存视频
            Baby56Trace.i("play_", "播放本地文件 url = " + pb.videopath);
            // Called without a null check, so setVideoPathCallback must be called before a local
            // file is found; the video id is passed on as a string.
            mVideoPathCallback.onPathSuccess(pb.videopath, LOCAL_VIDEO, "" + pb.videoId);

        }
        
    }
    
    public void showFetchVideoPathError() {
        if (mVideoPathCallback != null) {
            mVideoPathCallback.onPathError();
        }
    }

    /**
     * Refills the list with VIDEO_PATHS empty strings, for example eight "" entries, so the list
     * has a fixed length after every reset.
     */
    private void resetPathList() {
        if (mVideoPathList != null) {
            mVideoPathList.clear();
        } else {
            mVideoPathList = new LinkedList<String>();
        }

        for (int i = 0; i < VIDEO_PATHS; i++) {
            mVideoPathList.add("");
        }

        if (mTask != null) {
            queue.cancelAll(mTask);
        }
    }

    /**
     * An empty URL is reported as onPathError; otherwise a duration of 0 is sent first and then
     * onPathSuccess.
     */
    private Baby56FeedStream.Baby56FeedStreamListener mFeedStreanListener = new Baby56FeedStream.Baby56FeedStreamListener() {

        @Override
        public void onGetVideoPlayUrl(int vid, String videoUrl, Baby56Result result) {

            if (TextUtils.isEmpty(videoUrl)) {
                showFetchVideoPathError();
                return;
            }

            if (mVideoPathCallback != null) {
                //网络播放视频，时长传0
                mVideoPathCallback.onVideoDuration(0);
            }

            Baby56Trace.i("play_", "播放网络视频 url = " + videoUrl);
            if (mVideoPathCallback != null) {
                mVideoPathCallback.onPathSuccess(videoUrl, REMOTE_VIDEO, vid + "");
            }
        }
    };

    public void setVideoPathCallback(VideoPathCallback videoPathCallback) {
        mVideoPathCallback = videoPathCallback;
    }

    public interface VideoPathCallback {
        void onPathSuccess(String path, int pathType, String vid);

        void onPathError();

        void onNetworkError();
        
        void onVideoDuration(int duration);
    }

    public VideoPathCallback getVideoPathCallback() {
        return mVideoPathCallback;
    }

    /**
     * Returns false and notifies the callback when result56 equals the sentinel string
     * (onNetworkError) or when the "info" object is absent (onPathError); only when it returns
     * true may the caller read "info".
     */
    protected boolean checkData(JSONObject data) {
        boolean result = true;

        if (data.optString("result56").equals("-2147483648")) {
            if (mVideoPathCallback != null) {
                mVideoPathCallback.onNetworkError();
            }
            result = false;
        } else {
            JSONObject jo = data.optJSONObject("info");
            if (jo == null) {
                if (mVideoPathCallback != null) {
                    mVideoPathCallback.onPathError();
                }
                result = false;
            }
        }

        return result;

    }
}
