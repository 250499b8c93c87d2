package com.norvitia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Refresh indicator that PullToZoomRefreshListView lays over the top of its zoom header.
 * The list calls onLoading when a pull-down refresh starts and onLoadComplete when it ends;
 * subclasses inflate their own content into this view and show or hide it there.
 */
public class HeaderLoadingView extends FrameLayout implements ILoadingView {

    public HeaderLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoadComplete() {
    }
}
