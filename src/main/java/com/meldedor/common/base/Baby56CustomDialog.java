package com.meldedor.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

/**
 * 基于自定义View的对话框. Subclasses build the content in generateContentView.
 */
public abstract class Baby56CustomDialog implements View.OnClickListener {

	/**
	 * Left for the subclass to assign in generateContentView.
	 */
	protected TextView tvTitle;
	protected Button btnCancel;

	protected Context context;
	protected Dialog dialog;

	/**
	 * The default only closes the dialog. A listener set through setCustomCancelListener replaces
	 * it, so a replacement that should dismiss must call close() itself.
	 */
	protected Baby56DlgCancelListener customCancelListener = new Baby56DlgCancelListener() {
		@Override
		public void onCancelListener(View v) {
			close();
		}
	};

	/**
	 * Calls generateContentView, then builds the dialog around it (236 dp wide). This runs inside
	 * the subclass's super(context) call, before the subclass's field initialisers.
	 */
	public Baby56CustomDialog(Context context) {
		this.context = context;

		View view = generateContentView(context);

		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = Baby56DipPixUtil.dip2px(context, 236);
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Leaves context and dialog null; the subclass sets them itself.
	 */
	public Baby56CustomDialog() {

	}

	/**
	 * 生成content.
	 */
	protected abstract View generateContentView(Context context);

	/**
	 * Not shown while the activity is finishing.
	 */
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			dialog.show();
		}
	}

	public boolean isShow() {
		return dialog != null && dialog.isShowing();
	}

	public void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void setCustomCancelListener(Baby56DlgCancelListener customCancelListener) {
		this.customCancelListener = customCancelListener;
	}

	public interface Baby56DlgCancelListener {
		void onCancelListener(View v);
	}
}
