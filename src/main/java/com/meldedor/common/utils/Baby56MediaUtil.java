/*
 * Helpers for media files: they derive scaled-thumbnail URL variants by rewriting a path's
 * extension, read image bounds and EXIF orientation, decode downsampled bitmaps, and fetch or
 * cancel MediaStore image and video thumbnails by numeric id. getExt feeds both URL builders.
 * getVideoThumb supplies the bitmap that createAndSaveVideoThumb writes as a PNG into the video
 * cover cache. getJpgRotate returns a raw EXIF orientation code that getRotate turns into degrees.
 */
package com.meldedor.common.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Baby56MediaUtil {
	/**
	 * Inserts "/cut@m=scale,r=25." between the path without its last extension and the normalized
	 * extension. For example, "a/b.JPG" becomes "a/b/cut@m=scale,r=25.jpg". An empty input returns
	 * "". Other input must contain a '.', because the substring end comes from lastIndexOf.
	 */
	public static String getThumbNailMobile(String filepath) {
		String newpath = "";
		if (!"".equals(filepath)) {
			String ext = getExt(filepath);
			newpath = filepath.substring(0, filepath.lastIndexOf("."))
					+ "/cut@m=scale,r=25." + ext;
		}
		return newpath;
	}

	/**
	 * Works like getThumbNailMobile but with r=50, and it also treats a single space as empty,
	 * returning "".
	 */
	public static String getthumbnail(String picurl) {
		String urlnew = "";
		String ext = "";
		String imagename = "";

		if ("".equals(picurl) || " ".equals(picurl)) {

		} else {
			ext = getExt(picurl);
			imagename = picurl.substring(0, picurl.lastIndexOf("."));

			urlnew = imagename + "/cut@m=scale,r=50." + ext;
		}

		return urlnew;
	}

	/**
	 * Takes the text after the last '.', lowercases it and strips a leading "baby". For example,
	 * "clip.BABYmp4" gives "babymp4" and then "mp4". With no dot, lastIndexOf is -1, so the whole
	 * path is returned in lowercase.
	 */
	public static String getExt(String path) {
		String ext = "";
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		ext = path.substring(path.lastIndexOf(".") + 1, path.length())
				.toLowerCase();
		if (ext.startsWith("baby")) {
			ext = ext.substring(4, ext.length());
		}
		return ext;

	}

	/**
	 * Writes the MediaStore mini thumbnail as a PNG into the cover cache and returns its path.
	 * Returns "" when origid or mimeType is empty, or after a FileNotFound, OutOfMemory,
	 * NullPointer or other IO failure.
	 */
	public static String createAndSaveVideoThumb(ContentResolver resolver,
			String origid, String mimeType, String videofile) {
		Bitmap thumb = null;
		FileOutputStream out = null;
		String path = "";

		try {
			if (!TextUtils.isEmpty(origid) && !TextUtils.isEmpty(mimeType)) {
				thumb = Baby56MediaUtil.getVideoThumb(resolver, origid,
						MediaStore.Video.Thumbnails.MINI_KIND);
				File videoDir = new File(Baby56EnvUtils.getVideoCoverCachePath());
				// The cover name is the video file name without its last extension, so
				// "/x/trip.mp4" gives "trip.png" in the cache directory. The index > 0 test keeps
				// a name like ".hidden" whole.
				String videoName = new File(videofile).getName();
				String resourceName = videoName;
				int index = videoName.lastIndexOf('.');
				if (index > 0) {
					resourceName = videoName.substring(0, index);
				}
				File coverFile = new File(videoDir, resourceName + ".png");
				// The path is set before writing so that each catch below can reset it to "" when
				// the write fails.
				path = coverFile.getPath();

				if (coverFile != null && !coverFile.exists()) {
					coverFile.createNewFile();
				}
				out = new FileOutputStream(coverFile);
				// PNG is lossless, so Bitmap.compress ignores the quality value 100 here.
				thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
				if (thumb != null)
					thumb.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = "";
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			path = "";
		} catch (NullPointerException e) {
			e.printStackTrace();
			path = "";
		} catch (IOException e) {
			e.printStackTrace();
			path = "";
		} finally {
			// The stream is closed on success and on every caught failure; a close error is only
			// logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return path;
	}

	/**
	 * inJustDecodeBounds fills outWidth and outHeight from the header without allocating pixels.
	 * For EXIF rotation of 90 or 270 the two are swapped, so a 4000x3000 file tagged ROTATE_90
	 * gives ImageSize(3000, 4000). Missing or unreadable EXIF counts as normal orientation.
	 */
	public static ImageSize getImageSize(String imgPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imgPath, options); // 此时返回的bitmap为null

		int orientationVal = ExifInterface.ORIENTATION_NORMAL;
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			orientationVal = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
		} catch (IOException e) {
			// OK. Orientation not available in exif data.
		}

		boolean reverseOrientation = orientationVal == ExifInterface.ORIENTATION_ROTATE_90
				|| orientationVal == ExifInterface.ORIENTATION_ROTATE_270;

		if (!reverseOrientation)
			return new ImageSize(options.outWidth, options.outHeight);
		else
			return new ImageSize(options.outHeight, options.outWidth);
	}

	/**
	 * inSampleSize shrinks each dimension by that factor during decoding; 4 turns 4000x3000 into
	 * about 1000x750. ARGB_8888 uses 4 bytes per pixel.
	 */
	public static Bitmap resizeBitmap(String imgPath, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeFile(imgPath, options);
	}

	/**
	 * Mutable width and height pair returned by getImageSize, already adjusted for EXIF rotation.
	 */
	public static class ImageSize {
		private int width;
		private int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}

	/**
	 * origid must be a decimal MediaStore row id; Long.valueOf throws NumberFormatException
	 * otherwise.
	 */
	public static Bitmap getImageThumb(ContentResolver resolver, String origid) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		return MediaStore.Images.Thumbnails.getThumbnail(resolver,
				Long.valueOf(origid).longValue(),
				MediaStore.Images.Thumbnails.MINI_KIND, options);
	}

	/**
	 * Cancels a pending getImageThumb request for the same id.
	 */
	public static void cancelImageThumb(ContentResolver resolver, String origid) {
		MediaStore.Images.Thumbnails.cancelThumbnailRequest(resolver,
				Long.valueOf(origid).longValue());
	}

	/**
	 * piktype is passed straight through as the thumbnail kind; the two-argument overload fixes it
	 * to MINI_KIND.
	 */
	public static Bitmap getVideoThumb(ContentResolver resolver, String origid,
			int piktype) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		return MediaStore.Video.Thumbnails.getThumbnail(resolver,
				Long.valueOf(origid).longValue(), piktype, options);
	}

	public static Bitmap getVideoThumb(ContentResolver resolver, String origid) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		return MediaStore.Video.Thumbnails.getThumbnail(resolver,
				Long.valueOf(origid).longValue(),
				MediaStore.Video.Thumbnails.MINI_KIND, options);
	}

	public static void cancelVideoThumb(ContentResolver resolver, String origid) {
		MediaStore.Video.Thumbnails.cancelThumbnailRequest(resolver,
				Long.valueOf(origid).longValue());
	}

	// 读取旋转角度
	public static int getJpgRotate(String filePath) {
		// Returns the raw EXIF code. A missing tag gives ORIENTATION_UNDEFINED and an unreadable
		// file leaves 0; pass the result to getRotate for degrees.
		int exifOrientation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			exifOrientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exifOrientation;
	}

	// 保存旋转角度
	public static void saveJpgRotate(String filePath, int exifOrientation) {
		// Stores the code as a decimal string and rewrites the file's EXIF block; an empty path
		// does nothing.
		try {
			if (!TextUtils.isEmpty(filePath)) {
				ExifInterface exifInterface = new ExifInterface(filePath);
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ""
						+ exifOrientation);
				exifInterface.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 旋转的角度
	 */
	public static int getRotate(int result) {
		int rotate = 0;
		// Only the three pure rotation codes map to degrees. Normal, undefined and flip or
		// transpose codes all give 0.
		switch (result) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		}
		return rotate;
	}

	/**
	 * 构造地理位置参数
	 * 
	 * @param longtitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public static String generateLocation(float longtitude, float latitude) {
		// Latitude comes first even though it is the second parameter, so (116.4f, 39.9f) gives
		// "39.9,116.4".
		return String.valueOf(latitude) + "," + String.valueOf(longtitude);
	}
}
