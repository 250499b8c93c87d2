package com.meldedor.module.media.event;

/**
 * Playback position and total length of the playing video, both in milliseconds.
 */
public class VideoProgressEvent {

    private int mProgress;
    private int mDuration;

    public VideoProgressEvent(int progress, int duration) {
        mProgress = progress;
        mDuration = duration;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getDuration() {
        return mDuration;
    }
}
