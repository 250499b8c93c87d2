package com.norvitia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * ListView whose first header is a zoomable area. Pulling the list down while that header is
 * fully shown stretches it (the zoom background grows with it); letting go after pulling at least
 * half of the max scale height asks the listener to refresh. Scrolling to the last item asks the
 * listener to load more. The listener reports the end with onRefreshComplete / onLoadComplete.
 */
public class PullToZoomRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onPullUpToRefresh(PullToZoomRefreshListView refreshView);

        void onPullDownToRefresh(PullToZoomRefreshListView refreshView);
    }

    // 下拉阻尼：手指移动距离的一半用于拉伸
    private static final float PULL_RESISTANCE = 0.5f;
    private static final int RESET_DURATION = 300;
    private static final int DEFAULT_MAX_SCALE_DP = 150;

    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private HeaderLoadingView mHeaderLoadingView;
    private FooterLoadingView mFooterLoadingView;

    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener mOnScrollListener;

    private int mMaxScaleHeight;
    private int mTouchSlop;
    // 未拉伸时头部的高度，开始拉伸时记录
    private int mHeaderBaseHeight;
    private float mStretch;
    private ValueAnimator mResetAnimator;

    private float mDownY;
    private float mLastMotionY;
    private boolean mPulling;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLastItemVisible;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public PullToZoomRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxScaleHeight = (int) (DEFAULT_MAX_SCALE_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    /**
     * Called once from the constructor, before subclass fields are initialised. Builds the zoom
     * header (with the header loading view on its top) and the footer loading view.
     */
    protected void init(Context context) {
        mHeaderContainer = new FrameLayout(context);
        mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderLoadingView = getHeaderLoadingView();
        if (mHeaderLoadingView != null) {
            mHeaderLoadingView.setVisibility(View.INVISIBLE);
            mHeaderContainer.addView(mHeaderLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        addHeaderView(mHeaderContainer, null, false);

        mFooterLoadingView = getFooterLoadingView();
        if (mFooterLoadingView != null) {
            // Wrapped so that a GONE footer takes no height in the list.
            FrameLayout footerContainer = new FrameLayout(context);
            mFooterLoadingView.setVisibility(View.GONE);
            footerContainer.addView(mFooterLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addFooterView(footerContainer, null, false);
        }

        super.setOnScrollListener(new InnerScrollListener());
    }

    /**
     * Indicator shown on top of the zoom header while refreshing; null for none.
     */
    protected HeaderLoadingView getHeaderLoadingView() {
        return null;
    }

    /**
     * Indicator shown below the last item while loading more; null for none.
     */
    protected FooterLoadingView getFooterLoadingView() {
        return null;
    }

    /**
     * Puts view at the bottom of the zoom header, under everything else, with the given height.
     * It is the layer that is scaled up while the header is pulled.
     */
    protected void setZoomBackgroundView(View view, int height) {
        mZoomView = view;
        mHeaderContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                Gravity.BOTTOM));
    }

    /**
     * Adds the header content. It sits at the bottom of the zoom header, above the background and
     * below the header loading view.
     */
    public void addZoomHeaderView(View headerView) {
        int index = mHeaderLoadingView != null ? mHeaderContainer.indexOfChild(mHeaderLoadingView) : -1;
        mHeaderContainer.addView(headerView, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * How far, in px, the header can be stretched. Half of it triggers a refresh.
     */
    public void setMaxScaleHeight(int maxScaleHeight) {
        mMaxScaleHeight = maxScaleHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * The list keeps its own scroll listener for load-more; this one is called from it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Ends a pull-down refresh.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        if (mHeaderLoadingView != null)
            mHeaderLoadingView.onLoadComplete();
    }

    /**
     * Ends a pull-up load.
     */
    public void onLoadComplete() {
        mLoadingMore = false;
        if (mFooterLoadingView != null)
            mFooterLoadingView.onLoadComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch that starts on a child reaches onTouchEvent only after the list intercepts it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mLastMotionY = mDownY;
            mPulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            mLastMotionY = mDownY;
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float y = ev.getY();
            if (!mPulling && y - mDownY > mTouchSlop && y > mLastMotionY && isHeaderFullyVisible()) {
                startPull();
                // The rest of this gesture stretches the header; the list stops its own scrolling.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            } else if (mPulling) {
                setStretch(mStretch + (y - mLastMotionY) * PULL_RESISTANCE);
            }
            mLastMotionY = y;
            if (mPulling)
                return true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mStretch > 0 && mStretch >= mMaxScaleHeight / 2f)
                    startRefresh();
                resetStretch();
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHeaderFullyVisible() {
        return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    private void startPull() {
        mPulling = true;
        if (mResetAnimator != null && mResetAnimator.isRunning())
            mResetAnimator.cancel();
        if (mStretch <= 0)
            mHeaderBaseHeight = mHeaderContainer.getHeight();
    }

    /**
     * Makes the zoom header stretch px taller and scales the background to cover it.
     */
    private void setStretch(float stretch) {
        mStretch = Math.max(0, Math.min(stretch, mMaxScaleHeight));
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = mStretch > 0 ? mHeaderBaseHeight + (int) mStretch : ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeaderContainer.setLayoutParams(lp);
        if (mZoomView != null && mZoomView.getHeight() > 0) {
            float scale = (mZoomView.getHeight() + mStretch) / mZoomView.getHeight();
            mZoomView.setPivotX(mZoomView.getWidth() / 2f);
            mZoomView.setPivotY(mZoomView.getHeight());
            mZoomView.setScaleX(scale);
            mZoomView.setScaleY(scale);
        }
    }

    private void resetStretch() {
        if (mStretch <= 0) {
            setStretch(0);
            return;
        }
        mResetAnimator = ValueAnimator.ofFloat(mStretch, 0);
        mResetAnimator.setDuration(RESET_DURATION);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStretch((Float) animation.getAnimatedValue());
            }
        });
        mResetAnimator.start();
    }

    private void startRefresh() {
        if (mRefreshing || mOnRefreshListener == null)
            return;
        mRefreshing = true;
        if (mHeaderLoadingView != null)
            mHeaderLoadingView.onLoading();
        mOnRefreshListener.onPullDownToRefresh(this);
    }

    private void startLoadMore() {
        if (mLoadingMore || mRefreshing || mOnRefreshListener == null)
            return;
        mLoadingMore = true;
        if (mFooterLoadingView != null)
            mFooterLoadingView.onLoading();
        mOnRefreshListener.onPullUpToRefresh(this);
    }

    /**
     * True when the list holds more than its headers and footers and its last row is on screen.
     */
    private boolean isLastItemVisible() {
        int count = getCount();
        return count > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= count - 1;
    }

    /**
     * Loads more when the last row comes into view during a scroll, or when the user drags again
     * while it is already in view.
     */
    private class InnerScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            if (mOnScrollListener != null)
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL && isLastItemVisible())
                startLoadMore();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnScrollListener != null)
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            boolean lastItemVisible = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                    && firstVisibleItem + visibleItemCount >= totalItemCount;
            if (lastItemVisible && !mLastItemVisible && mScrollState != SCROLL_STATE_IDLE)
                startLoadMore();
            mLastItemVisible = lastItemVisible;
        }
    }
}
