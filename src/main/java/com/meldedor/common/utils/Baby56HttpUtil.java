/*
 * Wraps the Apache HttpClient for GET requests, file downloads and form POSTs, and creates a new
 * DefaultHttpClient for every call. The GET and download methods append the non-null map values as
 * URL-encoded query parameters. The POST methods send the map as a UTF-8 form body. Response
 * bodies are read in 1024-byte chunks and decoded as UTF-8 into a Response that holds the status
 * code and the body, while downLoad writes the bytes to a file and leaves the body null. The
 * status code is only recorded, never checked, so error statuses come back to the caller like any
 * other response.
 */
package com.meldedor.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Baby56HttpUtil {

	/**
	 * 执行Http GET方法
	 * 
	 * @param url
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static Response doHttpGet(String url) throws ClientProtocolException,
			IOException {
		// Passes no parameters and no headers, so the URL is sent exactly as given.
		return doHttpGet(url, null);
	}

	public static Response doHttpGet(String url,
			Map<String, Object> paramter) throws ClientProtocolException,
			IOException {

		return doHttpGet(url, paramter, null);
	}

	/**
	 * http get
	 * 
	 * @param url
	 * @param paramter
	 * @param headers
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static Response doHttpGet(String url,
			Map<String, Object> paramter, Map<String, String> headers)
			throws ClientProtocolException, IOException {
		// A null map leaves the URL unchanged. Only the values are URL-encoded, not the keys, and
		// entries with null values are dropped. For example, {a=1, b=null, c="x y"} becomes
		// "a=1&c=x+y", with the order set by the map's iteration order.
		if (paramter != null) {
			StringBuffer paramterSb = new StringBuffer();
			for (Map.Entry<String, Object> entery : paramter.entrySet()) {
				if (entery.getValue() != null) {
					paramterSb
							.append(entery.getKey())
							.append("=")
							.append(URLEncoder.encode(entery.getValue()
									.toString(), "utf-8")).append("&");
				}
			}
			if (paramterSb.length() > 0) {
				// 去掉最后朵一个&号
				paramterSb.deleteCharAt(paramterSb.length() - 1);
			}
			// A "?" already in the URL means a query string exists, so the new parameters are
			// joined with "&". An empty map, or one with only null values, still appends a bare
			// "?" or "&".
			if (url.contains("?")) {
				url = url + "&" + paramterSb.toString();
			} else {
				url = url + "?" + paramterSb.toString();
			}
		}

		HttpGet httpGet = new HttpGet(url);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpGet.addHeader(entry.getKey(), entry.getValue());
			}
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (httpClient != null) {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			// Reading the whole stream into memory holds the full response body in memory until it
			// is decoded.
			InputStream ips = entity.getContent();
			int len = 1024;
			byte[] bytes = new byte[len];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int n = -1;
			// The finally block closes the input stream even when a read fails, and the
			// IOException is still passed on to the caller.
			try {
				while ((n = ips.read(bytes, 0, len)) != -1) {
					bos.write(bytes, 0, n);
				}
			} finally {
				ips.close();
			}
			Response response = new Response();
			response.setStatus(statusCode);
			// The body is always decoded as UTF-8, whatever charset the server declares.
			response.setBody(new String(bos.toByteArray(), "utf-8"));
			bos.close();
			return response;
		}

		return null;
	}

	/**
	 * 下载文件
	 * 
	 * @param file
	 * @param url
	 * @param paramter
	 * @param headers
	 * @return statusCode 下载结果java.net.HttpURLConnection.HTTP_OK java.net.HttpURLConnection.HTTP_NOT_FOUND
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static Response downLoad(File file, String url,
			Map<String, Object> paramter, Map<String, String> headers)
			throws ClientProtocolException, IOException {
		// Builds the query string the same way doHttpGet does, so the same rules apply to null
		// values and to "?" versus "&".
		if (paramter != null) {
			StringBuffer paramterSb = new StringBuffer();
			for (Map.Entry<String, Object> entery : paramter.entrySet()) {
				if (entery.getValue() != null) {
					paramterSb
							.append(entery.getKey())
							.append("=")
							.append(URLEncoder.encode(entery.getValue()
									.toString(), "utf-8")).append("&");
				}
			}
			if (paramterSb.length() > 0) {
				// 去掉最后朵一个&号
				paramterSb.deleteCharAt(paramterSb.length() - 1);
			}
			if (url.contains("?")) {
				url = url + "&" + paramterSb.toString();
			} else {
				url = url + "?" + paramterSb.toString();
			}
		}

		HttpGet httpGet = new HttpGet(url);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpGet.addHeader(entry.getKey(), entry.getValue());
			}
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (httpClient != null) {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			InputStream ips = entity.getContent();
			int len = 1024;
			byte[] bytes = new byte[len];
			
			// The file is opened only after the response arrives and is truncated. Whatever body
			// the server sends, including an error page, is written into it, so callers must check
			// getStatus. In the nested finally blocks the file stream closes before the input
			// stream, and both close if the copy throws.
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					int n = -1;
					while ((n = ips.read(bytes, 0, len)) != -1) {
						fos.write(bytes, 0, n);
					}
				} finally {
					fos.close();
				}
			} finally {
				ips.close();
			}
			// Only the status is set here, so getBody() on a download response returns null.
			Response response = new Response();
			response.setStatus(statusCode);
			
			return response;
		}

		return null;
	}
	
	public static Response doHttpPost(String url,
			Map<String, Object> paramter) throws ClientProtocolException,
			IOException {

		return doHttpPost(url, paramter, null);
	}

	/**
	 * 执行Http Post方法
	 * 
	 * @param url
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static Response doHttpPost(String url,
			Map<String, Object> paramter, Map<String, String> headers)
			throws ClientProtocolException, IOException {
		// Passes null for cookieVals.
		return doHttpPost(url, paramter, headers, null);

	}

	public static Response doHttpPost(String url,
			Map<String, Object> paramter,
			Map<String, String> headers,
			Map<String, String> cookieVals)
			throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Unlike the GET path, paramter is read directly, so it must not be null. Each value is
		// cast to String, so a value of any other type throws ClassCastException.
		Iterator iterator = paramter.entrySet().iterator();
		while(iterator.hasNext()) {
			 Map.Entry<String, Object> stringStringEntry = (Map.Entry<String, Object>) iterator.next();
			nameValuePairs.add(new BasicNameValuePair(stringStringEntry.getKey(), (String)stringStringEntry.getValue()));
		}
		
		// The pairs are sent as an application/x-www-form-urlencoded body encoded in UTF-8.
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		if (headers != null) {
			iterator = headers.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				httpPost.addHeader(entry.getKey(), entry.getValue());
			}
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (httpClient != null) {
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream ips = httpResponse.getEntity().getContent();
			int len = 1024;
			byte[] bytes = new byte[len];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int n = -1;
			try {
				while ((n = ips.read(bytes, 0, len)) != -1) {
					bos.write(bytes, 0, n);
				}
			} finally {
				ips.close();
			}
			Response response = new Response();
			response.setStatus(statusCode);
			// As in doHttpGet, the whole body is buffered and then decoded as UTF-8.
			response.setBody(new String(bos.toByteArray(), "utf-8"));
			bos.close();
			return response;
		}

		return null;
	}

	/**
	 * 请求回复格式
	 */
	public static class Response {
		/**
		 * http statusCode
		 */
		private int status;

		/**
		 * http返回内容
		 */
		private String body;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

	}
}
