/*
 * ViewPager that leaves touches over a horizontal scroller inside the current page to that
 * scroller instead of paging. onInterceptTouchEvent and onTouchEvent both find the non-decor page
 * under the touch with pageAt and test each direct HorizontalScrollView child of that page. They
 * pass the event to ViewPager only when the point lies outside every such scroller; otherwise they
 * return false.
 */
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
		// Takes the page child (a non-decor ViewGroup) under the touch; none found means no scroller test.
		ViewGroup layout = pageAt(x);
		// Only direct children of the page are checked; scrollers nested deeper do not block
		// paging.
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			View childItem = layout.getChildAt(i);
			if (childItem instanceof HorizontalScrollView) {
				Rect rect = new Rect(0,0,0,0);
				childItem.getLocalVisibleRect(rect);
				// Converts the touch from this view's coordinates into the child's local
				// coordinates, so it can be compared with the child's visible rect. Example:
				// scroll 1080, touch x 100, page left 1080 and child left 0 give 100.
				if (rect.contains(x + getScrollX() - layout.getLeft() + layout.getScrollX() - childItem.getLeft() + childItem.getScrollX(),
						y + getScrollY() - layout.getTop() + layout.getScrollY() - childItem.getTop() + childItem.getScrollY())) {
					ret = false;
				}
			}
		}
		// When the touch lies on a scroller, returning false leaves the event to the page's
		// children.
		return ret?super.onInterceptTouchEvent(event):false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean ret = true;
		ViewGroup layout = pageAt(x);
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			View childItem = layout.getChildAt(i);
			if (childItem instanceof HorizontalScrollView) {
				Rect rect = new Rect(0,0,0,0);
				childItem.getLocalVisibleRect(rect);
				if (rect.contains(x + getScrollX() - layout.getLeft() + layout.getScrollX() - childItem.getLeft() + childItem.getScrollX(),
						y + getScrollY() - layout.getTop() + layout.getScrollY() - childItem.getTop() + childItem.getScrollY())) {
					ret = false;
				}
			}
		}
		// Over a scroller, the event is declined without being handed to ViewPager.
		return ret?super.onTouchEvent(event):false;
	}

	private ViewGroup pageAt(int x) {
		// Pages sit side by side in scrolled coordinates, so adding getScrollX finds the page hit.
		// Example: x 200 at scroll 1080 gives 1280, inside a page spanning 1080 to 2160.
		int px = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			boolean decor = lp instanceof ViewPager.LayoutParams && ((ViewPager.LayoutParams) lp).isDecor;
			if (!decor && child instanceof ViewGroup && px >= child.getLeft() && px < child.getRight()) {
				return (ViewGroup) child;
			}
		}
		return null;
	}
}
