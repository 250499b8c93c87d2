package com.meldedor.module.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meldedor.common.utils.Baby56MediaUtil;
import com.meldedor.common.widget.bitmap.Baby56LocalBitmapLoader.Baby56ThumbPic;
import com.meldedor.module.upload.Baby56UploadController.Baby56UploadMediaInfo;
import com.meldedor.module.upload.activity.Baby56AlbumItem;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传用的工具方法: 按路径从媒体库读取条目, 转换成上传信息, 生成拍摄文件的保存路径.
 */
public class Baby56UploadUtils {

	/** 拍摄的照片和视频保存目录 **/
	private static final String CAMERA_SAVEPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Baby56/";

	/**
	 * 从媒体库读取一张图片的信息, 媒体库中没有该路径时返回null.
	 */
	public static Baby56AlbumItem getImageMediaInfo(Context context, String path) {
		String[] projection = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
				MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = queryByPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, MediaStore.Images.Media.DATA, path);
		Baby56AlbumItem item = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					item = Baby56AlbumDataProvider.generateImageThumbBean(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * 从媒体库读取一段视频的信息, 媒体库中没有该路径时返回null.
	 */
	public static Baby56AlbumItem getVideoMediaInfo(Context context, String path) {
		String[] projection = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE,
				MediaStore.Video.Media.DURATION };
		Cursor cursor = queryByPath(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, MediaStore.Video.Media.DATA, path);
		Baby56AlbumItem item = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					item = Baby56AlbumDataProvider.generateVideoThumbBean(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return item;
	}

	private static Cursor queryByPath(Context context, Uri uri, String[] projection,
			String dataColumn, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			return context.getContentResolver().query(uri, projection, dataColumn + "=?",
					new String[] { path }, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把相册条目转成上传信息: 图片带宽高, 视频带封面(取媒体库缩略图保存)和封面宽高;
	 * feedTime为添加时间(yyyyMMddHHmmss). albumId由调用者设置. 类型不是图片或视频时返回null.
	 */
	public static Baby56UploadMediaInfo convertToUploadMedia(Context context, Baby56AlbumItem item) {
		if (item == null || TextUtils.isEmpty(item.getPath()) || item.getType() == null) {
			return null;
		}
		Baby56UploadMediaInfo mediaInfo = new Baby56UploadMediaInfo();
		Baby56MediaUtil.ImageSize size = null;
		if (item.getType().startsWith("image")) {
			mediaInfo.setFeedType(Baby56FeedType.Baby56FeedType_Photo);
			mediaInfo.setImgPath(item.getPath());
			size = Baby56MediaUtil.getImageSize(item.getPath());
		} else if (item.getType().startsWith("video")) {
			mediaInfo.setFeedType(Baby56FeedType.Baby56FeedType_Video);
			mediaInfo.setVideoPath(item.getPath());
			ContentResolver resolver = context.getContentResolver();
			String coverPath = Baby56MediaUtil.createAndSaveVideoThumb(resolver,
					item.getSrcId(), item.getType(), item.getPath());
			if (!TextUtils.isEmpty(coverPath)) {
				mediaInfo.setVideoCoverPath(coverPath);
				size = Baby56MediaUtil.getImageSize(coverPath);
			}
		} else {
			return null;
		}
		if (size != null) {
			mediaInfo.setImgWidth(size.getWidth());
			mediaInfo.setImgHeight(size.getHeight());
		}
		// addDate是秒
		mediaInfo.setFeedTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(item
				.getAddDate() * 1000)));
		if (item.getLocationid() != null) {
			mediaInfo.setLocation(item.getLocationid());
		}
		mediaInfo.setThumbPic(new Baby56ThumbPic(item.getThumbPath(), item.getPath(), item
				.getSrcId(), item.getType()));
		return mediaInfo;
	}

	/**
	 * 拍照(type 1, .jpg)或录像(其他, .mp4)的保存文件Uri(file://), 文件名带当前时间.
	 */
	public static Uri getCameraUploadMediaUri(Context context, int type) {
		File dir = new File(CAMERA_SAVEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String fileName;
		if (type == 1) {
			fileName = "IMG_" + timeStamp + ".jpg";
		} else {
			fileName = "VID_" + timeStamp + ".mp4";
		}
		return Uri.fromFile(new File(dir, fileName));
	}
}
