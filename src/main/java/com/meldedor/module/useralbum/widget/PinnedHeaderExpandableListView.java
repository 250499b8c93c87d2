/*
 * The pinned header is measured in onMeasure alongside the list's own specs. refreshHeader fills
 * and positions it after every layout and every scroll with items. dispatchDraw then paints it
 * over the rows. The view keeps itself registered as its own scroll listener so that refreshHeader
 * runs before any outside listener. A touch that starts on the header takes the whole gesture
 * until UP or CANCEL.
 */
package com.meldedor.module.useralbum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的ExpandableListView: 第一个可见分组的标题画在列表顶部, 下一个分组标题到达时把它推上去.
 * The pinned header is not a child view, so touches on it are forwarded here: a tap goes to the
 * deepest clickable view under the finger (e.g. a checkbox), otherwise to the header itself.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * updatePinnedHeader is called on every refreshHeader pass, so it must be cheap and should
     * only rebind the header's content.
     */
    public interface OnHeaderUpdateListener {
        /**
         * 返回吸顶标题View, 只在设置监听时调用一次
         */
        View getPinnedHeader();

        /**
         * 按第一个可见分组刷新标题内容
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    /**
     * False when no group sits at the first visible position or the list has no children. Both
     * dispatchDraw and dispatchTouchEvent check it.
     */
    private boolean mHeaderVisible;

    /**
     * The caller's listener. super always holds this view instead, so the header refresh runs
     * before calls are forwarded.
     */
    private OnScrollListener mScrollListener;
    private OnHeaderUpdateListener mHeaderUpdateListener;

    /** 按下时落在标题上 **/
    private boolean mHeaderTouching = false;
    /**
     * The clickable view found at ACTION_DOWN. A click fires only if ACTION_UP finds the same
     * view. It is cleared on UP or CANCEL.
     */
    private View mTouchTarget;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFadingEdgeLength(0);
        // Registers through super, bypassing the override below, so mScrollListener stays null
        // until a caller sets one.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
        // Re-registering this view keeps onScroll driving refreshHeader even when a caller passes
        // null. The caller's listener only gets forwarded calls.
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // A null listener drops the header, so drawing and touch handling stop at their
        // mHeaderView null checks.
        if (listener == null) {
            mHeaderView = null;
            mHeaderWidth = mHeaderHeight = 0;
            mHeaderVisible = false;
            return;
        }
        mHeaderView = listener.getPinnedHeader();
        // measureChild reads the child's LayoutParams, so a header without them gets full width
        // and content height here.
        if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The new header gets measured and positioned in the next onMeasure and onLayout passes.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, like a child, even though it is never added as
            // one.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super so that the child views and the first visible position reflect the new
        // layout.
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderVisible) {
            // Drawn after the rows so it covers them, at the position set by the last
            // refreshHeader.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * 按第一个可见分组刷新标题, 并在下一个分组标题顶上来时把标题往上推.
     */
    protected void refreshHeader() {
        if (mHeaderView == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        // Negative when the first visible flat position belongs to no group.
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        if (firstVisibleGroupPos < 0 || getChildCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        mHeaderVisible = true;

        if (mHeaderUpdateListener != null) {
            mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
        }
        // updatePinnedHeader may change the header and request layout. In that case it is
        // remeasured at the list's exact width and at most its height, so mHeaderHeight is current
        // before the push-up step.
        if (mHeaderView.isLayoutRequested()) {
            measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }

        int delta = 0;
        int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
        // Only a row that starts the following group can push the header. A child row of the same
        // group leaves delta at 0.
        if (nextGroupPos == firstVisibleGroupPos + 1) {
            View nextView = getChildAt(1);
            // getChildAt(1) is the row at firstVisiblePos + 1. For example, with header height 60
            // and the next group's top at 40, delta is 20, so the header spans -20 to 40 and its
            // bottom meets the next header. A top above 60 leaves delta at 0.
            if (nextView != null && nextView.getTop() <= mHeaderHeight) {
                delta = mHeaderHeight - nextView.getTop();
            }
        }
        mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Masking drops the pointer index bits, so the comparisons below see only the action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture at ACTION_DOWN, using the header's current top and bottom.
            // The top is negative while the header is pushed up.
            mHeaderTouching = mHeaderView != null && mHeaderVisible
                    && y >= mHeaderView.getTop() && y < mHeaderView.getBottom();
            if (mHeaderTouching) {
                mTouchTarget = findTouchTarget(mHeaderView, x - mHeaderView.getLeft(), y - mHeaderView.getTop());
                // Consuming the DOWN keeps the rows beneath the header from starting a press or a
                // scroll.
                return true;
            }
        }
        if (mHeaderTouching) {
            if (action == MotionEvent.ACTION_UP) {
                View target = null;
                // An UP outside the header's bounds leaves target null, so lifting the finger off
                // the header gives no click.
                if (y >= mHeaderView.getTop() && y < mHeaderView.getBottom()) {
                    target = findTouchTarget(mHeaderView, x - mHeaderView.getLeft(), y - mHeaderView.getTop());
                }
                // mTouchTarget may be the header itself, or null when nothing under the finger was
                // clickable. Null never clicks.
                if (target != null && target == mTouchTarget) {
                    target.performClick();
                    // The header has no parent, so its own invalidation does not reach this list.
                    // Redrawing its area here shows any change the click made.
                    invalidate(0, 0, mHeaderWidth, mHeaderHeight);
                }
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHeaderTouching = false;
                mTouchTarget = null;
            }
            // MOVE and the other events of a header gesture are consumed too, so the list does not
            // scroll underneath it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 找到(x, y)处最里层可点击的View, x/y相对于view本身.
     */
    private View findTouchTarget(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks children from last to first, so where children overlap the one drawn on top
            // wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    // Child bounds are in parent coordinates, so x and y are shifted by the
                    // child's left and top. For example, x 50 over a child whose left is 30
                    // becomes 20.
                    View target = findTouchTarget(child, x - child.getLeft(), y - child.getTop());
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        // When no clickable descendant is under the point, the view itself is returned, but only
        // if it is clickable.
        return view.isClickable() ? view : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty adapter skips the refresh here; onLayout still calls refreshHeader.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        // Forwarded after the header update, so a caller's onScroll already sees the header in its
        // new place.
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
