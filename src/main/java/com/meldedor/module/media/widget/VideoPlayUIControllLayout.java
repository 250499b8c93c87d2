/*
 * Lays a control overlay over a video: a centre play/pause button, a loading spinner, an error
 * panel and a position/duration label, and passes user input to a VideoPlayUIListener supplied by
 * the host. Touches go through a GestureDetector: a confirmed single tap pauses if the listener
 * reports playing and otherwise posts a SINGLE_TAP GestureActionEvent, and a long press posts
 * LONG_CLICK. A Handler drives progress: start() begins a loop that polls the listener every 800
 * ms and posts a VideoProgressEvent while it reports playing. Seek requests wait 500 ms before
 * reaching seekTo. setVideoPlayListener must come before start() or any seek, because the handler
 * calls the listener without a null check.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Tools;
import com.meldedor.module.media.event.GestureActionEvent;
import com.meldedor.module.media.event.VideoProgressEvent;

import de.greenrobot.event.EventBus;

public class VideoPlayUIControllLayout extends FrameLayout {
    private static final int PLAY = 0, PAUSE = 1;
    private static final boolean DEBUG = false;

    private ViewHolder mViewHolder;
    private VideoPlayUIListener mVideoPlayListener;

    /**
     * Message codes for mHandler; a SEEK_TO_PROGRESS message carries the seek target as a boxed
     * Long in msg.obj.
     */
    private static final int SEEK_TO_PROGRESS = 1110;
    private static final int UPDATE_VIDEO_PROGRESS = 1111;
    private int state = PLAY;
    private boolean mEnable = false;
    private final boolean durationLayoutUse = false;
    private GestureDetector mGestureDetector;

    public interface VideoPlayUIListener {
        void onPlay();

        void onStart();

        void onReStart();

        void onPause();

        void onSeekPause(boolean pause);

        void seekTo(long duration);

        boolean isPlaying();

        int getPosition();

        int getDuration();

        void onNoReadyStop();
    }

    public VideoPlayUIControllLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoPlayUIControllLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPlayUIControllLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        // Inflated with a null parent, so the XML root's layout params are not applied; addView
        // then gives it this FrameLayout's default params, which fill the parent both ways.
        View mViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.video_player_view, null);
        addView(mViewContainer);
        mViewHolder = new ViewHolder(mViewContainer);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // Fires only once the detector has ruled out a double tap, so a tap-to-pause lands
            // after the double-tap timeout; with no listener set the tap is still consumed but
            // does nothing.
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Baby56Trace.d("play_", "VideoPlayUIControllLayout onSingleTapConfirmed");
                if (mVideoPlayListener != null) {
                    if (mVideoPlayListener.isPlaying()) {
                        mVideoPlayListener.onPause();
                    } else {
                        EventBus.getDefault().post(new GestureActionEvent(GestureActionEvent.GestureActionType.SINGLE_TAP));
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                EventBus.getDefault().post(new GestureActionEvent(GestureActionEvent.GestureActionType.LONG_CLICK));
            };
        });
    }

    public void setPlayCompelete() {
        mViewHolder.showPlayOrPauseBtn();
    }

    public void setCoverEnable(boolean enable) {
        mEnable = enable;
    }

    public void hidePlayBtnAndTime() {
        mViewHolder.hidePlayOrPauseBtn();
    }

    /**
     * Holds the inflated child views and their visibility rules; the outer class's public methods
     * delegate to it.
     */
    private class ViewHolder implements View.OnClickListener {

        Button btnPlayOrPause;
        TextView mTVDuration;
        RelativeLayout mLayoutError;
        ProgressBar mCoverLoadingImg;

        public ViewHolder(View container) {
            btnPlayOrPause = (Button) container.findViewById(R.id.center_pause_play_btn);
            mTVDuration = (TextView) container.findViewById(R.id.duration);
            mLayoutError = (RelativeLayout) container.findViewById(R.id.layout_error);
            mCoverLoadingImg = (ProgressBar) container.findViewById(R.id.portrait_loading_img);
            btnPlayOrPause.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The play button toggles on what the listener reports: playing leads to onPause,
            // anything else to onStart; the layout_error case sets state to PLAY, hides the
            // button, then asks the listener to restart.
            switch (v.getId()) {
            case R.id.center_pause_play_btn:
                if (mVideoPlayListener != null) {
                    if (mVideoPlayListener.isPlaying()) {
                        mVideoPlayListener.onPause();
                    } else {
                        mVideoPlayListener.onStart();
                    }
                }
                break;
            case R.id.layout_error:
                onPlay();
                if (mVideoPlayListener != null) {
                    mVideoPlayListener.onReStart();
                }
                break;

            default:
                break;
            }
        }

        public void onPlay() {
            state = PLAY;
            btnPlayOrPause.setVisibility(View.GONE);
        }

        /**
         * Shows the centre button while paused so the user can tap it to resume.
         */
        public void onPause() {
            state = PAUSE;
            btnPlayOrPause.setVisibility(View.VISIBLE);
        }

        public void pauseShowPreView() {
            mCoverLoadingImg.setVisibility(View.GONE);
        }

        public void resumeHidePreView() {
        }

        public void showLoadingView() {
            mCoverLoadingImg.setVisibility(View.VISIBLE);
        }

        public void hideLoadingView() {
            mCoverLoadingImg.setVisibility(View.GONE);
        }

        public void showNetwrokErrorView() {
            mLayoutError.setVisibility(View.VISIBLE);
            mCoverLoadingImg.setVisibility(View.GONE);
        }

        public void showNoDataView() {
            mLayoutError.setVisibility(View.VISIBLE);
            mCoverLoadingImg.setVisibility(View.GONE);
        }

        public void showPlayOrPauseBtn() {
            btnPlayOrPause.setVisibility(View.VISIBLE);
        }

        public void hidePlayOrPauseBtn() {
            btnPlayOrPause.setVisibility(View.GONE);
        }

        public void showBufferLoading() {
            mCoverLoadingImg.setVisibility(View.VISIBLE);
        }

        public void hideBufferLoading() {
        }

        /**
         * Joins both values, each formatted by Tools.parseVideoTime, as "position/duration".
         */
        public void updateDuration(int position, int duration) {
            String cursorStr = Tools.parseVideoTime(position);
            String durationStr = Tools.parseVideoTime(duration);
            mTVDuration.setText(cursorStr + "/" + durationStr);
        }

        public void showTime(boolean isShow) {
            mTVDuration.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs this view,
     * normally the main thread; every listener call below therefore runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SEEK_TO_PROGRESS:
                mVideoPlayListener.seekTo((Long) msg.obj);
                // Dropping any queued update and sending one at once restarts the polling chain,
                // so the next progress event reflects the new position and the old delayed message
                // cannot start a second chain.
                mHandler.removeMessages(UPDATE_VIDEO_PROGRESS);
                mHandler.sendEmptyMessage(UPDATE_VIDEO_PROGRESS);
                break;
            case UPDATE_VIDEO_PROGRESS:
                int postion = mVideoPlayListener.getPosition();
                int duration = mVideoPlayListener.getDuration();
                EventBus.getDefault().post(new VideoProgressEvent(postion, duration));
                // The loop reschedules itself only while the listener reports playing; once
                // playback stops, the loop ends until start() or a seek sends a fresh update. From
                // t=0 it polls at 0, 800, 1600 ms and so on.
                if (mVideoPlayListener.isPlaying()) {
                    mHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_PROGRESS, 800);
                }
                break;

            default:
                break;
            }
        };
    };

    public void start() {
        mHandler.sendEmptyMessage(UPDATE_VIDEO_PROGRESS);
        mViewHolder.hideLoadingView();
        mViewHolder.onPlay();
    }

    /**
     * Unlike actpause, this also switches the holder to PAUSE and shows the centre button; both
     * stop the progress loop.
     */
    public void pause() {
        mViewHolder.onPause();
        mHandler.removeMessages(UPDATE_VIDEO_PROGRESS);
    }

    public void actpause() {
        mHandler.removeMessages(UPDATE_VIDEO_PROGRESS);
    }

    /**
     * A null token matches every message, so pending seeks and progress updates are all dropped.
     */
    public void resetController() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bool = super.dispatchTouchEvent(ev);
        return bool;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean bool = super.onInterceptTouchEvent(ev);

        return bool;
    }

    /**
     * Always returns true so this view receives the whole touch sequence from ACTION_DOWN onward,
     * which the GestureDetector needs to recognise taps and long presses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void showBufferLoading() {
        mViewHolder.showBufferLoading();
    }

    public void hideBufferLoading() {
        mViewHolder.hideBufferLoading();
    }

    public void showNetwrokErrorView() {
        mViewHolder.showNetwrokErrorView();
    }

    public void showNoDataView() {
        mViewHolder.showNoDataView();
    }

    public void showLoadingView() {
        mViewHolder.showLoadingView();
    }

    public void onPauseShowPreView() {
        mViewHolder.pauseShowPreView();
    }

    public void onResumeHidePreView() {
        mViewHolder.resumeHidePreView();
    }

    /**
     * Each call cancels a pending seek and schedules a new one 500 ms later, so only the last
     * value in a burst reaches seekTo. Calls at t=0 with 10000 and t=300 with 12000 give a single
     * seekTo(12000) at t=800.
     */
    public void onStopTrakingTouch(long progress) {
        mHandler.removeMessages(SEEK_TO_PROGRESS);
        Message msg = Message.obtain();
        msg.what = SEEK_TO_PROGRESS;
        msg.obj = progress;
        mHandler.sendMessageDelayed(msg, 500);

    }

    /**
     * Cancels any pending seek and halts progress events while the user drags, so updates do not
     * overwrite the drag position; polling resumes when the seek message fires.
     */
    public void onStartTrakingTouch() {
        mHandler.removeMessages(SEEK_TO_PROGRESS);
        mHandler.removeMessages(UPDATE_VIDEO_PROGRESS);
    }

    public void setVideoPlayListener(VideoPlayUIListener vieoPlayListener) {
        this.mVideoPlayListener = vieoPlayListener;
    }

}
