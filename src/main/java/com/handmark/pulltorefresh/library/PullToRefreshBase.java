package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的基类。A vertical LinearLayout: a header, the refreshable view, and a footer.
 * Pulling down past the header height while the view is at its start calls onPullDownToRefresh;
 * reaching the end (when the mode is BOTH) calls onPullUpToRefresh. onRefreshComplete and
 * notifyLoadFinish end the two states.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The pulled distance is divided by this, so the header follows the finger at half speed. */
	private static final float FRICTION = 2.0f;
	private static final int HEADER_HEIGHT_DP = 50;

	public static enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载 */
		BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private LinearLayout mHeaderLayout;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private LinearLayout mFooterLayout;
	private final int mHeaderHeight;
	private final int mTouchSlop;

	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mBeingDragged = false;
	private float mInitialX, mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = createLoadingLayout(context);
		mHeaderProgress = (ProgressBar) mHeaderLayout.getChildAt(0);
		mHeaderText = (TextView) mHeaderLayout.getChildAt(1);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterLayout = createLoadingLayout(context);
		((TextView) mFooterLayout.getChildAt(1)).setText("正在加载...");
		mFooterLayout.setVisibility(View.GONE);
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	/**
	 * Creates the view that is pulled. attrs are the ones of this layout, so list attributes given
	 * in XML reach it.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing || mLoading;
	}

	/**
	 * Shows the header in the refreshing state and calls onPullDownToRefresh, as if the user had
	 * pulled. Does nothing while a refresh is running.
	 */
	public final void setRefreshing2() {
		if (!mRefreshing) {
			startRefresh();
		}
	}

	/** 下拉刷新结束：收起header */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	/** 上拉加载结束：隐藏footer，到底部时可再次加载 */
	public void notifyLoadFinish() {
		mLoading = false;
		mFooterLayout.setVisibility(View.GONE);
	}

	/**
	 * Called by subclasses when the end is reached. Asks for the next page once, until
	 * notifyLoadFinish.
	 */
	protected final void startLoadMore() {
		if (mMode != Mode.BOTH || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterLayout.setVisibility(View.VISIBLE);
		if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderText.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		setHeaderHeight(mHeaderHeight);
		if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			float dx = event.getX() - mInitialX;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && isReadyForPullStart()) {
					// 从这里开始拉动header
					mInitialY = event.getY();
					mBeingDragged = true;
					mHeaderProgress.setVisibility(View.GONE);
				} else if (dy < 0 && isReadyForPullEnd()) {
					// a short list cannot scroll, so an upward drag at its end loads more
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPullStart()) {
				mInitialX = event.getX();
				mInitialY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && event.getY() - mInitialY > mTouchSlop) {
				mInitialY = event.getY();
				mBeingDragged = true;
				mHeaderProgress.setVisibility(View.GONE);
			}
			if (mBeingDragged) {
				int height = (int) (Math.max(0, event.getY() - mInitialY) / FRICTION);
				mHeaderText.setText(height >= mHeaderHeight ? "松开立即刷新" : "下拉刷新");
				setHeaderHeight(height);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mHeaderLayout.getLayoutParams().height >= mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderLayout.getLayoutParams();
		lp.height = height;
		mHeaderLayout.setLayoutParams(lp);
	}

	/** 一行：进度圈 + 文字 */
	private static LinearLayout createLoadingLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		layout.addView(progress);
		TextView text = new TextView(context);
		text.setText("下拉刷新");
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		return layout;
	}
}
