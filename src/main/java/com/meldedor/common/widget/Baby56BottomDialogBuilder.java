/*
 * Static factories for Baby56BottomDialog. One builds a preset with a single red delete item under
 * a title taken from a string resource. The other passes caller-defined items and a title straight
 * through.
 */
package com.meldedor.common.widget;

import android.content.Context;

import com.meldedor.R;
import com.meldedor.common.widget.Baby56BottomDialog.Baby56BottomDlgItem;
import com.meldedor.common.widget.Baby56BottomDialog.Baby56BottomDlgItemClickListener;

public class Baby56BottomDialogBuilder {

	/**
	 * 删除和取消 dialog
	 */
	public static Baby56BottomDialog builderDeleteAndCancelDialog(Context context, Baby56BottomDlgItemClickListener itemListener,
			int[] ids) {
		// Uses publish_cancel as the title resource.
		return builderDeleteAndCancelDialog(context, itemListener, ids, R.string.publish_cancel);
	}
	
	/**
	 * 删除和取消dialog
	 */
	public static Baby56BottomDialog builderDeleteAndCancelDialog(Context context,
			Baby56BottomDlgItemClickListener itemListener, int[] ids, int tipsStrRes) {
		// The ids array is passed on unchanged. Callers supply the view id that identifies this
		// single item in onItemClick.
		Baby56BottomDlgItem[] btnNames = new Baby56BottomDlgItem[]{new Baby56BottomDlgItem("删除", R.color.text_color_red)};
		Baby56BottomDialog dlg = new Baby56BottomDialog(context, context.getResources().getString(tipsStrRes), btnNames, ids, itemListener);
		return dlg;
	}
	
	/**
	 * 自定义选项 dialog
	 */
	public static Baby56BottomDialog buildChangeBottomDlalog(Context context,Baby56BottomDlgItemClickListener itemListener, Baby56BottomDlgItem[] btnNames, int[] ids, String title) {
		Baby56BottomDialog dlg = new Baby56BottomDialog(context, title, btnNames, ids, itemListener);
		return dlg;
	}
	
}
