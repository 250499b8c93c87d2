/*
 * Makes text tappable: a tap opens the common user-info screen for the user id passed in, and the
 * text draws in one fixed color.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meldedor.common.utils.Baby56IntentUtil;

public class ColorClickableSpan extends ClickableSpan{
	private int mUserId;
	private static final int clickableColor = Color.parseColor("#f8715e");
	
	public ColorClickableSpan(int userId){
		mUserId = userId;
	}

	@Override
	public void onClick(View widget) {
		Context ctx = widget.getContext();
		Baby56IntentUtil.goToCommonUserInfoActivity(ctx, mUserId);
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(clickableColor);
	}
}
