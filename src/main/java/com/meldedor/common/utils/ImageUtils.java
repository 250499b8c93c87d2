package com.meldedor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images to files and tells the media scanner about them.
 */
public class ImageUtils {

	/**
	 * Writes the bitmap as JPEG to path, making its folder if needed. A file that can't be written
	 * throws, and the callers then leave the path unused.
	 */
	public static boolean saveImageToSD(Context context, String path, Bitmap bitmap, int quality)
			throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * Asks the media scanner to (re)read the file at path, so the gallery sees a saved or deleted
	 * image.
	 */
	public static void scanPhoto(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
