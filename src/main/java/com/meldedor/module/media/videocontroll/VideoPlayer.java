/*
 * Wraps an Android MediaPlayer in its own integer state machine and reports each playback event to
 * the app as a broadcast Intent. The Intent's action is one of the string constants, and it
 * carries a "msg" extra. The usual order is: setDataSrc or setDataSrcWithoutVV resets the player,
 * registers this object as its listener and sets the source (SETPATH); prepareVideoAsync moves to
 * PREPARING; onPrepared moves to PREPARED. start, pause, seekTo and the position getters act only
 * while isInPlaybackState holds. A pending seek position, shared by seekTo, setHomePause and
 * onPrepared, lets a position asked for before preparation be applied once preparation ends.
 */
package com.meldedor.module.media.videocontroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.meldedor.common.utils.Baby56Trace;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /**
     * Values of mCurrentState. SETPATH means a source is set but not prepared. The two BUFFRING
     * states are set only by onInfo.
     */
    public static final int STATE_ERROR              = -1;
    public static final int STATE_IDLE               = 0;
    public static final int STATE_PREPARING          = 1;
    public static final int STATE_PREPARED           = 2;
    public static final int STATE_PLAYING            = 3;
    public static final int STATE_PAUSED             = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_SETPATH            = 6;
    public static final int STATE_BUFFRING_START     = 7;
    public static final int STATE_BUFFRING_END       = 8;

    /**
     * Broadcast actions. Every broadcast puts an int or double "msg" extra, and ERROR also puts an
     * int "extra".
     */
    public static String PREPARED         = "prepared";
    public static String SEEK_COMPLETE    = "seek_complete";
    public static String BUFFER_UPDATE    = "buffer_update";
    public static String START            = "video_start";
    public static String PAUSE            = "video_pause";
    public static String COMPLETE         = "complete";
    public static String IDLE             = "idle";
    public static String ERROR            = "error";
    public static String STOP             = "stop";
    public static String VIDEO_SIZE_CHANGED      = "video_size_changed";
    public static String BUFFERING_START  = "buffering_start";
    public static String BUFFERING_END    = "buffering_end";

    private Context mContext;
    private int mCurrentState = STATE_IDLE;
    /**
     * These pause flags are only stored and read back here. clearParams resets all of them except
     * mInteruptPause.
     */
    private boolean mUserPause = false;
    private boolean mHomePause = false;
    private boolean mSeekPause = false;
    private boolean mInteruptPause = false;
    /**
     * Seek position in milliseconds held until the player is prepared. Zero means none is pending.
     */
    private int mChangePosition = 0;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private MediaPlayer mMediaPlayer = null;
    private long mLastSeekTime = 0;

    /**
     * Set only through setVideoPath(String). Loading a source with setDataSrc does not update it.
     */
    private String mVideoPath = "";

    /**
     * When true, setVideoPath skips loading the source. releaseMediaPlayer clears it.
     */
    private boolean isSViewDestory = false;

    public int getVideoState() {
        return mCurrentState;
    }

    /**
     * Creates the player only if none exists and registers no listeners. setMediaPalyer must still
     * run, which setVideoPath does, before events arrive. mContext must be set here or there
     * before any broadcast.
     */
    public void initMediaPlayer(Context context) {
        mContext = context;
        boolean isSetState = true;

        // Below API 14, while the home pause is set, the old player is released so a new one is
        // built. The IDLE reset is skipped if the state still reads PLAYBACK_COMPLETED after the
        // release.
        if (Build.VERSION.SDK_INT < 14) {
            boolean isPjPause = this.isHomePause();
            if (isPjPause) {
                releaseMediaPlayer();
                if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
                    isSetState = false;
                }
            }
        }

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            if (isSetState) {
                mCurrentState = STATE_IDLE;
                Baby56Trace.d("play_state",
                        "initMediaPlayer mCurrentState = " + mCurrentState + " " + this);
            }
        }
    }

    /**
     * reset() puts the player back in its idle state so setDataSource may be called again, and the
     * listeners are registered on every call. setHomePause(false) leaves mChangePosition alone, so
     * a saved position survives into onPrepared.
     */
    public void setMediaPalyer(Context context) {

        mContext = context;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        setHomePause(false);
        mMediaPlayer.reset();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mCurrentState = STATE_IDLE;
        this.sendBroadCast(IDLE, 0);

    }

    /**
     * type and name are not used. Both entry points lead to setVideoPath.
     */
    public void setDataSrc(Context context, String url, String type, String name) {
        setDataSrcWithoutVV(context, url);
    }

    public void setDataSrcWithoutVV(Context context, String url) {
        setVideoPath(context, url);
    }

    public void setSurfaceViewDetory(boolean ret) {
        isSViewDestory = ret;
    }

    /**
     * On success the state becomes SETPATH, and the size is zeroed until onVideoSizeChanged
     * reports it. An IOException broadcasts ERROR with -1 in both extras. Other exceptions are
     * only printed and leave the state IDLE, so prepareVideoAsync then does nothing.
     */
    private void setVideoPath(Context context, String videoPath) {

        if (!isSViewDestory) {
            setMediaPalyer(context);
            try {
                mMediaPlayer.setDataSource(videoPath);
                mCurrentState = STATE_SETPATH;
                setVideoHeight(0);
                setVideoWidth(0);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Intent errorIntent = new Intent(ERROR);
                errorIntent.putExtra("msg", -1);
                errorIntent.putExtra("extra", -1);
                mContext.sendBroadcast(errorIntent);
                e.printStackTrace();
            }
        }
    }

    /**
     * Afterwards mMediaPlayer is null. Methods guarded by isInPlaybackState become no-ops, but
     * setLooping and prepareVideo call the player directly.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mCurrentState = STATE_IDLE;
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isSViewDestory = false;
        }
    }

    /**
     * The player is stopped only from a playable state, but the pause flags are cleared either
     * way. Any pending seek position is kept.
     */
    public void stopPlayback() {
        if (isInPlaybackState()) {
            mCurrentState = STATE_IDLE;
            mMediaPlayer.stop();
            this.sendBroadCast(STOP, 0);
        }
        this.clearParams();
    }

    /**
     * Acts only from SETPATH. The result arrives later in onPrepared or onError.
     */
    public void prepareVideoAsync() {
        if (mCurrentState == STATE_SETPATH) {
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        }
    }

    /**
     * PREPARED is set before the blocking prepare(). On failure onError replaces it with ERROR,
     * sending what 999 with extra 0 for IllegalStateException or 1 for IOException.
     */
    public void prepareVideo() {
        mCurrentState = STATE_PREPARED;
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            onError(null, 999, 0);
            e.printStackTrace();
        } catch (IOException e) {
            onError(null, 999, 1);
            e.printStackTrace();
        }
    }

    /**
     * Works from PREPARED, PAUSED, PLAYBACK_COMPLETED or a buffering state.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            this.sendBroadCast(START, 0);
        }
    }

    /**
     * Checks the player's own isPlaying, not just the state, so pausing an already paused player
     * sends no broadcast.
     */
    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            this.sendBroadCast(PAUSE, 0);
        }
    }

    /**
     * -1 while no source is prepared.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Wall-clock time of the last seek issued to the player. This class never reads it.
     */
    long time1;

    /**
     * Before preparation the position is only stored. For example, seekTo(30000) during PREPARING
     * stores 30000. onPrepared then finds state PREPARED, calls seekTo(30000) again, which now
     * reaches the player, and resets the store to 0. Listeners then get SEEK_COMPLETE instead of
     * PREPARED.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            time1 = System.currentTimeMillis();
            mMediaPlayer.seekTo(msec);
            setChangePosition(0);
        } else {
            setChangePosition(msec);
        }
    }

    /**
     * Any exception thrown by the player's isPlaying is swallowed and reported as false.
     */
    public boolean isPlaying() {
        boolean playStatus = false;
        try {
            playStatus = isInPlaybackState() && mMediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return playStatus;
    }

    /**
     * ERROR, IDLE, PREPARING and SETPATH are the states treated as not playable.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING && mCurrentState != STATE_SETPATH);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        sendBroadCast(BUFFER_UPDATE, percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Ends a seek-driven pause before telling listeners.
        this.setSeekPause(false);
        this.sendBroadCast(SEEK_COMPLETE, 0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        this.sendBroadCast(COMPLETE, 0);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.setVideoHeight(height);
        this.setVideoWidth(width);
        this.sendBroadCast(VIDEO_SIZE_CHANGED, 0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Baby56Trace.e("play_", "VideoPlayer onError what = " + what + " extra = " + extra);
        mCurrentState = STATE_ERROR;
        Intent errorIntent = new Intent(ERROR);
        errorIntent.putExtra("msg", what);
        errorIntent.putExtra("extra", extra);
        mContext.sendBroadcast(errorIntent);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        Baby56Trace.d("play_state", "onPrepared mCurrentState = " + mCurrentState + " " + this);

        int seekToPosition = this.getChangePosition();
        Baby56Trace.d("play_", "VideoPlayer onPrepared seekToPosition = " + seekToPosition);
        // A stored position turns preparation into a seek, so PREPARED is not broadcast in that
        // case.
        if (seekToPosition > 0) {
            this.seekTo(seekToPosition);
        } else {
            this.setChangePosition(0);
            this.sendBroadCast(PREPARED, 0);
        }
    }

    /**
     * Does nothing when no player exists.
     */
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    public void setDisSurface(Surface holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(holder);
        }
    }

    public boolean isUserPause() {
        return mUserPause;
    }

    public void setUserPause(boolean userPause) {
        Baby56Trace.d("play_", "VideoPlayer setUserPause userPause = " + userPause);
        mUserPause = userPause;
    }

    public void setChangePosition(int changePosition) {
        mChangePosition = changePosition;
    }

    public int getChangePosition() {
        return mChangePosition;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Setting the home pause saves the current position as the pending seek, so a later prepare
     * resumes there. getCurrentPosition returns -1 when not playable, and the check skips a
     * position of 0 or -1.
     */
    public void setHomePause(boolean homePause) {
        mHomePause = homePause;
        if (homePause) {
            int progress = this.getCurrentPosition();
            if (progress > 0) {
                this.setChangePosition(progress);
            }
        }
    }

    /**
     * The two overloads differ only in the type of "msg", so receivers must read the matching int
     * or double extra.
     */
    public void sendBroadCast(String msgType, int msg) {

        Intent intent = new Intent(msgType);
        intent.putExtra("msg", msg);
        mContext.sendBroadcast(intent);
    }

    public void sendBroadCast(String msgType, double msg) {
        Intent intent = new Intent(msgType);
        intent.putExtra("msg", msg);
        mContext.sendBroadcast(intent);
    }

    public boolean isHomePause() {
        return mHomePause;
    }

    /**
     * Calls setHomePause(false), which does not clear a saved position.
     */
    public void clearParams() {
        this.setHomePause(false);
        this.setUserPause(false);
        this.setSeekPause(false);
    }

    public void setSeekPause(boolean mSeekPause) {
        this.mSeekPause = mSeekPause;
    }

    public boolean isSeekPause() {
        return mSeekPause;
    }

    public void setInteruptPause(boolean mInteruptPause) {
        this.mInteruptPause = mInteruptPause;
    }

    public boolean isInteruptPause() {
        return mInteruptPause;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    /**
     * Needs an existing player; there is no null check.
     */
    public void setLooping(boolean isLoop) {
        mMediaPlayer.setLooping(isLoop);
    }

    /**
     * Buffering end returns to PLAYING only if the state is still BUFFRING_START, so a pause,
     * completion or error in between is kept. Other info codes are ignored but still reported as
     * handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                this.sendBroadCast(BUFFERING_START, 0);
                mCurrentState = STATE_BUFFRING_START;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                this.sendBroadCast(BUFFERING_END, 0);
                if (mCurrentState == STATE_BUFFRING_START)
                    mCurrentState = STATE_PLAYING;
                break;
        }
        return true;
    }
}
