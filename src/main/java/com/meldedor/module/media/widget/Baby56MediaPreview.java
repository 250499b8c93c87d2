/*
 * Media preview for local videos: a play click notifies the listener, broadcasts a
 * "viewpager_disable" intent, hides the preview layout and builds the video UI in mLayout, playing
 * the path given to setVideoPath.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.meldedor.module.media.videocontroll.VideoPlayController;

public class Baby56MediaPreview extends BaseMediaView {

    public Baby56MediaPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Baby56MediaPreview(Context context) {
        super(context);
        // Only this constructor marks the view as local.
        setLocal(true);
    }

    @Override
    public void onPlayBtnClick(View v) {
        if (listener != null) {
            listener.onMvImgClick();
        }
        Intent i = new Intent("viewpager_disable");
        v.getContext().sendBroadcast(i);
        // 开始播放时隐藏预览布局
        mPreLayout.setVisibility(INVISIBLE);
        initVideoUI(v.getContext(), mLayout);
    }
    
    public void setVideoPath(String videoPath) {
        setPlayBean(new VideoPlayController.PlayBean(videoPath));
    }

}
