/*
 * Pairs a touch listener with an action code, Register (0) or Unregister (1). Both are set in the
 * constructor and can be changed through setters. The constructor accepts any int and any
 * listener, including null, without checks, so receivers must handle other codes themselves.
 */
package com.meldedor.common.event;

import com.meldedor.common.base.Baby56OnTouchListener;

public class Baby56ChangeTouchListenerEvent {
    public final static int Baby56ChangeTouchListener_Register = 0;
    public final static int Baby56ChangeTouchListener_Unregister = 1;

    private int type;
    private Baby56OnTouchListener onTouchListener;

    public Baby56ChangeTouchListenerEvent(int type, Baby56OnTouchListener onTouchListener) {
        this.type = type;
        this.onTouchListener = onTouchListener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Baby56OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnTouchListener(Baby56OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

}
