/*
 * Swaps the ViewPager's private scroller, through reflection, for one that ignores the requested
 * duration. Every scroll the pager starts through that scroller then takes SCROLL_DURATION ms and
 * decelerates.
 */
package com.meldedor.module.login.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes scroll slowly (SCROLL_DURATION ms), for the login intro.
 */
public class Baby56ScrollWithDelayViewPager extends ViewPager {
	private static final int SCROLL_DURATION = 800;

	public Baby56ScrollWithDelayViewPager(Context context) {
		this(context, null);
	}

	public Baby56ScrollWithDelayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// mScroller is a private field of the support ViewPager; if the lookup or set fails,
			// the catch below leaves the default scroller in place.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Whatever duration the pager computed is replaced by the fixed 800 ms.
					super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
				}
			});
		} catch (Exception e) {
			// the pager keeps its own speed
		}
	}
}
