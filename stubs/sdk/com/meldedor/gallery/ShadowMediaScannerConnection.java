// Stand-in for the device's media scanner (MediaScannerConnection.scanFile), part of the photo
// gallery stand-in: the gallery (MediaStoreProvider) takes in the files, then each path's callback
// gets its content uri, later on the main looper as the system's scanner answers asynchronously.
// Robolectric's own shadow only records the paths and never calls back.
package com.meldedor.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

	@Implementation
	protected static void scanFile(final Context context, final String[] paths, String[] mimeTypes,
			final OnScanCompletedListener callback) {
		if (paths == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String path : paths) {
					Uri uri = find(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
					if (uri == null) {
						uri = find(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
					}
					if (callback != null) {
						callback.onScanCompleted(path, uri);
					}
				}
			}
		});
	}

	private static Uri find(Context context, Uri table, String path) {
		Cursor c = context.getContentResolver().query(table, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? ContentUris.withAppendedId(table, c.getLong(0)) : null;
		} finally {
			c.close();
		}
	}
}
