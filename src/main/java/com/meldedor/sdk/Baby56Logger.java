/*
 * Wraps native logging behind a singleton that can save logs, return the log directory path and
 * write leveled messages.
 */
package com.meldedor.sdk;

public class Baby56Logger {
	/**
	 * Codes for the logLevel argument of log: debug 0, info 1, error 2.
	 */
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_ERROR = 2;
	
	private static class SingletonHolder{
		private static final Baby56Logger instance  = new Baby56Logger();
	}
	private Baby56Logger() {
		
	}
	public static final Baby56Logger getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * 保存log
	 */
	public native void saveLog();
	/**
	 * 取得log文件的目录
	 */
	public native String getLogPath();
	/**
	 * Log
	 * @param logLevel
	 * @param tag
	 * @param message
	 */
    public native void log(int logLevel, String tag, String message);
}
