/*
 * Compound row view that inflates an item layout into itself and exposes setters for its label and
 * icon. The convenience constructors run the two-argument constructor first, so the child views
 * exist before they are filled.
 */
package com.meldedor.module.login.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;

public class ShareWithCollectItemView extends LinearLayout {

	private TextView textView;
	private ImageView imageView;
	private LinearLayout container;

	public ShareWithCollectItemView(Context context) {
		this(context, null);
	}

	public ShareWithCollectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's children directly to this view, so
		// the findViewById calls below can find them. The fields are only set after this line.
		LayoutInflater.from(context).inflate(R.layout.item_share_with_collect_layout, this);
		textView = (TextView) findViewById(R.id.tv_item_share_with_collect);
		imageView = (ImageView) findViewById(R.id.img_item_share_with_collect);
		container = (LinearLayout) findViewById(R.id.ll_item_share_with_collect);
	}
	
	public ShareWithCollectItemView(Context context, int textId, int imageId){
		this(context, null);
		setTextViewText(textId);
		setImageViewResource(imageId);
	}

	public ShareWithCollectItemView(Context context, String text, int imageId) {
		this(context, null);
		setTextViewText(text);
		setImageViewResource(imageId);
	}

	public void setImageViewResource(int id) {
		imageView.setImageResource(id);
	}

	/**
	 * This overload takes a string resource id rather than literal text.
	 */
	public void setTextViewText(int id) {
		textView.setText(id);
	}

	public void setTextViewText(String text) {
		textView.setText(text);
	}

}
