/*
 * Blocks all touch scrolling in a HorizontalScrollView. Never intercepting lets the child views
 * handle their own touches, and refusing the rest leaves swipes to the parent, so only scroll
 * calls made in code move it.
 */
package com.meldedor.module.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 宝宝头像横向列表: 只能通过左右箭头(smoothScrollTo)滚动, 不响应手指滑动, 这样TreeAdapter记录的偏移
 * 保持准确, 滑动手势交给外层ViewPager翻页. Taps still reach the child views.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also tells the view system this view does not want the gesture, so no
		// drag or fling can start here.
		return false;
	}
}
