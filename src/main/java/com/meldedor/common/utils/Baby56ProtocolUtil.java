package com.meldedor.common.utils;

import android.net.Uri;

import com.meldedor.common.volleyexecute.Baby56FastJSONRequest;

import java.util.Map;

/**
 * Builds the requests to the WeChat and Weibo web services. Their base addresses are settings:
 * the system properties baby56.wechat.api and baby56.weibo.api.
 */
public class Baby56ProtocolUtil {
	private static final String DEFAULT_BASE = "http://127.0.0.1:8080";

	private static String wechatApi() {
		return System.getProperty("baby56.wechat.api", DEFAULT_BASE);
	}

	private static String weiboApi() {
		return System.getProperty("baby56.weibo.api", DEFAULT_BASE);
	}

	/** Exchanges a WeChat sign-in code for an openid and access token. */
	public static <T> Baby56FastJSONRequest<T> GetWechatOpenId(Map<String, String> parameter, Class<T> clazz) {
		return new Baby56FastJSONRequest<T>(url(wechatApi() + "/sns/oauth2/access_token", parameter), clazz);
	}

	/** Fetches a WeChat user's profile. */
	public static <T> Baby56FastJSONRequest<T> GetWechatUserinfo(Map<String, String> parameter, Class<T> clazz) {
		return new Baby56FastJSONRequest<T>(url(wechatApi() + "/sns/userinfo", parameter), clazz);
	}

	/** Shortens a link through Weibo. */
	public static <T> Baby56FastJSONRequest<T> getShortUrl(Map<String, String> parameter, Class<T> clazz) {
		return new Baby56FastJSONRequest<T>(url(weiboApi() + "/2/short_url/shorten.json", parameter), clazz);
	}

	private static String url(String base, Map<String, String> parameter) {
		Uri.Builder builder = Uri.parse(base).buildUpon();
		for (Map.Entry<String, String> entry : parameter.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}
}
