/*
 * Builds the app's storage directory paths and creates each directory the first time it is asked
 * for. getAppBaseDir chooses the root: the external files directory when Android reports one,
 * otherwise the internal files directory. The user and cache directories sit under that root, and
 * the image, thumbnail and cover directories sit under the cache directory, so each getter calls
 * the one above it. Every public getter calls mkdirs when the directory is missing and returns the
 * absolute path, which File gives back without a trailing separator.
 */
package com.meldedor.common.utils;

import com.meldedor.application.Baby56Application;

import java.io.File;

/**
 * 用于获得程序的根目录，缓存目录等操作
 */
public class Baby56EnvUtils {
	private static final String CACHE_DIR = "cache" 
		+ File.separator;
	/**
	 * getAppImgCacheDir appends this to the cache directory, so the result is
	 * <base>/cache/cache/image and not <base>/cache/image.
	 */
	private static final String IMAGE_CACHE_DIR = "cache/image"
		+ File.separator;
	private static final String THUMB_DIR = "thumb"
			+ File.separator;
	private static final String COVER_DIR = "cover"
		+ File.separator;
	
	
	/**
	 * 获取当前顶层存储目录
	 * @return
	 */
	private static String getAppBaseDir() {
		File file = null;
		// getExternalFilesDir(null) returns null when external storage is not available, and the
		// internal files directory is used in that case.
		if (Baby56Application.getInstance().getExternalFilesDir(null) != null) {
			file = Baby56Application.getInstance().getExternalFilesDir(null);
		} else {
			file = Baby56Application.getInstance().getFilesDir();
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * 获得应用程序存储目录
	 * @param userId
	 * @return
	 */
	public static String getUserBaseDir(String userId){
		// userId is used as the path segment exactly as given, so "123" becomes <base>/123 with no
		// cleaning of separators.
		String strUserDir = getAppBaseDir() + File.separator + userId + File.separator;
		File fileUserDir = new File(strUserDir);
		if(!fileUserDir.exists())
			fileUserDir.mkdirs();
		
		return fileUserDir.getAbsolutePath();
		
	}
	
	/**
	 * 获得应用程序缓存目录
	 * 
	 * @return
	 */
	public static String getAppCacheDir() {
		
		String strCacheDir = getAppBaseDir() + File.separator + CACHE_DIR;
		File fileCacheDir = new File(strCacheDir);
		if (!fileCacheDir.exists())
			fileCacheDir.mkdirs();
		return fileCacheDir.getAbsolutePath();
	}
	
	/**
	 * 获得应用程序图片缓存目录
	 * @return
	 */
	public static String getAppImgCacheDir() {
		// Worked path: <base>/cache plus separator plus "cache/image/" gives
		// <base>/cache/cache/image after File normalises it.
		String strCacheDir = getAppCacheDir() + File.separator + IMAGE_CACHE_DIR;
		File fileCacheDir = new File(strCacheDir);
		if (!fileCacheDir.exists())
			fileCacheDir.mkdirs();
		return fileCacheDir.getAbsolutePath();
	}
	
	/**
	 * 获得缩略图目录
	 * 
	 * @return
	 */
	public static String getThumbPath() {
		
		String strThumbDir = getAppCacheDir() + File.separator + THUMB_DIR;
		File fileThumbDir = new File(strThumbDir);
		if (!fileThumbDir.exists())
			fileThumbDir.mkdirs();
		
		return fileThumbDir.getAbsolutePath();
	}
	
	public static String getVideoCoverCachePath() {
		String strCoverDir = getAppCacheDir() + File.separator + COVER_DIR;
		File fileCoverDir = new File(strCoverDir);
		if (!fileCoverDir.exists())
			fileCoverDir.mkdirs();
		
		return fileCoverDir.getAbsolutePath();
	}
	
	
}
