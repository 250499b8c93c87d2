/*
 * Static factories that build a BottomDlg. Each passes its arguments straight to the BottomDlg
 * constructor and differs only in how the title and item list are chosen.
 */
package com.meldedor.module.media.widget;

import android.content.Context;

import com.meldedor.R;

public class BottomDialogBuilder {

	/**
	 * 默认弹出取消和删除 content为取消
	 * @param context
	 * @param itemListener
	 * @param ids
	 * @return
	 */
	public static BottomDlg builderDeleteAndCancelDialog(Context context,BottomDlg.ClickItemListener itemListener,
			int[] ids) {
		return builderDeleteAndCancelDialog(context, itemListener, ids, R.string.publish_cancel);
	}

	public static BottomDlg builderDeleteAndCancelDialog(Context context,BottomDlg.ClickItemListener itemListener,
			int[] ids, int title) {
		// Exactly one red "删除" item. The title int is a string resource id resolved below, and an
		// empty string gives a dialog without a title.
		BottomDlg.Item[] btnNames = {
				new BottomDlg.Item("删除",R.color.text_color_red)
		};
		BottomDlg dlg = new BottomDlg(context,context.getResources().getString(title),
				btnNames,
				ids,
				itemListener);
		return dlg;
		
	}

	/**
	 * Same body as deletePhotoBottomDlg: caller-supplied items and ids, and a null or empty title
	 * hides the title row.
	 */
	public static BottomDlg changeRelatvieBottomDlg(Context context,BottomDlg.ClickItemListener itemListener,
			BottomDlg.Item[] menus, int[] ids, String title) {
		BottomDlg dlg = new BottomDlg(context,title,
				menus,
				ids,
				itemListener);
		return dlg;
	}

	public static BottomDlg deletePhotoBottomDlg(Context context,BottomDlg.ClickItemListener itemListener,
			BottomDlg.Item[] menus, int[] ids, String title) {
		BottomDlg dlg = new BottomDlg(context,title,
				menus,
				ids,
				itemListener);
		return dlg;
	}
}
