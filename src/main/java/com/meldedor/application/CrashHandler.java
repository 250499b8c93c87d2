/*
 * Installs one shared handler for exceptions that no catch handles on any thread. It logs the
 * stack trace through Baby56Trace, then passes the exception to the handler installed before it.
 */
package com.meldedor.application;

import android.content.Context;

import com.meldedor.common.utils.Baby56Trace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches exceptions that nothing else handles, writes them to the sdk log, then hands them on to
 * the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Keeps a second init from saving this handler as its own predecessor, which would make
		// uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Baby56Trace.log(Baby56Trace.LOG_ERROR, TAG, trace.toString());
		// Without a previous handler the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
