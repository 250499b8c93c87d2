package com.meldedor.common.base;

import android.view.MotionEvent;

/**
 * A touch handler that the main screen offers every touch to before normal dispatch. Implementers
 * ask to be added or removed through Baby56ChangeTouchListenerEvent.
 */
public interface Baby56OnTouchListener {
	/**
	 * @return true to consume the touch, so normal dispatch does not see it
	 */
	boolean onTouchEvent(MotionEvent event);

	void registerOnTouchListener();

	void unRegisterOnTouchListener();
}
