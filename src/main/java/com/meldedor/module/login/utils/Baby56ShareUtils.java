/*
 * Shortens a share link through a remote short-URL request and hands the first short URL to a
 * TaskCallback. The context is held only through a weak reference, so an instance does not keep it
 * alive, and it is read again on each call.
 */
package com.meldedor.module.login.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.meldedor.common.utils.Baby56ProtocolUtil;
import com.meldedor.common.volleyexecute.Baby56FastJSONRequest;
import com.meldedor.common.volleyexecute.Baby56RequestData;
import com.meldedor.common.volleyexecute.RequestListener;
import com.meldedor.module.login.Response.GetShortUrlResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class Baby56ShareUtils {
	private WeakReference<Context> mContextWeakReference;
	public Baby56ShareUtils(Context context){
		mContextWeakReference=new WeakReference<Context>(context);
	}
	/**
	 * The callback fires at most once, and only for a response with at least one entry. An error
	 * or an empty list ends silently, so callers must not wait on it.
	 */
	public void getShortUrl(String sharelink,final TaskCallback taskCallback) {
		Context mContext=mContextWeakReference.get();
		Baby56RequestData requestData = new Baby56RequestData(mContext);
		requestData.setTip(true);
		
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("url_long", sharelink);
		parameter.put("source", "YOUR_WEIBO_APP_KEY");
		Baby56FastJSONRequest<GetShortUrlResponse> request = Baby56ProtocolUtil.getShortUrl(parameter, GetShortUrlResponse.class);
		requestData.execute(request, new RequestListener<GetShortUrlResponse>(){

			@Override
			public void onResponse(GetShortUrlResponse response) {
				if (response!=null) {
					List<GetShortUrlResponse.ShortUrlBean> list=response.urls;
					if(list.size()>0){
					GetShortUrlResponse.ShortUrlBean bean=list.get(0);
					String link = bean.url_short;
					taskCallback.getShortUrl(link);
					
					}
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			
			
		});
		
	}
	

	public interface TaskCallback {
		public void getShortUrl(String shortUrl);
		}

}
