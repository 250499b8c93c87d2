/*
 * Builds, but does not show, a two-button update prompt, and later sets the download progress
 * inside it. The caller must call show() on the returned dialog. In forced mode the left button is
 * greyed and disabled, back and outside touches do nothing, and the right button leaves the dialog
 * open. This keeps the prompt on screen while setProgress moves its top_line progress bar.
 */
package com.meldedor.module.setting;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

public class Baby56AppUpdateDialog {

	public interface DialogLeftClick {
		public void onClick(View view);
	}

	public interface DialogRightClick {
		public void onClick(View view);
	}

	public static Dialog showTipDialog(Context context, boolean isForce,
			String title, String content, String left, String right,
			final DialogLeftClick leftClick, final DialogRightClick rightClick) {
		final Dialog dialog = new Dialog(context, R.style.tipDialogTheme);
		dialog.setContentView(R.layout.layout_dialog_newversion);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Fixed size of 304 by 175 dp, converted to pixels for the current screen density.
		wl.width = Baby56DipPixUtil.dip2px(context, 304);
		wl.height = Baby56DipPixUtil.dip2px(context, 175);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		TextView tvContent = (TextView) dialog
				.findViewById(R.id.tv_dialog_content);
		Button btnLeft = (Button) dialog.findViewById(R.id.btn_left);
		Button btnRight = (Button) dialog.findViewById(R.id.btn_right);
		// A null or empty label keeps the button text from the layout.
		if (!TextUtils.isEmpty(left)) {
			btnLeft.setText(left);
		}

		if (!TextUtils.isEmpty(right)) {
			btnRight.setText(right);
		}

		tvTitle.setText(title);
		tvContent.setText(content);
		if (isForce) {
			btnLeft.setTextColor(context.getResources().getColor(R.color.gray));
			btnLeft.setEnabled(false);
		}

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button always closes the dialog through cancel(), after running the
				// callback if there is one.
				if (leftClick != null) {
					leftClick.onClick(v);
					dialog.cancel();
				} else {
					dialog.cancel();
				}

			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In forced mode the dialog stays open after the right button, so its progress bar
				// can keep showing the download.
				if (!isForce && dialog != null) {
					dialog.dismiss();
				}

				if (rightClick != null) {
					rightClick.onClick(v);
				}
			}
		});

		// The argument is inverted: forced mode passes false, which makes the dialog
		// non-cancelable.
		setForce(dialog, !isForce);
		return dialog;
	}

	/**
	 * true lets back and outside touches cancel the dialog, false blocks both.
	 */
	private static void setForce(Dialog dialog, boolean force) {
		dialog.setCancelable(force);
		dialog.setCanceledOnTouchOutside(force);
	}

	/**
	 * Convenience form with no left callback, so the left button only cancels the dialog.
	 */
	public static Dialog showTipDialog(Context context, boolean forceUpdate,
			String title, String content, String left, String right,
			DialogRightClick rightClick) {
		return showTipDialog(context, forceUpdate, title, content, left, right,
				null, rightClick);
	}

	public static void setProgress(Dialog dialog, int pro) {
		// Assumes the dialog was built by showTipDialog, whose layout contains top_line; the
		// downloader passes percentages from 0 upward.
		ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.top_line);
		pb.setProgress(pro);
	}
}
