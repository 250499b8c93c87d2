/*
 * Provides two logging paths. The first is a console trace: i, w, e and d, with or without a tag,
 * all pass through trace, which prints to android.util.Log only while Baby56Constants.IS_SHOW_LOG
 * is true and puts the thread name and a seconds stamp in front of the message. The second is log,
 * which sends an entry to the Baby56Logger singleton whatever that flag is.
 */
package com.meldedor.common.utils;

import android.util.Log;

import com.meldedor.common.constants.Baby56Constants;
import com.meldedor.sdk.Baby56Logger;

import java.io.File;

public class Baby56Trace {

    /**
     * These values equal the android.util.Log priority constants, because trace passes them
     * straight to Log.println as the priority.
     */
    public final static int VERBOSE = 2;
    public final static int DEBUG = 3;
    public final static int INFO = 4;
    public final static int WARN = 5;
    public final static int ERROR = 6;
    public static File file;
    /**
     * This is a separate level scale used only by log, which hands it to Baby56Logger. It must not
     * be mixed with VERBOSE to ERROR.
     */
    public static final int LOG_DEBUG = 0;
    public static final int LOG_INFO = 1;
    public static final int LOG_ERROR = 2;
    private static String TAG = "56_lepai";
    public static void i(String tag, String msg) {
        trace(tag, msg, INFO);
    }

    public static void w(String tag, String msg) {
        trace(tag, msg, WARN);
    }

    public static void e(String tag, String msg) {
        trace(tag, msg, ERROR);
    }

    public static void d(String tag, String msg) {
        trace(tag, msg, DEBUG);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void trace(String tag, String msg, int logLevel) {
        if (Baby56Constants.IS_SHOW_LOG) {
        	// The stamp is the current epoch second modulo 1000, so it wraps every 1000 seconds.
        	// For example, 5123456 ms becomes 5123 s, which gives 123.
        	long second = (System.currentTimeMillis() / 1000) % 1000;
            String msgs = new StringBuffer()
                    .append("[")
                    .append(Thread.currentThread().getName())
                    .append("] @").append(second).append(" ")
                    .append(msg).toString();

            Log.println(logLevel, tag, msgs);
        }
    }
    
    /**
     * Unlike trace, this path is not gated by IS_SHOW_LOG.
     */
    public static void log(int level, String tag, String msg) {
    	Baby56Logger.getInstance().log(level, tag, msg);
    }
}
