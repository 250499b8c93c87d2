/*
 * The concrete request that the Volley helpers accept. Its initParser hook does nothing, and its
 * constructors only choose the HTTP method and default the listeners before passing everything to
 * the base class, which does the fastjson parsing.
 */
package com.meldedor.common.volleyexecute;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONObject;

public class Baby56FastJSONRequest<P>  extends Baby56JSONXMLBaseRequest<P> {


	@Override
	protected void initParser() {
	}
	public Baby56FastJSONRequest(String url, JSONObject jsonRequest, Response.Listener<P> listener,Response.ErrorListener errorListener, Class<P> clazz) {
		super(url, jsonRequest, listener, errorListener, clazz);
	}
	public Baby56FastJSONRequest(int method, String url, String requestBody, Response.Listener<P> listener,Response.ErrorListener errorListener, Class<P> clazz) {
		super(method, url, requestBody, listener, errorListener, clazz);
	}
	/**
	 * A null or empty body selects GET and any other body selects POST. Both listeners start as
	 * null, so they have to be set before delivery, as Baby56RequestData.execute and the
	 * three-argument Baby56VolleyExector.execute do.
	 */
	public Baby56FastJSONRequest(String url, String jsonRequest, Class<P> clazz) {
		this(TextUtils.isEmpty(jsonRequest) ? Method.GET:Method.POST, url, jsonRequest, null, null, clazz);
	}
	public Baby56FastJSONRequest(String url, Class<P> clazz) {
		this(url, null, null, clazz);
	}
	public Baby56FastJSONRequest(String url, Response.Listener<P> listener,Response.ErrorListener errorListener, Class<P> clazz) {
		super(url, listener, errorListener, clazz);
	}
}
