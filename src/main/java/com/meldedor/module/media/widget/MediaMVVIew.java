/*
 * Decides what happens when the play button of a feed video is tapped, based on the FeedFlow set
 * through setCurrentFeedFlow. A deleted or still-transcoding video only gets a toast, and a video
 * whose local file exists starts at once. Otherwise the network decides: playback is refused with
 * no network, starts on Wi-Fi, and waits for Baby56VideoNetTipDialog on any other connection type.
 * Each start runs the same steps in order: notify the listener, broadcast the viewpager_disable
 * action, hide the preview layout, then build the video UI.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.media.videocontroll.VideoPlayController;
import com.meldedor.sdk.Baby56FeedStream;

import java.io.File;

public class MediaMVVIew extends BaseMediaView {
    private FeedFlow mCurrentFeedFlow;

    public MediaMVVIew(Context context) {
        super(context);
    }

    public MediaMVVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPlayBtnClick(View v) {
        // mCurrentFeedFlow must be set before any click. The deleted check comes first, so a
        // deleted video is not played even when a local copy exists.
        if(mCurrentFeedFlow.getStatus() == Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete.getValue()){
            Baby56ToastUtils.showLongToast(mContext, "该视频已经被删除，无法播放喽！");
        }else {
            boolean localFileExists = false;
            // A local path counts only if it is non-empty and the file still exists; otherwise the
            // tap falls through to the status and network checks.
            if (!TextUtils.isEmpty(mCurrentFeedFlow.getLocalPath())) {
                File localVideoFile = new File(mCurrentFeedFlow.getLocalPath());
                if (localVideoFile.exists()) {
                    localFileExists = true;
                }
            }
            if (localFileExists) {
                if (listener != null) {
                    listener.onMvImgClick();
                }
                Intent i = new Intent("viewpager_disable");
                v.getContext().sendBroadcast(i);
                // This branch keeps the preview's space with INVISIBLE, while both network
                // branches remove it with GONE.
                mPreLayout.setVisibility(View.INVISIBLE);
                initVideoUI(mContext, mLayout);

            } else {
                if (mCurrentFeedFlow.getStatus()
                        == Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_VideoCannotPlay.getValue()) {
                    Baby56ToastUtils.showLongToast(mContext, "视频正在转码中，请耐心等待~~~");
                } else {
                    // Any network type other than NONE or WIFI goes to the confirmation dialog
                    // below.
                    if (Baby56NetWorkUtils.getAPNType(mContext) == Baby56NetWorkUtils.NetWorkType.NONE) {
                        Baby56ToastUtils.showShortToast(getContext(), R.string.no_network);
                        return;
                    } else if (Baby56NetWorkUtils.getAPNType(mContext) == Baby56NetWorkUtils.NetWorkType.WIFI) {
                        if (listener != null) {
                            listener.onMvImgClick();
                        }
                        Intent i = new Intent("viewpager_disable");
                        mContext.sendBroadcast(i);
                        mPreLayout.setVisibility(View.GONE);
                        initVideoUI(mContext, mLayout);
                    } else {
                        Baby56VideoNetTipDialog dialog = new Baby56VideoNetTipDialog(mContext);
                        dialog.showDialog(new Baby56VideoNetTipDialog.InterruptCallback() {
                            @Override
                            public void interruptCallback(boolean interrupt) {
                                // Playback starts only when the callback reports false.
                                if (!interrupt) {
                                    if (listener != null) {
                                        listener.onMvImgClick();
                                    }
                                    Intent i = new Intent("viewpager_disable");
                                    mContext.sendBroadcast(i);

                                    mPreLayout.setVisibility(View.GONE);
                                    initVideoUI(mContext, mLayout);
                                }
                            }
                        });
                    }
                }

            }
        }
    }

    public FeedFlow getCurrentFF() {
        return mCurrentFeedFlow;
    }

    public void setCurrentFeedFlow(FeedFlow mCurrentFeedFlow) {
        this.mCurrentFeedFlow = mCurrentFeedFlow;
        // Keeps the player's bean in step with the feed item by building a new PlayBean from its
        // content id, video id and local path on every call.
        setPlayBean(new VideoPlayController.PlayBean(mCurrentFeedFlow.getContentId(),
                mCurrentFeedFlow.getVideoId(), mCurrentFeedFlow.getLocalPath()));
    }
}
