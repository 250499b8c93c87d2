package com.meldedor.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class Baby56ViewPager extends ViewPager{

	public Baby56ViewPager(Context context) {
		super(context);
	}
	
	public Baby56ViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// touches over a visible HorizontalScrollView of the current page are left to it
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean ret = true;
		// Assumes the child at the current item's index is the current page and is a ViewGroup;
		// any other view type throws ClassCastException.
		ViewGroup layout = (ViewGroup)getChildAt(getCurrentItem());
		for (int i = 0; i < layout.getChildCount(); i++) {
			View childItem = layout.getChildAt(i);
			if (childItem instanceof HorizontalScrollView) {
				Rect rect = new Rect(0,0,0,0);
				childItem.getLocalVisibleRect(rect);
				if (rect.contains(x, y)) {
					ret = false;
				}
			}
		}
		// When the touch is over a scroller, the pager never intercepts, so the scroller keeps the
		// gesture.
		return ret?super.onInterceptTouchEvent(event):false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same test as in onInterceptTouchEvent; returning false here keeps the pager from paging
		// under a scroller.
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean ret = true;
		ViewGroup layout = (ViewGroup)getChildAt(getCurrentItem());
		for (int i = 0; i < layout.getChildCount(); i++) {
			View childItem = layout.getChildAt(i);
			if (childItem instanceof HorizontalScrollView) {
				Rect rect = new Rect(0,0,0,0);
				childItem.getLocalVisibleRect(rect);
				if (rect.contains(x, y)) {
					ret = false;
				}
			}
		}
		return ret?super.onTouchEvent(event):false;
	}
}
