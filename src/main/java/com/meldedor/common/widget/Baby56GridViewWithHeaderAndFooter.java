package com.meldedor.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views that span the whole width above the grid items. Each header takes
 * one full row: its first cell holds the header, the other cells of that row stay empty.
 * Positions passed to item listeners count those header cells too.
 * <p>
 * Add headers before setAdapter.
 */
public class Baby56GridViewWithHeaderAndFooter extends GridView {

	private final List<View> mHeaderViews = new ArrayList<View>();

	public Baby56GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public Baby56GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Baby56GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @throws IllegalStateException when an adapter is already set
	 */
	public void addHeaderView(View v) {
		if (getAdapter() != null) {
			throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
		}
		mHeaderViews.add(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderViews.size() > 0 && adapter != null) {
			super.setAdapter(new HeaderViewGridAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	/**
	 * At least 1, also before the first layout.
	 */
	private int getColumnCount() {
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}

	/**
	 * Holds a header and measures it at the grid's full inner width instead of the column width.
	 */
	private class FullWidthLayout extends FrameLayout {

		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int targetWidth = Baby56GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- Baby56GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- Baby56GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (targetWidth > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Puts one row of cells per header in front of the wrapped adapter's items. Data set observers
	 * are registered on the wrapped adapter, so its notifyDataSetChanged reaches the grid.
	 */
	private class HeaderViewGridAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int getHeaderCellCount() {
			return mHeaderViews.size() * getColumnCount();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return position % getColumnCount() == 0 ? mHeaderViews.get(position / getColumnCount()) : null;
			}
			return mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return -1;
			}
			return mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				if (position % getColumnCount() == 0) {
					View header = mHeaderViews.get(position / getColumnCount());
					ViewGroup holder = (ViewGroup) header.getParent();
					if (!(holder instanceof FullWidthLayout)) {
						if (holder != null) {
							holder.removeView(header);
						}
						holder = new FullWidthLayout(getContext());
						holder.addView(header);
					}
					return holder;
				}
				// An empty cell beside the header; the row takes the header's height.
				View empty = new View(getContext());
				empty.setVisibility(View.INVISIBLE);
				return empty;
			}
			return mAdapter.getView(position - headerCells, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < getHeaderCellCount()) {
				// Header cells are never recycled.
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
			return mAdapter.getItemViewType(position - getHeaderCellCount());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return false;
			}
			return mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
