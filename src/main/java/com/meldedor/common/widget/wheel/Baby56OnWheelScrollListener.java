package com.meldedor.common.widget.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface Baby56OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(Baby56WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(Baby56WheelView wheel);
}
