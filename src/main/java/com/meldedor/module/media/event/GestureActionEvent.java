/*
 * Carries which gesture occurred, a long click or a single tap, as one value fixed at construction
 * and read back through its getter.
 */
package com.meldedor.module.media.event;

public class GestureActionEvent {

    public enum GestureActionType {
        // 长按
        LONG_CLICK,
        
        // 单击
        SINGLE_TAP
    }
    
    private GestureActionType mCurrentGestureActionType;
    
    public GestureActionEvent(GestureActionType type) {
        mCurrentGestureActionType = type;
    }
    
    public GestureActionType getCurrentGestureActionType() {
        return mCurrentGestureActionType;
    }
}
