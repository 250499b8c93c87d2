// Stand-in for the native library libBaby56Sdk.so, part Baby56Logger: the sdk log file, written
// from the app's callers (Baby56Trace.log, Baby56Application.exit, Baby56LogActivity). Lines go to
// <dataDir>/baby56_sdk.log as "yyyy-MM-dd HH:mm:ss.SSS L/tag: message" (L = D, I or E); lines
// logged before init are kept in memory and written once init gives the dir.
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56Logger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Implements(value = Baby56Logger.class, isInAndroidSdk = false)
public class ShadowBaby56Logger {
	public static final String LOG_FILE = "baby56_sdk.log";

	private static final Object LOG_LOCK = new Object();
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static File file;
	private static final List<String> pending = new ArrayList<String>();

	@Implementation
	protected void log(int logLevel, String tag, String message) {
		write(logLevel, tag, message);
	}

	@Implementation
	protected void saveLog() {
		synchronized (LOG_LOCK) {
			flush();
		}
	}

	@Implementation
	protected String getLogPath() {
		return logPath();
	}

	// ------------------------------------------------------------------ helpers

	/** Logs one line from any part of the stand-in. */
	public static void write(int level, String tag, String message) {
		String name = level <= Baby56Logger.LEVEL_DEBUG ? "D" : level == Baby56Logger.LEVEL_INFO ? "I" : "E";
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
				+ " " + name + "/" + tag + ": " + message;
		synchronized (LOG_LOCK) {
			pending.add(line);
			flush();
		}
	}

	/** The log file's path, "" before init. */
	public static String logPath() {
		synchronized (LOG_LOCK) {
			return file == null ? "" : file.getAbsolutePath();
		}
	}

	/** The whole log as a user of this machine would read it: the file, then unwritten lines. */
	public static String readLog() {
		synchronized (LOG_LOCK) {
			StringBuilder sb = new StringBuilder();
			if (file != null) {
				String text = ShadowBaby56App.readFile(file);
				if (text != null) {
					sb.append(text);
				}
			}
			for (String line : pending) {
				sb.append(line).append('\n');
			}
			return sb.toString();
		}
	}

	/** init: the log file lives in dataDir (null: keep lines in memory). */
	static void attach(String dataDir) {
		synchronized (LOG_LOCK) {
			file = dataDir == null ? null : new File(dataDir, LOG_FILE);
			flush();
		}
	}

	/** unInit: write what is left, then keep lines in memory until the next init. */
	static void detach() {
		synchronized (LOG_LOCK) {
			flush();
			file = null;
		}
	}

	static void reset() {
		synchronized (LOG_LOCK) {
			file = null;
			pending.clear();
		}
	}

	private static void flush() {
		if (file == null || pending.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String line : pending) {
			sb.append(line).append('\n');
		}
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(file, true);
			try {
				out.write(sb.toString().getBytes(UTF8));
			} finally {
				out.close();
			}
			pending.clear();
		} catch (IOException e) {
			// Kept in memory; the next line or saveLog tries again.
		}
	}
}
