/*
 * A Volley request base class that sends an optional UTF-8 JSON body and parses the reply into
 * clazz with fastjson. When direct parsing fails, it tries again by reading the body as an error
 * shape and copying that status and hint into a new clazz instance. That lets server errors arrive
 * as a normal success whose status the caller inspects. The success and error listeners can be
 * replaced after construction, and deliverError gives the replaceable error listener priority over
 * the one passed to the constructor.
 */
package com.meldedor.common.volleyexecute;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.meldedor.common.entity.Baby56BaseResponse;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.login.Response.Baby56ExceptionResponse;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONObject;

public abstract class Baby56JSONXMLBaseRequest<P> extends Request<P> {

	private static final String TAG = "JSONXMLBaseRequest";
/**
 * This is the target type for fastjson, and it is also instantiated by reflection in the
 * parse-failure path.
 */
private Class<P> clazz;
	/** 解析结果回调成功 */
	protected Response.Listener<P> mListener;

	private static final int MAX_WRITE = 128;

	public static final String HTTP_METHOD_GET = "GET";
	public static final String HTTP_METHOD_POST = "POST";
	

	abstract protected void initParser();
	
	/**
	 * A null JSONObject becomes a GET with no body. Otherwise the request is a POST and the body
	 * is the object's toString text.
	 */
	public Baby56JSONXMLBaseRequest(String url,JSONObject  requestBody,Response.Listener<P> mListener, Response.ErrorListener mErrorListener, Class<P> clazz) {
		this(requestBody == null ? Method.GET :Method.POST,url, requestBody == null ?null :requestBody.toString() ,  mListener,  mErrorListener, clazz);
	}
	public Baby56JSONXMLBaseRequest(String url,Response.Listener<P> mListener, Response.ErrorListener mErrorListener, Class<P> clazz) {
		   this(Method.GET, url, null, mListener, mErrorListener, clazz);
	}
	public Baby56JSONXMLBaseRequest(int method, String url, String requestBody, Response.Listener<P> listener,
			Response.ErrorListener errorListener, Class<P> clazz) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.clazz = clazz;
		mRequestBody = requestBody;
		// initParser is called from inside this constructor, before any subclass field
		// initializers run, so an override cannot rely on subclass fields.
		initParser();
	}


	/** The charset used for request bodies. */
	private final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	protected String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);

	/** request body */
	private final String mRequestBody;

     @Override
     protected void deliverResponse(P response) {
    	 // This listener may have been swapped by setListener after construction.
    	 mListener.onResponse(response);
     }
	@Override
	protected Response<P> parseNetworkResponse(NetworkResponse response) {
		String totalBody = null;
		P result = null;
		try {
			if (response == null) {
				return Response.error(new ParseError());
			}
			// The body is always decoded as UTF-8, whatever charset the response headers declare.
			totalBody = new String(response.data, Charset.forName("UTF-8"));

			// An empty body is a parse error, as the listener cannot take a null success.
			if (totalBody == null || totalBody.length() == 0) {
				return Response.error(new ParseError(response));
			}else{
				Baby56Trace.i(TAG, totalBody);
				// The raw body is logged through Baby56Trace.i, so it shows up only while the
				// trace flag is on.
				result = JSON.parseObject(totalBody,clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure, a fresh clazz instance gets status and hint from the body read
			// as Baby56ExceptionResponse. This needs a no-arg constructor and a Baby56BaseResponse
			// subtype. If that also fails, a parse error is returned.
			try {
				result = clazz.newInstance();
				Baby56ExceptionResponse err = JSON.parseObject(totalBody,Baby56ExceptionResponse.class);
				
				((Baby56BaseResponse)result).setStatus(err.getStatus());
				((Baby56BaseResponse)result).setHint(err.getMessage());
			} catch (Exception ee) {
				ee.printStackTrace();
				return Response.error(new ParseError(ee));
				
			}
		}
		// The fallback result is also delivered as a success, so callers have to check its status.
		// Baby56RequestData, for example, intercepts statuses 102 and 103. The cache entry is
		// built from the response headers.
		return Response.success(result,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * Volley's older post-body methods are routed to getBody and getBodyContentType, so both code
	 * paths send the same bytes and content type.
	 */
	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {
		return getBody();
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			// A null body returns null, so no body bytes are sent.
			return mRequestBody == null ? null : mRequestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}


	public void setListener(Response.Listener<P> mListener) {
		this.mListener = mListener;
	}

	/** Volley keeps the constructor's error listener final; this one replaces it. */
	private Response.ErrorListener mErrorListener;

	public void setErrorListener(Response.ErrorListener mErrorListener) {
		this.mErrorListener = mErrorListener;
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		} else {
			super.deliverError(error);
		}
	}

	
}
