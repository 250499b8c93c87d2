package com.meldedor.module.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can be selected and copied with the system selection menu (long press).
 */
public class Baby56CopyTextView extends TextView {

	public Baby56CopyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextIsSelectable(true);
	}
}
