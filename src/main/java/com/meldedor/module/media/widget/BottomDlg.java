/*
 * A CustomDlg shown as a full-width sheet anchored to the bottom, holding an optional title, item
 * buttons built by DialogViewBuilder, and a cancel button. onClick routes cancel to
 * customCancelListener and every other clicked view to itemListener. The constructor must store
 * the title, items and ids before generateContentView reads them.
 */
package com.meldedor.module.media.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;

/**
 * 底部对话框
 * 
 */
public class BottomDlg extends CustomDlg {
	private LinearLayout containerItem;
	private View container;
	private Item[] btnItems;
	private Item titleItem;
	private int[] ids;
	private ClickItemListener itemListener;

	public BottomDlg(Context context, Item[] btnNames, int[] ids,ClickItemListener itemListener) {
		this(context, null, btnNames, ids, itemListener);
	}

	public BottomDlg(Context context, String title, Item[] btnNames,
			int[] ids,
			ClickItemListener itemListener) {
		this.context = context;
		this.btnItems = btnNames;
		// A null or empty title leaves titleItem null, and generateContentView then hides the
		// title view.
		if (!TextUtils.isEmpty(title)) {
			this.titleItem = new Item(title, R.color.text_two_level_color);
		}
		this.ids = ids;
		// Runs after btnItems, ids and titleItem are set, because it reads all three. itemListener
		// can come later since only onClick reads it.
		View view = generateContentView(context);
		this.itemListener = itemListener;
		mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 调整dialog背景大小
		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.AnimShare);
		// Full width, wrap height and bottom gravity turn the dialog into a bottom sheet.
		// onWindowAttributesChanged applies them to the window.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;

		// 设置显示位置
		mDialog.onWindowAttributesChanged(wl);

		// 设置点击外围解散
		mDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected View generateContentView(Context context) {

		container = LayoutInflater.from(context).inflate(
				R.layout.layout_dailog_bottom, null);
		containerItem = (LinearLayout) container
				.findViewById(R.id.container_btm_dlg);

		tvTitle = (TextView) container.findViewById(R.id.tv_btm_dlg_title);
		if (titleItem == null) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(titleItem.name);
			tvTitle.setTextColor(context.getResources().getColor(
					titleItem.colorRes));
		}
		btnCancel = (Button) container.findViewById(R.id.btn_btm_dlg_cancel);
		btnCancel.setOnClickListener(this);

		// DialogViewBuilder receives the items, ids and this dialog as the listener.
		View view = DialogViewBuilder.builder(context, btnItems, ids, this);
		containerItem.addView(view);
		return container;
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Any id other than the cancel button counts as an item click, so item ids must differ
		// from btn_btm_dlg_cancel.
		switch (v.getId()) {
		case R.id.btn_btm_dlg_cancel:
			if (customCancelListener != null) {
				customCancelListener.onCancelListener(v);
			}
			break;
		default:
			if(itemListener != null){
				itemListener.itemClickListener(v);
			}
			break;
		}
	}

    /**
     * Display text paired with a color resource id, used for both buttons and the title.
     */
    public static class Item {
		public final String name;
		public final int colorRes;

		public Item(String name, int colorRes) {
			this.name = name;
			this.colorRes = colorRes;
		}
	}
	
	public interface ClickItemListener{
		public void itemClickListener(View view);
	}
}
