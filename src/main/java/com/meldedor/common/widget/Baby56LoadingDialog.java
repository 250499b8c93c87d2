/*
 * A centred loading dialog whose content layout holds one image. show sets that image's background
 * from an animation resource before showing the dialog, and dismiss clears the image's drawable
 * after the window closes.
 */
package com.meldedor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.meldedor.R;

public class Baby56LoadingDialog extends Dialog {
	private ImageView mLoadingView;

	public Baby56LoadingDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public Baby56LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		mLoadingView = (ImageView) this.findViewById(R.id.loadingImageView);
	}

	@Override
	public void show() {
		mLoadingView.setBackgroundResource(R.anim.my_progress);
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mLoadingView.setImageDrawable(null);
	}
}
