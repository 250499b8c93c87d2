package com.norvitia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Load-more indicator that PullToZoomRefreshListView adds as its last footer.
 * The list calls onLoading when a pull-up load starts and onLoadComplete when it ends;
 * subclasses inflate their own content into this view and show or hide it there.
 */
public class FooterLoadingView extends FrameLayout implements ILoadingView {

    public FooterLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoadComplete() {
    }
}
