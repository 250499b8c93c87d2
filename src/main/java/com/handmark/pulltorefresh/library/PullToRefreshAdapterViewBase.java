/*
 * Connects an AbsListView's scroll and layout state to the pull logic of PullToRefreshBase. The
 * constructor subscribes to the list's scroll callbacks. onScrollStateChanged records the scroll
 * state, and onScroll calls startLoadMore once the last row is in view and isReadyForPullEnd
 * holds. isReadyForPullStart and isReadyForPullEnd compare the first or last child's edge with the
 * list's padding, and the touch handling in PullToRefreshBase consults both.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh for list-like views. Scrolling to the last row asks for the next page (mode
 * BOTH only).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	/**
	 * Starts idle, so onScroll calls made during layout, before any touch scroll, load nothing.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user counts; layout passes also call onScroll.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && isReadyForPullEnd()) {
			startLoadMore();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = mRefreshableView.getAdapter();
		// An empty list, or one not yet laid out, counts as being at its top, so it can still be
		// pulled down to refresh.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter adapter = mRefreshableView.getAdapter();
		int count = mRefreshableView.getCount();
		// An empty list has nothing to page after, so the end is never reported for it.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return false;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// Example: 20 rows, last visible position 19, list 800 px high with 10 px bottom padding;
		// ready only when the last child's bottom is at most 790.
		return mRefreshableView.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
