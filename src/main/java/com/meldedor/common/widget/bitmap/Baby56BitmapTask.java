package com.meldedor.common.widget.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.meldedor.common.utils.Baby56Trace;

import java.io.File;

public class Baby56BitmapTask {
	private ITaskListener listener;
	private String path;
	private Baby56LocalBitmapLoader.Baby56ThumbPic thumbPic;
	private int maxWidth;
	private int maxHeight;
	private boolean isCancel = false;
	private ThumbListener thumbListener;
	
	private int rotate;
	
	public Baby56BitmapTask(Baby56LocalBitmapLoader.Baby56ThumbPic thumbPic, int maxWidth, int maxHeight, ITaskListener listener, ThumbListener thumbListener) {
		this.thumbPic = thumbPic;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.listener = listener;
		this.thumbListener = thumbListener;
		
		this.rotate = thumbPic.rotate;
		
		path = thumbPic.pic;
	}
	
	public Baby56BitmapTask(Baby56LocalBitmapLoader.Baby56ThumbPic thumbPic, int maxWidth, int maxHeight, ITaskListener listener) {
		this(thumbPic, maxWidth, maxHeight, listener, null);
	}
	
	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel() {
		Baby56Trace.i("BitmapTask"," cancel ");
		this.isCancel = true;
	}
	
	public String getPath() {
		return thumbPic.pic;
	}
	
	public interface ITaskListener {
		void workDone(Bitmap bitmap);
	}
	
	public void postBitmap(Bitmap bitmap) {
		if(listener != null) {
			listener.workDone(bitmap);
		}
	}
	
	/**
	 * An OutOfMemoryError while decoding yields null, which the executor delivers without caching.
	 */
	public Bitmap parseBitmap() {
		Bitmap bitmap = null;
		try {
			bitmap = doParse();
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}
	
	private Bitmap doParse() {
		Bitmap bitmap = null;
		
		if(isCancel()) {
			return null;
		}
		
		File file = null;
		if(!path.startsWith("invalid://")) {
			file = new File(path);
		} else if(thumbListener != null) {
			String p = null;
			if(!TextUtils.isEmpty(this.thumbPic.tPic)) {
				p = this.thumbPic.tPic;
			} else {
				p = thumbListener.getThumbPic(path);
			}
			
			if(!TextUtils.isEmpty(p)) {
				path = p;
				file = new File(p);
			}
		}
		
		// Rechecked after the thumbnail lookup so that a cancel during it skips decoding.
		if(isCancel()) {
			return null;
		}
		
		if(file != null && file.exists()) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

			// With any size limit, a bounds-only pass reads the real size first. With neither
			// limit, the file is decoded at full size in ARGB_8888.
			if (this.maxWidth != 0 || this.maxHeight != 0) {
				// If we have to resize this image, first get the natural bounds.
				decodeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, decodeOptions);
				int actualWidth = decodeOptions.outWidth;
				int actualHeight = decodeOptions.outHeight;

				// Then compute the dimensions we would ideally like to decode to.
				int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
				// Arguments are swapped to get the height. For a 200x200 maximum and a 1000x500
				// image, the result is 200x100.
				int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

				// Decode to the nearest power of two scaling factor.
				decodeOptions.inJustDecodeBounds = false;
				// RGB_565 uses half the memory of ARGB_8888 and has no alpha.
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

				// Here 1000/200 and 500/100 both give 5, so the sample size is 4. The decode
				// yields 250x125, which is scaled to 200x100 below.
				decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
				Bitmap tempBitmap = BitmapFactory.decodeFile(path, decodeOptions);

				// If necessary, scale down to the maximal acceptable size.
				if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
					Bitmap tbitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
					tempBitmap.recycle();
					
					bitmap = rotateBitmap(tbitmap, tbitmap.getWidth(), tbitmap.getHeight());
				}
				else if(tempBitmap != null) {
					bitmap = rotateBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight());
				}
			}
			else{
				
				decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap tbitmap = BitmapFactory.decodeFile(path, decodeOptions);
				
				// outWidth is not positive when the file could not be decoded, and the result is
				// then returned without rotation.
				if(decodeOptions.outWidth>0){					
					bitmap = rotateBitmap(tbitmap, decodeOptions.outWidth, decodeOptions.outHeight);
				}else{
					bitmap = tbitmap;
				}
			}
			
		}
		else {
			if(thumbListener != null) {
				bitmap = thumbListener.createThumbPic(thumbPic.pic);
			}
			if (this.maxWidth != 0 || this.maxHeight != 0) {
				if(bitmap != null) {
					int actualWidth = bitmap.getWidth();
					int actualHeight = bitmap.getHeight();

					// Then compute the dimensions we would ideally like to decode to.
					int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
					int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);
					// Generated thumbnails are always scaled to the target size, whether up or
					// down.
					Bitmap tBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
					if(bitmap != null && tBitmap != bitmap) {
						bitmap.recycle();
					}
					
					bitmap = rotateBitmap(tBitmap, desiredWidth, desiredHeight);
				}
			}
		}

		return bitmap;
	}
	/**
	 * Only positive angles rotate. The width and height must be the source bitmap's own size,
	 * since createBitmap copies that rectangle before rotating.
	 */
	private Bitmap rotateBitmap(Bitmap tempBitmap, int desiredWidth,
			int desiredHeight) {
		Bitmap bitmap;
		if(this.rotate > 0) {
			Matrix matrix = new Matrix();  
			matrix.setRotate(rotate);  
			bitmap =Bitmap.createBitmap(tempBitmap, 0, 0, desiredWidth,desiredHeight,matrix,true);
			if(tempBitmap != null) {
				tempBitmap.recycle();
			}
		}else{
			bitmap=tempBitmap;
		}
		return bitmap;
	}
	
	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 * 
	 * @param maxPrimary Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect ratio with secondary dimension
	 * @param maxSecondary Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary dimension
	 * @param actualPrimary Actual size of the primary dimension
	 * @param actualSecondary Actual size of the secondary dimension
	 */
	private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling ratio.
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			// With no secondary limit, the primary maximum is returned as is, even when it is
			// larger than the actual size.
			return maxPrimary;
		}

		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * Returns the largest power-of-two divisor for use in downscaling a bitmap that will not result in the scaling past the desired dimensions.
	 * 
	 * @param actualWidth Actual width of the bitmap
	 * @param actualHeight Actual height of the bitmap
	 * @param desiredWidth Desired width of the bitmap
	 * @param desiredHeight Desired height of the bitmap
	 */
	static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		// Ratios below 2 give 1, so small images are never subsampled.
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	public String getKey() {
		// The requested size is part of the key, so one image cached at two sizes gives two
		// entries, such as "200#100_" followed by srcId.
		return thumbPic != null? (maxWidth + "#" + maxHeight + "_" + thumbPic.srcId): (maxWidth + "#" + maxHeight + "_" + path);
	}
	
	public interface ThumbListener {
		public String getThumbPic(String path);
		public Bitmap createThumbPic(String path);
	}
}
