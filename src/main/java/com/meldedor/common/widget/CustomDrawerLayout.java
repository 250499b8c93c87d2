/*
 * DrawerLayout that always measures with exact dimensions, taking the size its parent offers
 * whatever mode came with it.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class CustomDrawerLayout extends DrawerLayout{
	
	public CustomDrawerLayout(Context context) {
		super(context, null);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		// Keeps each size but forces EXACTLY; for example AT_MOST 1080 becomes EXACTLY 1080, so
		// the layout fills the offered space instead of wrapping its children.
		super.onMeasure(
	            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
	            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
	}
}
