/*
 * Downloads an update APK with the system DownloadManager to Baby56/56baby.apk on external storage
 * and installs it. The constructor registers a download-complete receiver and a content observer
 * on the downloads table straight away. The observer turns byte counts into a percentage for the
 * update dialog, and the receiver triggers installation. release() unregisters both exactly once
 * and clears the downloading flag. If a file with the expected versionName is already present,
 * downLoadAPK installs it without downloading. Before any install, the APK's package name and
 * signatures must match the running app.
 */
package com.meldedor.module.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;

import java.io.File;
import java.util.Arrays;

public class Baby56UpgradeDownloader {
	private static String TAG = Baby56UpgradeDownloader.class.getSimpleName();

	private DownloadManager downloadManager;
	private Context mContext;

	public static final Uri CONTENT_URI = Uri.parse("content://downloads/"
			+ "my_downloads");
	private DownloadChangeObserver downloadObserver;

	private String mUrl;
	private String version;
	private Dialog dialog;
	private boolean isDownloading = false;
	/**
	 * Starts true because the constructor has already registered both listeners; release() uses it
	 * to unregister only once.
	 */
	private boolean isRegistered = true;

	public Baby56UpgradeDownloader(Dialog dia, Context context, String url,
			String ver) {
		mContext = context;
		mUrl = url;
		version = ver;
		dialog = dia;
		mContext.registerReceiver(
				downLoadReceiver,
				new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downloadObserver = new DownloadChangeObserver(null);
		mContext.getContentResolver().registerContentObserver(CONTENT_URI,
				true, downloadObserver);
	}

	/**
	 * Returns true if the folder already exists, otherwise whether mkdirs() managed to create it.
	 */
	public boolean isHaveDownPath(String folderName) {
		File folder = new File(folderName);
		if (folder.exists() && folder.isDirectory()) {
			return true;
		}
		return folder.mkdirs();
	}

	/**
	 * A missing file or one the package manager cannot parse counts as not matching; otherwise the
	 * archive's versionName must equal version exactly, e.g. "2.1.0".
	 */
	private boolean isHaveNewVersion(String filepath, String version) {
		File file = new File(filepath);
		if (file.exists()) {
			PackageInfo info = mContext.getPackageManager()
					.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				String ver = info.versionName;
				return version.equals(ver);
			}
		}

		return false;

	}

	@SuppressLint("SdCardPath")
	private String getApkDir() {
		String dirName = Environment.getExternalStorageDirectory() + "/Baby56";
		return dirName;
	}
	
	private String getApkPath(){
		String apkDir = getApkDir();
		return apkDir+"/56baby.apk";
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * Marks the downloader busy first, so the helper will not create another one while this call
	 * is enqueuing or reusing a file.
	 */
	public void downLoadAPK() {
		isDownloading = true;
		String fileName = getApkDir();
		if (isHaveNewVersion(getApkPath(), version)) {
			release();
			installApk();
		} else {
			File file = new File(fileName);
			// An existing directory is emptied of files, which removes a stale 56baby.apk;
			// otherwise the directory is created.
			if (file.exists()) {
				delete(file);
			} else {
				file.mkdirs();
			}
			file = new File(fileName);
			// The download proceeds only if the directory now exists; on failure the listeners are
			// released so the next click can start over.
			if (file.exists() && file.isDirectory()) {
				downloadManager = (DownloadManager) mContext
						.getSystemService(Context.DOWNLOAD_SERVICE);
				if (TextUtils.isEmpty(mUrl)) {
					Baby56ToastUtils.showShortToast(mContext,
							"错误的下载地址");
					release();
					return;
				}
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
				// Same directory and file name as getApkPath(), so installApk() finds the
				// downloaded file there.
				request.setDestinationInExternalPublicDir("Baby56",
						"56baby.apk");
				downloadManager.enqueue(request);
			} else {
				Baby56Trace.log(2, TAG,
						"create download APK path, error.");
				release();
			}
		}
	}

	/**
	 * Rejects the file if it cannot be parsed, if its package name differs from this app's, or if
	 * its signature array differs from the installed one element by element.
	 */
	private boolean isSignedAsInstalledApp(String filepath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filepath,
				PackageManager.GET_SIGNATURES);
		if (archive == null
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installApk() {
		String apkFileName = getApkPath();
		if (!isSignedAsInstalledApp(apkFileName)) {
			Baby56Trace.log(2, TAG,
					"downloaded APK package or signature does not match, not installed.");
			new File(apkFileName).delete();
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
		Uri uri = Uri.fromFile(new File(apkFileName));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Safe to call repeatedly; later calls only reset isDownloading.
	 */
	private void release() {
		isDownloading = false;
		if (isRegistered) {
			isRegistered = false;
			mContext.unregisterReceiver(downLoadReceiver);
			mContext.getContentResolver().unregisterContentObserver(downloadObserver);
		}
	}

	private BroadcastReceiver downLoadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any download-complete broadcast stops listening and attempts installation;
			// installApk() still checks the package and signatures.
			long id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1l);
			release();
			installApk();
		}
	};

	// Removes the files inside the directory tree; directories themselves are kept
	private void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles() returns null on an I/O error, handled here the same as an empty
			// directory.
			if (childFiles == null || childFiles.length == 0) {
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
		}
	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The query has no filter, so only the first row of the app's downloads is read for
			// progress.
			DownloadManager.Query query = new DownloadManager.Query();
			Cursor c = downloadManager.query(query);
			if (c != null&&c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				  int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                  int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                  long fileSize = c.getLong(fileSizeIdx);
                  long bytesDL = c.getLong(bytesDLIdx);
                  switch(status) {
					// Success is handled by the download-complete receiver, not here.
					case DownloadManager.STATUS_SUCCESSFUL:
						break;
					case DownloadManager.STATUS_RUNNING:
						// Multiplying before dividing keeps integer precision: 2,500,000 of
						// 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. An unknown size (0
						// or less) shows 0, and the long arithmetic avoids int overflow.
						int pos  = fileSize > 0 ? (int) ((bytesDL*100) / fileSize) : 0;
						Baby56AppUpdateDialog.setProgress(dialog, pos);
						break;
					}
			}
			// Closing happens whether or not a row was read, so a cursor is never left open.
			if (c != null) {
				c.close();
			}
		}

	}

}
