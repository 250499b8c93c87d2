/*
 * Bottom-anchored dialog that lists caller-supplied items under an optional title and above a
 * cancel button. The constructor stores its inputs, builds the content view through
 * generateContentView, then wraps it in a full-width Dialog with bottom gravity that closes on an
 * outside touch. Every click arrives at onClick: the cancel button goes to customCancelListener,
 * and any other view goes to the item listener.
 */
package com.meldedor.common.widget;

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
import com.meldedor.common.base.Baby56CustomDialog;

public class Baby56BottomDialog extends Baby56CustomDialog implements View.OnClickListener {
	private LinearLayout containerItem;
	private Baby56BottomDlgItem[] btnItems;
	private Baby56BottomDlgItem titleItem;
	private Baby56BottomDlgItemClickListener itemListener;
	private View container;
	private int[] ids;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_btm_dlg_cancel:
			if(customCancelListener!=null){
				customCancelListener.onCancelListener(v);
			}
			break;
		default:
			if(itemListener!=null){
				itemListener.onItemClick(v);
			}
			break;
		}
	}
	
	
	public Baby56BottomDialog(Context context,String title,Baby56BottomDlgItem[] btnNames,int[] ids,Baby56BottomDlgItemClickListener itemListener) {
		super();
		this.context=context;
		this.btnItems=btnNames;
		// A null or empty title leaves titleItem null, and the title view is then hidden.
		if(!TextUtils.isEmpty(title)){
			this.titleItem=new Baby56BottomDlgItem(title, R.color.text_two_level_color);
		}
		this.ids=ids;
		// Must run after btnItems, titleItem and ids are set, because generateContentView reads
		// all three.
		View view=generateContentView(context);
		this.itemListener=itemListener;
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimShare);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void setTitle(String title){
		super.setTitle(title);
		tvTitle.setText(title);
	}
	
	@Override
	protected View generateContentView(Context context) {
		container=LayoutInflater.from(context).inflate(R.layout.layout_dialog_bottom,null);
		containerItem = (LinearLayout)container.findViewById(R.id.container_btm_dlg);
		tvTitle=(TextView) container.findViewById(R.id.tv_btm_dlg_title);
		if(titleItem==null){
			tvTitle.setVisibility(View.GONE);
		}else{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(titleItem.name);
			// colorRes is a color resource id that is resolved here, not a color value.
			tvTitle.setTextColor(context.getResources().getColor(titleItem.colorRes));
		}
		btnCancel=(Button) container.findViewById(R.id.btn_btm_dlg_cancel);
		btnCancel.setOnClickListener(this);
		View view=Baby56DialogViewBuilder.builder(context, btnItems, ids, this);
		containerItem.addView(view);
		return container;
	}
	
	
	public static interface Baby56BottomDlgItemClickListener{
		void onItemClick(View v);
	}
	
	public static class Baby56BottomDlgItem{
		public final String name;
		public final int colorRes;
		public Baby56BottomDlgItem(String name,int colorRes){
			this.name=name;
			this.colorRes=colorRes;
		}
	}
	
	
	
}
