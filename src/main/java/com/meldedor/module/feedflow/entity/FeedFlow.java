package com.meldedor.module.feedflow.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video as the media viewer pages through it. Built from a Baby56FeedInfo and passed
 * between screens in ArrayList extras.
 */
public class FeedFlow implements Parcelable {

	private int contentId;
	private int userId;
	private int albumId;
	// 1 图片 2 视频，同 Baby56FeedType
	private int contentType;
	private String feedTime;
	private int status;
	private String imageUrl;
	// 视频封面地址
	private String videoUrl;
	private int videoId;
	private int imagewidth;
	// 本地文件路径，图片和视频共用，空表示只有网络资源
	private String localPath;
	// {当天第几个, 当天总数}，由图片浏览的 adapter 填入，之前为 null
	private int[] pageNoLoction;

	public FeedFlow(int contentId, int userId, int albumId, int contentType, String feedTime, int status,
			String imageUrl, String videoUrl, int videoId, int imagewidth) {
		this.contentId = contentId;
		this.userId = userId;
		this.albumId = albumId;
		this.contentType = contentType;
		this.feedTime = feedTime;
		this.status = status;
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
		this.videoId = videoId;
		this.imagewidth = imagewidth;
	}

	protected FeedFlow(Parcel in) {
		contentId = in.readInt();
		userId = in.readInt();
		albumId = in.readInt();
		contentType = in.readInt();
		feedTime = in.readString();
		status = in.readInt();
		imageUrl = in.readString();
		videoUrl = in.readString();
		videoId = in.readInt();
		imagewidth = in.readInt();
		localPath = in.readString();
		pageNoLoction = in.createIntArray();
	}

	public int getContentId() {
		return contentId;
	}

	public int getUserId() {
		return userId;
	}

	public int getAlbumId() {
		return albumId;
	}

	public int getContentType() {
		return contentType;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public int getStatus() {
		return status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The video's cover image url, not a playable address.
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public int getVideoId() {
		return videoId;
	}

	public int getImagewidth() {
		return imagewidth;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Sets the local file path that getLocalPath returns, for photos as well as videos.
	 */
	public void setLocalvideopath(String localPath) {
		this.localPath = localPath;
	}

	public int[] getPageNoLoction() {
		return pageNoLoction;
	}

	public void setPageNoLoction(int pageNo, int pageCount) {
		pageNoLoction = new int[] { pageNo, pageCount };
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(contentId);
		out.writeInt(userId);
		out.writeInt(albumId);
		out.writeInt(contentType);
		out.writeString(feedTime);
		out.writeInt(status);
		out.writeString(imageUrl);
		out.writeString(videoUrl);
		out.writeInt(videoId);
		out.writeInt(imagewidth);
		out.writeString(localPath);
		out.writeIntArray(pageNoLoction);
	}

	public static final Parcelable.Creator<FeedFlow> CREATOR = new Parcelable.Creator<FeedFlow>() {
		public FeedFlow createFromParcel(Parcel in) {
			return new FeedFlow(in);
		}

		public FeedFlow[] newArray(int size) {
			return new FeedFlow[size];
		}
	};
}
