/*
 * Runs a Baby56FastJSONRequest on behalf of a screen. execute checks the network, wraps the
 * caller's RequestListener in an OnInfoCallback that serves as both Volley listeners, optionally
 * shows a loading dialog, and queues the request on the shared Baby56VolleyExector. The callback
 * filters two status codes, forwards everything else, and closes the dialog according to isTip and
 * isAutoCloseTip.
 */
package com.meldedor.common.volleyexecute;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldedor.common.entity.Baby56BaseResponse;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56LoadingDialog;

public class Baby56RequestData {
	   public final static int SHOW_DIALOG = 0;
	    public final static int SHOW_LAYOUT = 1;
		private Context mContext;
		private int showType=0;
		/**
		 * While this is false, the loading dialog is never shown or dismissed.
		 */
		protected boolean isTip = false;
		/**
		 * When this is false, a success response leaves the dialog open and the caller must call
		 * closeTip itself. The error path closes it regardless.
		 */
		protected boolean isAutoCloseTip = true;
		private Baby56LoadingDialog loadingDialog;

	public Baby56RequestData(Context context) {
		mContext = context;
		loadingDialog=new Baby56LoadingDialog(context);
	}
	public <P extends Baby56BaseResponse> void execute(Baby56FastJSONRequest<P> request,final RequestListener<P> mRequestListener){

		// When the network check fails, a toast is shown and nothing is queued, so the caller's
		// listener is never called.
		if (Baby56NetWorkUtils.isGoodNet(mContext)) {
			OnInfoCallback<P> callBack = new OnInfoCallback<P>(mRequestListener);
			request.setErrorListener(callBack);
			request.setListener(callBack);
			showTip();			
			Baby56VolleyExector.getInstance().execute(request);
		} else {
			Baby56ToastUtils.showShortToast(mContext, "网络连接失败，请检查网络");
		}		
	}
	public boolean isTip() {
		return isTip;
	}
	public void setTip(boolean isTip) {
		this.isTip = isTip;
	}
	public void setIsAutoCloseTip(boolean isAutoCloseTip) {
		this.isAutoCloseTip = isAutoCloseTip;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	protected void showTip() {
		if(isTip){
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			// This cast requires an Activity context whenever isTip is true. The dialog is not
			// shown on an activity that is finishing.
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing()) {
				loadingDialog.show();
			}
		}
		}
	}

	public void closeTip() {
		if(isTip){
		if (loadingDialog != null ) {
			loadingDialog.dismiss();
		}
		}
	}
	/**
	 * One object acts as both the success and the error listener, so either outcome runs its
	 * dialog cleanup in a finally block, even when the caller's callback throws.
	 */
	class OnInfoCallback<P extends Baby56BaseResponse> implements
	Response.Listener<P>, Response.ErrorListener {
private RequestListener<P> listener;

public OnInfoCallback(RequestListener<P> listener) {
	this.listener = listener;
}

@Override
public void onErrorResponse(VolleyError error) {
	try {
		if (listener != null) {
			listener.onErrorResponse(error);
		}
	} finally {
		closeTip();
	}
}


@Override
public void onResponse(P response) {
	try {
		if (listener != null) {
			// Statuses 102 and 103 only show a toast, and the caller's listener is not told about
			// them. Every other status is forwarded, including one set by the base request's
			// fallback parse.
			if(response.getStatus()==102){
				Baby56ToastUtils.showShortToast(mContext, "用户异常");
			} else if(response.getStatus()==103){
				Baby56ToastUtils.showShortToast(mContext, "token过期");
			} else {
				listener.onResponse(response);
			}
		}
	} finally {
		 if(isAutoCloseTip){
			 closeTip();
		 }
	}
}
}
}
