package com.meldedor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll and is as tall as all its rows, for use inside a list row.
 */
public class Baby56GridView extends GridView {

	public Baby56GridView(Context context) {
		super(context);
	}

	public Baby56GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Baby56GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes GridView measure the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
