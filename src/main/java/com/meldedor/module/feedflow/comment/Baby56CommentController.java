/*
 * Drives a full-screen, bottom-anchored comment input dialog and passes its text to a listener.
 * showCommentDialog records the target comment and the listener, then opens the inner dialog
 * either in reply mode, hinting the target author's name unless that author is the current user,
 * or in plain-comment mode. On every dismissal the dialog hands its text and a sent flag back
 * through Baby56CommentDlgCallback. Only a dismissal caused by the dialog's send button calls
 * sendComment, which hides the keyboard, rejects blank text with a toast and otherwise calls
 * onClickSend. The dialog keeps unsent text between openings and posts scroll events when its
 * layout bottom moves.
 */
package com.meldedor.module.feedflow.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.module.feedflow.event.Baby56CommentAutoScrollEvent;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;

import de.greenrobot.event.EventBus;

public class Baby56CommentController implements View.OnClickListener {

	private static final String TAG	= "CommentController";

	private Context mContext;
	/**
	 * Created once in the constructor and reused for every opening; it rebuilds its own window on
	 * demand.
	 */
	private Baby56CommentInputDialog mDialog;

	private LinearLayout  layoutSend;

	/**
	 * Passed to onClickSend, then reset to false after a non-blank send.
	 */
	private boolean isReply = false;

	/**
	 * Text from the most recent dismissal; sendComment reads it, whether it was reached through
	 * the callback or through onClick.
	 */
	private String commentStr;

	private Baby56FeedStream.Baby56CommentInfo commentBean;

	public Baby56OnClickCommentListener mClickComment;

	/**
	 * Captured at construction and compared with the target's author to decide whether to show a
	 * name in the reply hint.
	 */
	private long currentUid = -1;

	public interface Baby56OnClickCommentListener{
		public void onClickSend(Baby56FeedStream.Baby56CommentInfo bean,String content,boolean isReply);
	}

	public void setOnClickComment(Baby56OnClickCommentListener click)
	{
		mClickComment	=  click;
	}

	public Baby56CommentController(Context context) {
		mContext = context;
		currentUid = Baby56User.getInstance().getUserId();

		mDialog = new Baby56CommentInputDialog(mContext);
		mDialog.setButton(layoutSend);
		mDialog.setCallback(new Baby56CommentInputDialog.Baby56CommentDlgCallback() {

			@Override
			public void onShow() {

			}

			@Override
			public void onDismiss(String content, boolean reply, boolean isSend) {
			    commentStr	= content;
			
				if (isSend) {
					sendComment();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_comment_send:
			sendComment();
			break;
		default:
			break;
		}
	}

	/**
	 * The listener and target are stored before the early return, so a call made while the dialog
	 * is already open still replaces them for the next send.
	 */
	public void showCommentDialog(Baby56FeedStream.Baby56CommentInfo commentInfo,Baby56OnClickCommentListener click) {
		setOnClickComment(click);
		commentBean	= commentInfo;
		if (mDialog == null || mDialog.isShow())
			return;
		if (commentInfo != null) {
			isReply = true;
			if(commentInfo.getUserId() == currentUid){
			    mDialog.show(true,"");
			}
			else{
				mDialog.show(true,commentInfo.getUserName());
			}
		} else {
		    isReply = false;
			mDialog.show(false,"");
		}
	}

	private void sendComment() {
		// The context is cast to Activity, so the controller must be built with an Activity, or
		// the cast throws ClassCastException.
		Baby56Utils.hideKeyBoard((Activity)mContext);

		String content = commentStr;
		// Whitespace-only text counts as empty: a toast appears, no listener is called and isReply
		// keeps its value.
		if (content.trim().length() < 1) {
			Baby56ToastUtils.showShortToast(mContext,R.string.comment_no_content);
		} else {
			if (mClickComment != null) {
				mClickComment.onClickSend(commentBean,content, isReply);
			}
			isReply = false;
		}
	}


	/**
	 * Creates its Dialog lazily in show and drops it on dismiss, so each opening inflates a fresh
	 * view while savedContent carries the unsent draft over.
	 */
	public static class Baby56CommentInputDialog implements View.OnLayoutChangeListener,View.OnClickListener {

		private View rootView;
		private EditText etInput;
		private LinearLayout layoutSend,container;
		private RelativeLayout layoutSpace;
		private boolean reply = false;

		private Context context;
		private static final int MAX_COMMENT_LENGTH	= 200;
		private Dialog mDialog;

		private boolean isSend = false;

		private LinearLayout layoutCopySend;

		/**
		 * Unsent draft restored into the input on the next show; cleared after a send.
		 */
		private String savedContent = "";
		/**
		 * A message from show opens the soft keyboard on etInput; any message sent to this handler
		 * does the same.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				InputMethodManager imm = (InputMethodManager) Baby56CommentInputDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etInput, 0);
			}
		};
		private Baby56CommentDlgCallback callback;

		public Baby56CommentInputDialog(Context context) {
			this.context = context;
		}

		/**
		 * Returns the send button's on-screen y coordinate, or the screen height when the view has
		 * not been inflated yet.
		 */
		public int getTop(){
			int top = 0;
			if(layoutSend != null){
				int[] location = new int[2];  
				layoutSend.getLocationOnScreen(location);  
				top = location[1]; 
			}else{
				DisplayMetrics dm = Baby56ClientInfoUtil.getScreenSize(context);
				top = dm.heightPixels;
			}
			return top;

		}

		public void init() {
			initView();

			mDialog = new Dialog(context,R.style.transparentFrameWindowStyle2);
			
			mDialog.setContentView(rootView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			Window window = mDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width	= WindowManager.LayoutParams.MATCH_PARENT;
			wl.height	=  WindowManager.LayoutParams.MATCH_PARENT;
		
			wl.gravity = Gravity.BOTTOM;
		
			mDialog.onWindowAttributesChanged(wl);
			mDialog.setCanceledOnTouchOutside(true);
			// Saves the draft only when not sending, reports the text to the callback, then nulls
			// mDialog so the next show calls init and starts with new views.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!isSend) {
					    savedContent = etInput.getText().toString();
					} else {
					    savedContent = "";
					}
					if(rootView != null){
					   rootView.removeOnLayoutChangeListener(Baby56CommentInputDialog.this);
					}
					if (callback != null && etInput != null) {
						callback.onDismiss(etInput.getText().toString(), reply, isSend);
					}
					mDialog = null;
				}
			});

		}

		private void initView() {
			rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_comment, null);
			container	= (LinearLayout) rootView.findViewById(R.id.layout_tip);
			etInput = (EditText) rootView.findViewById(R.id.et_comment);

			layoutSend = (LinearLayout) rootView.findViewById(R.id.layout_comment_send);
			layoutSend.setOnClickListener(this);
			// Disabled until afterTextChanged sees at least one character.
			layoutSend.setEnabled(false);

			layoutSpace = (RelativeLayout) rootView.findViewById(R.id.layout_space);
			layoutSpace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			// Input is capped at 200 characters; longer pastes are truncated by the filter.
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
			etInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					if (layoutSend != null) {
						layoutSend.setEnabled(etInput.getText().toString().length() > 0);
					}
					
					// layoutCopySend is any external view set through setButton; its enabled state
					// follows the same non-empty rule.
					if( layoutCopySend != null){
					    layoutCopySend.setEnabled(etInput.getText().toString().length() > 0);
					}
				}
			});

		}

		/**
		 * 设置对话框内容
		 * @param content
		 */
		public void setContext(String content){
		    if(etInput!=null){
			etInput.setText(content);
		    }
		}

		/**
		 * 获取对话框内容
		 * @return  返回输入框内容
		 */
		public String getContext(){
			return etInput!=null?etInput.getText().toString():"";
		}


		/**
		 * 对话框是否显示
		 * @return true 对话框正在显示，false 对话框已经关闭
		 */

		public boolean isShow() {
			return mDialog!=null? mDialog.isShowing():false;
		}

		public void close() {
			if(mDialog != null){
				mDialog.dismiss();
			}
		}

		/**
		 * Does nothing while the dialog is already showing. Otherwise it resets isSend so that a
		 * dismissal not caused by the send button keeps the draft.
		 */
		public void show(boolean isReplay,String username) {

			if (mDialog == null) {
				init();
			}
			if (mDialog!=null && !mDialog.isShowing()) {
				mDialog.show();
				isSend = false;

				if(container != null){
					container.addOnLayoutChangeListener(this);
				}

				reply = isReplay;

				if (etInput != null) {
					if (isReplay) {
						etInput.setHint(context.getResources().getString(R.string.repley_someone,username));
					} else {
						etInput.setHint(context.getResources().getString(R.string.comment_hint));
					}
				}
				// Restores the draft and puts the cursor at its end.
				if (!TextUtils.isEmpty(savedContent)) {
					etInput.setText(savedContent);
					Selection.setSelection(etInput.getText(), savedContent.length());
				}

				// The keyboard request is posted 500 ms after the dialog is shown.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		}


		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {

			// oldBottom 0 marks the first layout and never closes the dialog. Example: oldBottom
			// 700 and bottom 1000 give a growth of 300, which is more than 1000/4 = 250, so the
			// dialog closes. Any other change in bottom posts the send button's current top for
			// auto-scrolling.
			if (oldBottom != 0 && bottom - oldBottom > Float.valueOf(bottom) / 4) {
				close();
			}
			else if (oldBottom != bottom){					
				EventBus.getDefault().post(new Baby56CommentAutoScrollEvent(getTop()));
			}
			Baby56Trace.i("xxx",
					" id=" + v.getId() + "  top=" + top
					+ "  bottom=" + bottom + "  oldBottom="
					+ oldBottom);

		}

		public void setCallback(Baby56CommentDlgCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_comment_send:
				// isSend is set before close so the dismiss listener clears the draft and reports
				// isSend true.
				isSend = true;
				close();
				break;
			default:
				break;
			}

		}

		/**
		 * Registers an extra view whose enabled state tracks whether the input is non-empty.
		 */
		public void setButton(LinearLayout button){
			this.layoutCopySend	= button;
		}

		public interface Baby56CommentDlgCallback {
			void onShow();

			void onDismiss(String content, boolean reply, boolean isSend);
		}


	}

}
