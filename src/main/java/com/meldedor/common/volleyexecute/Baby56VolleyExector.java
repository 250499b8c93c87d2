/*
 * Gives access to the single Volley RequestQueue held by the application. It is a lazily created
 * singleton guarded by a private lock, and its execute overloads either queue a request as it is
 * or set its listeners first.
 */
package com.meldedor.common.volleyexecute;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.meldedor.application.Baby56Application;

public class Baby56VolleyExector {
	private static RequestQueue queue;
	private static Baby56VolleyExector exector;
	private static Object obj = new Object();
	
	public static Baby56VolleyExector getInstance(){
		synchronized (obj) {
			
			if(null == exector){
				exector = new Baby56VolleyExector();
			}
			
		}
		return exector;
	}
	
	private Baby56VolleyExector(){
		synchronized (obj) {
			if(null == queue){
				// The queue is static and fetched from the application only once, so every later
				// use shares it.
				queue = Baby56Application.getInstance().getRequestQueue();
			}
		}
		
	}
	
	public <P> void execute(Request<P> request){
		queue.add(request);
	}
	
	
	/**
	 * This overwrites any listeners already set on the request before it is queued.
	 */
	public <P> void execute(Baby56FastJSONRequest<P> request, Response.Listener<P> mListener, 
			Response.ErrorListener mErrorListener){
		request.setListener(mListener);
		request.setErrorListener(mErrorListener);
		queue.add(request);
	}
}
