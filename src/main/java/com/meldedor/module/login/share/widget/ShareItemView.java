/*
 * Builds one share tile, an icon with a label, by inflating item_share_layout into the
 * LinearLayout itself. Every constructor passes through the two-argument one, which inflates the
 * layout and finds the child views, so the setters can be used as soon as any constructor returns.
 */
package com.meldedor.module.login.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;

public class ShareItemView extends LinearLayout {
	private TextView tv_share;
	private ImageView img_share;
	private LinearLayout ll_share;

	public ShareItemView(Context context) {
		this(context, null);
	}

	public ShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_share_layout, this);
		tv_share = (TextView) findViewById(R.id.tv_item_share);
		img_share = (ImageView) findViewById(R.id.img_item_share);
		ll_share = (LinearLayout) findViewById(R.id.ll_item_share);
	}

	/**
	 * statuId is a string resource id for the label and imgId is a drawable id. The String
	 * overload below takes a literal label instead.
	 */
	public ShareItemView(Context context, int statuId, int imgId) {
		this(context, null);
		setTextViewText(statuId);
		setImageViewResource(imgId);
	}
	public ShareItemView(Context context, String str, int imgId) {
		this(context, null);
		setTextViewText(str);
		setImageViewResource(imgId);
	}

	public void setImageViewResource(int id) {
		this.img_share.setImageResource(id);
	}

	public void setTextViewText(int id) {
		this.tv_share.setText(id);
	}
	public void setTextViewText(String text) {
		this.tv_share.setText(text);
	}
}
