/*
 * Shows a popup pinned to the bottom of the screen with five share targets and a cancel button,
 * and passes each tap to a Baby56ShareItemClickListener. The constructor inflates
 * share_popup_layout, fills its grid with ShareItemView tiles through addShareButton, and sets
 * size, focus and background. showPopupWindow toggles the popup, and onClick maps the tapped
 * view's id to one listener method before dismissing.
 */
package com.meldedor.module.login.share.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import com.meldedor.R;

/**
 * The popup is the click listener for its own tiles and its cancel button, so the ids given in
 * addShareButton are what onClick switches on.
 */
public class Baby56SharePopup extends PopupWindow implements View.OnClickListener{
	private Context context;
	/**
	 * onClick calls this without a null check, so callers must pass a listener.
	 */
	private Baby56ShareItemClickListener listener;
	private GridLayout gl_container;
	private Button btn_cancle;
	private View convertView;
	
	public interface Baby56ShareItemClickListener {
		public void onWeChatShareClick();
		public void onCircleShareClick();
		public void onQQShareClick();
		public void onQZoneShareClick();
		public void onSinaShareClick();
	}

	public Baby56SharePopup(Context context,Baby56ShareItemClickListener listener) {
	  super();
	  this.listener=listener;
	  this.context=context;
	  convertView=LayoutInflater.from(context).inflate(R.layout.share_popup_layout, null);
	  this.setContentView(convertView);
	  gl_container=(GridLayout) convertView.findViewById(R.id.gl_share_main);
	  btn_cancle=(Button)convertView.findViewById(R.id.btn_share_cancel);
	  // Needs both context and gl_container to be assigned first; moving it earlier would build
	  // tiles with a null context or add them to a null grid.
	  addShareButton();
	  btn_cancle.setOnClickListener(this);
      this.setWidth(LayoutParams.MATCH_PARENT); 
      this.setHeight(LayoutParams.WRAP_CONTENT); 
      // Together with the background drawable set below, focus and outside touch let a tap outside
      // the content dismiss the popup.
      this.setFocusable(true); 
      this.setOutsideTouchable(true);
      this.update();
      this.setAnimationStyle(R.style.AnimShare);
      // A transparent drawable keeps the layout's own look while still giving the window the
      // background that outside-touch dismissal relies on.
      ColorDrawable dw= new ColorDrawable(context.getResources().getColor(R.color.transparent));
      this.setBackgroundDrawable(dw);
	}
	/**
	 * Acts as a toggle: calling it while the popup is showing hides it instead. The popup opens at
	 * the bottom of the window that holds parent, with no offset.
	 */
	public void showPopupWindow(View parent) {
		 if (this.isShowing()) {  
		        this.dismiss();  
		    } else {  
		        this.showAtLocation(parent,Gravity.BOTTOM,0,0);  
		    }  
		}
	/**
	 * Builds the tiles in display order and gives each a distinct id from dlg_btn1 to dlg_btn5,
	 * which onClick maps back to one listener method. Two labels are literal strings and the other
	 * three are string resources.
	 */
	private void addShareButton() {
		ShareItemView shareWeChat = new ShareItemView(context);
		shareWeChat.setId(R.id.dlg_btn1);
		shareWeChat.setImageViewResource(R.drawable.share_wechat_selector);
		shareWeChat.setTextViewText("微信好友");
		shareWeChat.setOnClickListener(this);
		gl_container.addView(shareWeChat);
		ShareItemView shareCircle = new ShareItemView(context,
				R.string.share_circle, R.drawable.share_circle_selector);
		shareCircle.setId(R.id.dlg_btn2);
		shareCircle.setOnClickListener(this);
		gl_container.addView(shareCircle);
		ShareItemView shareQQ = new ShareItemView(context,
				"QQ好友", R.drawable.share_qq_selector);
		shareQQ.setId(R.id.dlg_btn3);
		shareQQ.setOnClickListener(this);
		gl_container.addView(shareQQ);
		ShareItemView shareQzone = new ShareItemView(context,
				R.string.share_qzone, R.drawable.share_qzone_selector);
		shareQzone.setId(R.id.dlg_btn4);
		shareQzone.setOnClickListener(this);
		gl_container.addView(shareQzone);
		ShareItemView shareSina = new ShareItemView(context,
				R.string.share_sina, R.drawable.share_sina_selector);
		shareSina.setId(R.id.dlg_btn5);
		shareSina.setOnClickListener(this);
		gl_container.addView(shareSina);
	}
	@Override
	public void onClick(View v) {
		
		// Each share case notifies the listener first and then dismisses. Cancel only dismisses,
		// and any other id does nothing.
		switch (v.getId()) {
		case R.id.dlg_btn1:
			// 分享微信
			listener.onWeChatShareClick();
			dismiss();
			break;
		case R.id.dlg_btn2:
			// 分享朋友圈
			listener.onCircleShareClick();
			dismiss();
			break;
		case R.id.dlg_btn3:
			// 分享QQ
			listener.onQQShareClick();
			dismiss();
			break;
		case R.id.dlg_btn4:
			// 分享QZone
			listener.onQZoneShareClick();
			dismiss();
			break;
		case R.id.dlg_btn5:
			// 分享微博
			listener.onSinaShareClick();
			dismiss();
			break;
		// 取消
		case R.id.btn_share_cancel:
			dismiss();
			break;
		}
	}


}
