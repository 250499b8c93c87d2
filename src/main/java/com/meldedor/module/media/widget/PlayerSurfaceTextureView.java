/*
 * A TextureView for video output that keeps a PlayerSurfaceTouch callback through a setter and
 * getter and reads the system touch slop when it is constructed. The callback interface declares
 * single-tap, voice-change and progress start, change and end events.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewConfiguration;

public class PlayerSurfaceTextureView extends TextureView {
    private int     TOUCH_ORIENTATION  = -1;
    private boolean isMoving           = false;
    private float   mLastMotionX, mLastMotionY;

    private int MINI_SLOP; // 最小滑动距离
    private int      progressTotal        = 0;

    public PlayerSurfaceTextureView(Context context) {
        super(context);
        // The scaled touch slop is the distance in pixels, adjusted for screen density, that a
        // touch must travel before it counts as a drag.
        MINI_SLOP = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PlayerSurfaceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MINI_SLOP = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private PlayerSurfaceTouch mPlayerSurfaceTouch;

    public interface PlayerSurfaceTouch{
        void onSingleTap();
        void onVoiceChange(int orientation);
        void onProgressChange(int progress);
        void onProgressChangeStart();
        void onProgessEnd(int progress);
    }

    public void setPlayerSurfaceTouch(PlayerSurfaceTouch playerSurfaceTouch){
        this.mPlayerSurfaceTouch = playerSurfaceTouch;
    }

    public PlayerSurfaceTouch getPlayerSurfaceTouch(){
        return mPlayerSurfaceTouch;
    }

}
