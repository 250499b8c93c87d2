package com.meldedor.common.constants;

/**
 * App-wide switches and fixed values.
 */
public class Baby56Constants {
	/** True only in monkey test builds: web pages are then closed at once. */
	public static final boolean IS_MONKEY = false;
	/** Whether Baby56Trace also writes to logcat. */
	public static final boolean IS_SHOW_LOG = true;
	/** Build.MODEL parts, split by ";", whose web pages open in the external browser. */
	public static final String WEBVIEW_EXTRA_MACHINE = "ZTE U930;HUAWEI C8812";
	/** The disclaimer page, on the web server that the system property baby56.web.api names. */
	public static String disclaimerUrl() {
		return System.getProperty("baby56.web.api", "http://127.0.0.1:8080") + "/disclaimer.html";
	}
}
