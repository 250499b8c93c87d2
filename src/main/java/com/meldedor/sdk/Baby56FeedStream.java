/*
 * Holds the data types and native entry points for an album's feed stream: day-grouped feed pages,
 * single feeds, comments, praises, health records and media upload tasks. Int codes from the
 * native side become enums through each enum's getInstance, which falls back to a default instead
 * of null, and turn back into codes through getValue when a type is written to a Parcel. Each of
 * the four Parcelable types reads and writes its fields in one fixed order, so its Parcel
 * constructor and writeToParcel must change together. The long returned by createMediaTask is the
 * same kind of handle that addMediaFeed, pauseTask, resumeTask and stopTask take.
 */
package com.meldedor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton front for the native feed-stream calls. Synchronous calls return their value
 * directly; the others report through a Baby56FeedStreamListener passed to each call.
 */
public class Baby56FeedStream {
	
	/**
	 * Private, so the holder's single instance is the only one.
	 */
	private Baby56FeedStream() {
	}
	
	/**
	 * The JVM initialises the holder class on the first call here. The instance is therefore
	 * created lazily, and class initialisation makes that creation thread-safe without explicit
	 * locking.
	 */
	public final static Baby56FeedStream getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final Baby56FeedStream instance = new Baby56FeedStream();
		
	}
	
	/**
	 * Feed content types. Photo 1, video 2, height 4 and weight 5 match the literal codes used by
	 * the callers; the other codes are not fixed by any caller.
	 */
	public enum Baby56FeedType {
		/**
		 * The number in parentheses is the code that getValue returns and getInstance matches.
		 * Unknown's 0 is also what writeToParcel writes for a null type.
		 */
		Baby56FeedType_Unknown(0),
		Baby56FeedType_Photo(1),
		Baby56FeedType_Video(2),
		Baby56FeedType_Text(3),
		Baby56FeedType_Height(4),
		Baby56FeedType_Weight(5),
		Baby56FeedType_Birthday(6);
		
		private int intValue = 0;
		private Baby56FeedType(int value) {
			intValue = value;
		}
		
		public int getValue() {
			return this.intValue;
		}
		
		/**
		 * Any code not listed maps to Unknown, so this never returns null.
		 */
		public static Baby56FeedType getInstance(int value) {
			// Starts at Unknown, so codes that no case matches, such as 0, 7 or -1, keep it. The
			// default branch sets the same value again.
			Baby56FeedType retValue = Baby56FeedType_Unknown;
			switch (value) {
				case 1:
					retValue = Baby56FeedType_Photo;
					break;
				case 2:
					retValue = Baby56FeedType_Video;
					break;
				case 3:
					retValue = Baby56FeedType_Text;
					break;
				case 4:
					retValue = Baby56FeedType_Height;
					break;
				case 5:
					retValue = Baby56FeedType_Weight;
					break;
				case 6:
					retValue = Baby56FeedType_Birthday;
					break;
				default:
					retValue = Baby56FeedType_Unknown;
					break;
			}
			// For example, 4 returns Height and 8 returns Unknown.
			return retValue;
		}
	}
	
	/**
	 * Feed status. Normal is 0, the value Baby56DetailActivity passes for feeds it builds itself.
	 */
	public enum Baby56FeedStatus {
		/**
		 * Normal's 0 is the fallback in getInstance and in every writeToParcel below that writes a
		 * status.
		 */
		Baby56FeedStatus_Normal(0),
		Baby56FeedStatus_Delete(1),
		Baby56FeedStatus_VideoCannotPlay(2);
		
		private int intValue = 0;
		private Baby56FeedStatus(int value) {
			intValue = value;
		}
		
		public int getValue() {
			return this.intValue;
		}
		
		/**
		 * Any code not listed maps to Normal, so this never returns null.
		 */
		public static Baby56FeedStatus getInstance(int value) {
			// Codes other than 1 and 2, negative ones included, keep Normal.
			Baby56FeedStatus retValue = Baby56FeedStatus_Normal;
			switch (value) {
				case 1:
					retValue = Baby56FeedStatus_Delete;
					break;
				case 2:
					retValue = Baby56FeedStatus_VideoCannotPlay;
					break;
				default:
					retValue = Baby56FeedStatus_Normal;
					break;
			}
			return retValue;
		}
	}
	
	/**
	 * Record is a plain comment on the content, Friend a reply to another user. Callers draw
	 * value 1 as a reply, so Friend is 1.
	 */
	public enum Baby56CommentType {
		/**
		 * Record's 0 is the fallback both when reading a code and when writing a null commentType.
		 */
		Baby56CommentType_Record(0),
		Baby56CommentType_Friend(1);
		
		private int intValue = 0;
		private Baby56CommentType(int value) {
			intValue = value;
		}
		
		public int getValue() {
			return this.intValue;
		}
		
		/**
		 * Any code other than 1 maps to Record, so this never returns null.
		 */
		public static Baby56CommentType getInstance(int value) {
			// For example, 1 gives Friend, while 0, 2 and -1 give Record.
			Baby56CommentType retValue = Baby56CommentType_Record;
			switch (value) {
				case 1:
					retValue = Baby56CommentType_Friend;
					break;
				default:
					retValue = Baby56CommentType_Record;
					break;
			}
			return retValue;
		}
	}
	
	/**
	 * One feed item (photo, video, text, height, weight or birthday). Parcelable so it can travel
	 * in Intent extras.
	 */
	public static class Baby56FeedInfo implements Parcelable {
		private int feedId;
		private int userId;
		private int albumId;
		private int videoId;
		private int imgWidth;
		private int imgHeight;
		/**
		 * Never null after either constructor, because both map the code through getInstance.
		 */
		private Baby56FeedType feedType;
		private Baby56FeedStatus status;
		/**
		 * Copied as given. writeFloat and readFloat carry them through a Parcel unchanged.
		 */
		private float height;
		private float weight;
		/**
		 * Longs that must be written and read with writeLong and readLong in the same position.
		 * feedTime is a separate string field.
		 */
		private long createTime;
		private long updateTime;
		private String feedTime;
		private String feedText;
		private String imgUrl;
		private String videoImageUrl;
		// Baby56DetailActivity passes six more strings (all ""); no caller reads them back, so
		// their meaning is not known here.
		private String extra1;
		private String extra2;
		private String extra3;
		private String extra4;
		private String extra5;
		private String extra6;
		
		/**
		 * feedType and status are int codes, converted with getInstance.
		 */
		public Baby56FeedInfo(int feedId, int userId, int albumId,
				int videoId, int imgWidth, int imgHeight, int feedType, int status,
				float height, float weight, long createTime, long updateTime,
				String feedTime, String feedText, String imgUrl, String videoImageUrl,
				String extra1, String extra2, String extra3, String extra4, String extra5, String extra6) {
			this.feedId = feedId;
			this.userId = userId;
			this.albumId = albumId;
			this.videoId = videoId;
			this.imgWidth = imgWidth;
			this.imgHeight = imgHeight;
			// Unknown codes collapse here. A feedType of 9 becomes Unknown and is written back to
			// a Parcel as 0, not 9. Likewise an unknown status becomes Normal and is written as 0.
			this.feedType = Baby56FeedType.getInstance(feedType);
			this.status = Baby56FeedStatus.getInstance(status);
			this.height = height;
			this.weight = weight;
			this.createTime = createTime;
			this.updateTime = updateTime;
			this.feedTime = feedTime;
			this.feedText = feedText;
			this.imgUrl = imgUrl;
			this.videoImageUrl = videoImageUrl;
			this.extra1 = extra1;
			this.extra2 = extra2;
			this.extra3 = extra3;
			this.extra4 = extra4;
			this.extra5 = extra5;
			this.extra6 = extra6;
		}
		
		/**
		 * Reads the fields in the order writeToParcel writes them.
		 */
		public Baby56FeedInfo(Parcel in) {
			// Each field must be read in the same order and with the same read type as in
			// writeToParcel. Reading one int too many or too few shifts every later field.
			this.feedId = in.readInt();
			this.userId = in.readInt();
			this.albumId = in.readInt();
			this.videoId = in.readInt();
			this.imgWidth = in.readInt();
			this.imgHeight = in.readInt();
			// Read as an int and mapped again, so the type always comes back non-null.
			this.feedType = Baby56FeedType.getInstance(in.readInt());
			this.status = Baby56FeedStatus.getInstance(in.readInt());
			this.height = in.readFloat();
			this.weight = in.readFloat();
			this.createTime = in.readLong();
			this.updateTime = in.readLong();
			// readString gives back null for a string written as null, so these fields keep null
			// through the round trip.
			this.feedTime = in.readString();
			this.feedText = in.readString();
			this.imgUrl = in.readString();
			this.videoImageUrl = in.readString();
			this.extra1 = in.readString();
			this.extra2 = in.readString();
			this.extra3 = in.readString();
			this.extra4 = in.readString();
			this.extra5 = in.readString();
			this.extra6 = in.readString();
		}
		
		public int getFeedId() {
			return feedId;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public int getAlbumId() {
			return albumId;
		}
		
		public int getVideoId() {
			return videoId;
		}
		
		public int getImgWidth() {
			return imgWidth;
		}
		
		public int getImgHeight() {
			return imgHeight;
		}
		
		/**
		 * Not null for any instance built by the constructors shown here.
		 */
		public Baby56FeedType getFeedType() {
			return feedType;
		}
		
		public Baby56FeedStatus getStatus() {
			return status;
		}
		
		public float getHeight() {
			return height;
		}
		
		public float getWeight() {
			return weight;
		}
		
		public long getCreateTime() {
			return createTime;
		}
		
		public long getUpdateTime() {
			return updateTime;
		}
		
		public String getFeedTime() {
			return feedTime;
		}
		
		public String getFeedText() {
			return feedText;
		}
		
		public String getImgUrl() {
			return imgUrl;
		}
		
		public String getVideoImageUrl() {
			return videoImageUrl;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Enums are written as their int codes. Must stay in step with the Parcel constructor.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(this.feedId);
			out.writeInt(this.userId);
			out.writeInt(this.albumId);
			out.writeInt(this.videoId);
			out.writeInt(this.imgWidth);
			out.writeInt(this.imgHeight);
			// Writes the int code, not the name. A null type would be written as Unknown's 0.
			out.writeInt(this.feedType != null ? this.feedType.getValue() : Baby56FeedType.Baby56FeedType_Unknown.getValue());
			out.writeInt(this.status != null ? this.status.getValue() : Baby56FeedStatus.Baby56FeedStatus_Normal.getValue());
			out.writeFloat(this.height);
			out.writeFloat(this.weight);
			out.writeLong(this.createTime);
			out.writeLong(this.updateTime);
			out.writeString(this.feedTime);
			out.writeString(this.feedText);
			out.writeString(this.imgUrl);
			out.writeString(this.videoImageUrl);
			// extra1 to extra6 have no getters, but they still travel through the Parcel, so an
			// unparcelled copy keeps them.
			out.writeString(this.extra1);
			out.writeString(this.extra2);
			out.writeString(this.extra3);
			out.writeString(this.extra4);
			out.writeString(this.extra5);
			out.writeString(this.extra6);
		}
		
		/**
		 * Android looks up this public static field named CREATOR by reflection when unparcelling,
		 * so its name and modifiers must stay as they are. It hands the Parcel to the Parcel
		 * constructor.
		 */
		public static final Parcelable.Creator<Baby56FeedInfo> CREATOR = new Parcelable.Creator<Baby56FeedInfo>() {
			public Baby56FeedInfo createFromParcel(Parcel in) {
				return new Baby56FeedInfo(in);
			}
			
			// Only allocates the array; its slots start null.
			public Baby56FeedInfo[] newArray(int size) {
				return new Baby56FeedInfo[size];
			}
		};
	}
	
	/**
	 * Latest or recorded height and weight; feedInfo is the feed that carries the record.
	 */
	public static class Baby56WHInfo {
		private float height;
		private float weight;
		private Baby56FeedInfo feedInfo;
		
		/**
		 * feedInfo is kept by reference and is not checked, so it may be null.
		 */
		public Baby56WHInfo(float height, float weight, Baby56FeedInfo feedInfo) {
			this.height = height;
			this.weight = weight;
			this.feedInfo = feedInfo;
		}
		
		public float getHeight() {
			return height;
		}
		
		public float getWeight() {
			return weight;
		}
		
		public Baby56FeedInfo getFeedInfo() {
			return feedInfo;
		}
	}
	
	/**
	 * All feeds of one day. Callers read the public fields directly.
	 */
	public static class Baby56OneDayFeedInfo {
		/**
		 * The fields are public and mutable, so any holder of this object can change them. Nothing
		 * here keeps photoCount or videoCount in step with mediaList.
		 */
		public String feedTime;
		public String location;
		public int photoCount;
		public int videoCount;
		/**
		 * Birth, height, weight and text each take a single slot, while media, comments and
		 * praises are lists.
		 */
		public Baby56FeedInfo birthFeedInfo;
		public Baby56WHInfo heightFeedInfo;
		public Baby56WHInfo weightFeedInfo;
		public Baby56FeedInfo textFeedInfo;
		public List<Baby56FeedInfo> mediaList;
		public List<Baby56CommentInfo> commentList;
		public List<Baby56PraiseInfo> praiseList;
		
		/**
		 * The lists are kept by reference, not copied.
		 */
		public Baby56OneDayFeedInfo(String feedTime, String location, int photoCount, int videoCount,
				Baby56FeedInfo birthFeedInfo, Baby56WHInfo heightFeedInfo, Baby56WHInfo weightFeedInfo,
				Baby56FeedInfo textFeedInfo, List<Baby56FeedInfo> mediaList,
				List<Baby56CommentInfo> commentList, List<Baby56PraiseInfo> praiseList) {
			this.feedTime = feedTime;
			this.location = location;
			this.photoCount = photoCount;
			this.videoCount = videoCount;
			this.birthFeedInfo = birthFeedInfo;
			this.heightFeedInfo = heightFeedInfo;
			this.weightFeedInfo = weightFeedInfo;
			this.textFeedInfo = textFeedInfo;
			this.mediaList = mediaList;
			this.commentList = commentList;
			this.praiseList = praiseList;
		}
	}
	
	/**
	 * One comment. from, commentType and status are int codes converted in the constructor;
	 * from becomes null for a code InteractvieFromType does not know.
	 */
	public static class Baby56CommentInfo implements Parcelable {
		private Baby56DynamicMessage.InteractvieFromType from;
		private int albumId;
		private int commentId;
		private int contentId;
		private int userId;
		private int receiverId;
		/**
		 * Never null after either constructor, because both map the code through getInstance.
		 */
		private Baby56CommentType commentType;
		private long createTime;
		private Baby56FeedStatus status;
		private String feedTime;
		private String userName;
		private String receiverName;
		private String comment;
		
		public Baby56CommentInfo(int from, int albumId, int commentId, int contentId,
				int userId, int receiverId, int commentType, long createTime, int status,
				String feedTime, String userName, String receiverName, String comment) {
			this.from = Baby56DynamicMessage.InteractvieFromType.getInstance(from);
			this.albumId = albumId;
			this.commentId = commentId;
			this.contentId = contentId;
			this.userId = userId;
			this.receiverId = receiverId;
			// Any code other than 1 becomes Record here, so only 1 survives as Friend.
			this.commentType = Baby56CommentType.getInstance(commentType);
			this.createTime = createTime;
			this.status = Baby56FeedStatus.getInstance(status);
			this.feedTime = feedTime;
			this.userName = userName;
			this.receiverName = receiverName;
			this.comment = comment;
		}
		
		/**
		 * Reads the fields in the order writeToParcel writes them.
		 */
		public Baby56CommentInfo(Parcel in) {
			// Read as an int and passed through the same getInstance as in the field constructor.
			this.from = Baby56DynamicMessage.InteractvieFromType.getInstance(in.readInt());
			this.albumId = in.readInt();
			this.commentId = in.readInt();
			this.contentId = in.readInt();
			this.userId = in.readInt();
			this.receiverId = in.readInt();
			this.commentType = Baby56CommentType.getInstance(in.readInt());
			// createTime is a long read between the commentType and status ints, matching the
			// write order.
			this.createTime = in.readLong();
			this.status = Baby56FeedStatus.getInstance(in.readInt());
			this.feedTime = in.readString();
			this.userName = in.readString();
			this.receiverName = in.readString();
			this.comment = in.readString();
		}
		
		/**
		 * May return null, so check it before calling methods on it.
		 */
		public Baby56DynamicMessage.InteractvieFromType getFrom() {
			return from;
		}
		
		public int getAlbumId() {
			return albumId;
		}
		
		public int getCommentId() {
			return commentId;
		}
		
		public int getContentId() {
			return contentId;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public int getReceiverId() {
			return receiverId;
		}
		
		public Baby56CommentType getCommentType() {
			return commentType;
		}
		
		public String getFeedTime() {
			return feedTime;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public String getReceiverName() {
			return receiverName;
		}
		
		public String getComment() {
			return comment;
		}
		
		/**
		 * The only setter in this class. It changes the text in place, and a later writeToParcel
		 * writes the new text.
		 */
		public void setComment(String comment) {
			this.comment = comment;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Enums are written as their int codes; a null from is written as 0, which reads back as
		 * null. Must stay in step with the Parcel constructor.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The null guard matters because from, unlike the other enum fields, can really be
			// null.
			out.writeInt(this.from != null ? this.from.getValue() : 0);
			out.writeInt(this.albumId);
			out.writeInt(this.commentId);
			out.writeInt(this.contentId);
			out.writeInt(this.userId);
			out.writeInt(this.receiverId);
			out.writeInt(this.commentType != null ? this.commentType.getValue() : Baby56CommentType.Baby56CommentType_Record.getValue());
			out.writeLong(this.createTime);
			out.writeInt(this.status != null ? this.status.getValue() : Baby56FeedStatus.Baby56FeedStatus_Normal.getValue());
			out.writeString(this.feedTime);
			out.writeString(this.userName);
			out.writeString(this.receiverName);
			out.writeString(this.comment);
		}
		
		/**
		 * Same reflective CREATOR lookup as for Baby56FeedInfo; it delegates to the Parcel
		 * constructor.
		 */
		public static final Parcelable.Creator<Baby56CommentInfo> CREATOR = new Parcelable.Creator<Baby56CommentInfo>() {
			public Baby56CommentInfo createFromParcel(Parcel in) {
				return new Baby56CommentInfo(in);
			}
			
			public Baby56CommentInfo[] newArray(int size) {
				return new Baby56CommentInfo[size];
			}
		};
	}
	
	/**
	 * One praise. from and status are int codes converted in the constructor; from becomes null
	 * for a code InteractvieFromType does not know.
	 */
	public static class Baby56PraiseInfo implements Parcelable {
		private Baby56DynamicMessage.InteractvieFromType from;
		private int albumId;
		private int praiseId;
		private int contentId;
		private int userId;
		private long createTime;
		private Baby56FeedStatus status;
		private String feedTime;
		private String userName;
		
		/**
		 * Same conversion rules as the Baby56CommentInfo constructor, without the receiver and
		 * comment-type fields.
		 */
		public Baby56PraiseInfo(int from, int albumId, int praiseId, int contentId, int userId,
				long createTime, int status, String feedTime, String userName) {
			this.from = Baby56DynamicMessage.InteractvieFromType.getInstance(from);
			this.albumId = albumId;
			this.praiseId = praiseId;
			this.contentId = contentId;
			this.userId = userId;
			this.createTime = createTime;
			this.status = Baby56FeedStatus.getInstance(status);
			this.feedTime = feedTime;
			this.userName = userName;
		}
		
		/**
		 * Reads the fields in the order writeToParcel writes them.
		 */
		public Baby56PraiseInfo(Parcel in) {
			// Reads from, four ints, createTime, status, then two strings, which is the order
			// writeToParcel uses.
			this.from = Baby56DynamicMessage.InteractvieFromType.getInstance(in.readInt());
			this.albumId = in.readInt();
			this.praiseId = in.readInt();
			this.contentId = in.readInt();
			this.userId = in.readInt();
			this.createTime = in.readLong();
			this.status = Baby56FeedStatus.getInstance(in.readInt());
			this.feedTime = in.readString();
			this.userName = in.readString();
		}
		
		/**
		 * Only from, userId and userName have getters. The other fields have no accessor and are
		 * carried only through the Parcel round trip.
		 */
		public Baby56DynamicMessage.InteractvieFromType getFrom() {
			return from;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public String getUserName() {
			return userName;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Enums are written as their int codes; a null from is written as 0, which reads back as
		 * null. Must stay in step with the Parcel constructor.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(this.from != null ? this.from.getValue() : 0);
			out.writeInt(this.albumId);
			out.writeInt(this.praiseId);
			out.writeInt(this.contentId);
			out.writeInt(this.userId);
			out.writeLong(this.createTime);
			// Falls back to Normal's 0 only when status is null, which neither constructor
			// produces.
			out.writeInt(this.status != null ? this.status.getValue() : Baby56FeedStatus.Baby56FeedStatus_Normal.getValue());
			out.writeString(this.feedTime);
			out.writeString(this.userName);
		}
		
		/**
		 * Same reflective CREATOR lookup as for the other Parcelable types here.
		 */
		public static final Parcelable.Creator<Baby56PraiseInfo> CREATOR = new Parcelable.Creator<Baby56PraiseInfo>() {
			public Baby56PraiseInfo createFromParcel(Parcel in) {
				return new Baby56PraiseInfo(in);
			}
			
			public Baby56PraiseInfo[] newArray(int size) {
				return new Baby56PraiseInfo[size];
			}
		};
	}
	
	/**
	 * One media item to upload, filled by the caller through the setters. The getters are for the
	 * native side, which reads the values.
	 */
	public static class Baby56AddFeedInfo {
		/**
		 * Every field starts at 0 or null, and nothing here requires any field to be set.
		 */
		private int albumId;
		private Baby56FeedType feedType;
		private String contentKey;
		private String imgPath;
		private String videoPath;
		private String videoCoverPath;
		private String feedTime;
		private String location;
		private int imgWidth;
		private int imgHeight;
		
		/**
		 * No arguments; values come only through the setters.
		 */
		public Baby56AddFeedInfo() {
		}
		
		public int getAlbumId() {
			return albumId;
		}
		
		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}
		
		public Baby56FeedType getFeedType() {
			return feedType;
		}
		
		/**
		 * Takes the enum itself, not an int code as the Baby56FeedInfo constructor does, so null
		 * can be stored here.
		 */
		public void setFeedType(Baby56FeedType feedType) {
			this.feedType = feedType;
		}
		
		public String getContentKey() {
			return contentKey;
		}
		
		public void setContentKey(String contentKey) {
			this.contentKey = contentKey;
		}
		
		public String getImgPath() {
			return imgPath;
		}
		
		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}
		
		public String getVideoPath() {
			return videoPath;
		}
		
		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}
		
		public String getVideoCoverPath() {
			return videoCoverPath;
		}
		
		public void setVideoCoverPath(String videoCoverPath) {
			this.videoCoverPath = videoCoverPath;
		}
		
		public String getFeedTime() {
			return feedTime;
		}
		
		public void setFeedTime(String feedTime) {
			this.feedTime = feedTime;
		}
		
		public String getLocation() {
			return location;
		}
		
		public void setLocation(String location) {
			this.location = location;
		}
		
		public int getImgWidth() {
			return imgWidth;
		}
		
		public void setImgWidth(int imgWidth) {
			this.imgWidth = imgWidth;
		}
		
		public int getImgHeight() {
			return imgHeight;
		}
		
		public void setImgHeight(int imgHeight) {
			this.imgHeight = imgHeight;
		}
	}
	
	/**
	 * Empty default callbacks, so a caller overrides only what it handles.
	 */
	public static class Baby56FeedStreamListener {
		/**
		 * Each callback ends with a Baby56Result, and the default bodies do nothing.
		 */
		public void onGetFeedStreamUpdateFlag(boolean isUpdate, Baby56Result result) {}
		public void onGetOneDayFeedInfo(List<Baby56FeedInfo> feedInfoList, Baby56Result result) {}
		public void onGetAsynchFeedInfo(Baby56FeedInfo feedInfo, Baby56Result result) {}
		public void onGetFeedInfoList(List<Baby56FeedInfo> feedInfoList, Baby56Result result) {}
		public void onGetCommentAndPraiseList(List<Baby56CommentInfo> commentList, List<Baby56PraiseInfo> praiseList, Baby56Result result) {}
		public void onGetFeedCommentAndPraiseList(List<Baby56CommentInfo> commentList, List<Baby56PraiseInfo> praiseList, Baby56Result result) {}
		/**
		 * Gives back a List of Integer, while onUpdatePhotoTimes gives an ArrayList of Integer.
		 */
		public void onAddHealth(List<Integer> feedIds, Baby56Result result) {}
		public void onDeleteFeed(Baby56Result result) {}
		public void onDeleteMediaFeeds(Baby56Result result) {}
		/**
		 * Carries an int named requestId, not a feed id.
		 */
		public void onUpdateFeedText(int requestId, Baby56Result result) {}
		public void onUpdatePhotoTime(int feedId, Baby56Result result) {}
		public void onUpdatePhotoTimes(ArrayList<Integer> feedIds, Baby56Result result) {}
		public void onGetShareContentKey(String key, Baby56Result result) {}
		public void onGetVideoPlayUrl(int videoId, String playUrl, Baby56Result result) {}
		/**
		 * The first argument has the long type that createMediaTask returns, followed by progress,
		 * taskId and totalTaskNum ints.
		 */
		public void onAddFeed(long taskListHandle, int progress, int taskId, int totalTaskNum, Baby56Result result) {}
	}
	
	// Synchronous calls.
	public native ArrayList<Baby56OneDayFeedInfo> getFirstPageFeedEx(int albumId);
	/**
	 * getFirstPageFeedEx and getNextPageFeedex take only albumId, while the WithTime pair also
	 * takes a time string.
	 */
	public native ArrayList<Baby56OneDayFeedInfo> getNextPageFeedex(int albumId);
	public native ArrayList<Baby56OneDayFeedInfo> getFirstPageFeedWithTime(int albumId, String leaveFeedTime);
	public native ArrayList<Baby56OneDayFeedInfo> getNextPageFeedWithTime(int albumId, String feedTime);
	/**
	 * The next-day and previous-day calls return flat feed lists rather than day groups.
	 */
	public native ArrayList<Baby56FeedInfo> getNextDayFeedInfo(int albumId, String feedTime);
	public native ArrayList<Baby56FeedInfo> getPreviousDayFeedInfo(int albumId, String feedTime);
	/**
	 * Returns the height and weight holder directly instead of through a listener.
	 */
	public native Baby56WHInfo getLatestHealth(int albumId);
	/**
	 * The tip calls take the album, a feed time and one float value.
	 */
	public native String getHeightTip(int albumId, String feedTime, float height);
	public native String getWeightTip(int albumId, String feedTime, float weight);
	public native String getBabyDateDesc(String birthday, String time);
	public native String getMediaPath(int feedId); // 本地文件路径
	/**
	 * getContentKey and isContentUploaded both take an album id and a local path.
	 */
	public native String getContentKey(int albumId, String path);
	public native boolean isContentUploaded(int albumId, String path);
	
	// Upload tasks; progress arrives through onAddFeed.
	public native long createMediaTask(ArrayList<Baby56AddFeedInfo> feedList, Baby56FeedStreamListener listener);
	/**
	 * Takes a handle of the type createMediaTask returns.
	 */
	public native void addMediaFeed(long taskListHandle, Baby56AddFeedInfo addFeedInfo);
	/**
	 * pauseTask also takes a force flag, while resumeTask and stopTask take only the handle.
	 */
	public native void pauseTask(long taskListHandle, boolean force);
	public native void resumeTask(long taskListHandle);
	public native void stopTask(long taskListHandle);
	
	// Asynchronous calls.
	public native void getFeedStreamUpdateFlag(int albumId, Baby56FeedStreamListener listener);
	/**
	 * Each call from here on takes its listener as its last argument.
	 */
	public native void getOneDayFeedInfo(int albumId, String feedTime, Baby56FeedStreamListener listener);
	public native void getAsynchFeedInfo(int albumId, int contentId, Baby56FeedStreamListener listener);
	/**
	 * Takes an ArrayList of Integer content ids, while getAsynchFeedInfo takes a single id.
	 */
	public native void getFeedInfoList(int albumId, ArrayList<Integer> contentIds, Baby56FeedStreamListener listener);
	public native void getCommentAndPraiseList(int albumId, int contentId, Baby56FeedStreamListener listener);
	/**
	 * Takes a feedTime and a boolean flag, while getCommentAndPraiseList takes a single contentId.
	 */
	public native void getFeedCommentAndPraiseList(int albumId, String feedTime, boolean flag, Baby56FeedStreamListener listener);
	public native void addHealth(int albumId, String feedTime, float weight, float height, Baby56FeedStreamListener listener);
	public native void deleteFeed(int albumId, int contentId, Baby56FeedStreamListener listener);
	/**
	 * Takes an ArrayList of Integer feed ids; deleteFeed takes one contentId.
	 */
	public native void deleteMediaFeeds(int albumId, ArrayList<Integer> feedIds, Baby56FeedStreamListener listener);
	public native void updateFeedText(int albumId, String feedTime, String feedText, Baby56FeedStreamListener listener);
	public native void updatePhotoTime(int albumId, int contentId, String feedTime, Baby56FeedStreamListener listener);
	/**
	 * The list form of updatePhotoTime, taking feed ids and one shared feedTime.
	 */
	public native void updatePhotoTimes(int albumId, ArrayList<Integer> feedIds, String feedTime, Baby56FeedStreamListener listener);
	public native void getShareContentKey(int albumId, String feedTime, Baby56FeedStreamListener listener);
	/**
	 * Baby56FeedStreamListener has a single share-key callback, onGetShareContentKey.
	 */
	public native void getMediaShareContentKey(int albumId, int contentId, boolean isPhoto, Baby56FeedStreamListener listener);
	/**
	 * onGetVideoPlayUrl carries a videoId next to the url.
	 */
	public native void getVideoPlayUrl(int videoId, Baby56FeedStreamListener listener);
}
