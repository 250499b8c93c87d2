/*
 * Defines the value types, integer-code enums and callback class for dynamics, notifications and
 * new praise or comment messages, plus a singleton whose native request methods each take a
 * Baby56DynamicMessageListener. A caller gets the singleton with getInstance, subclasses the
 * listener to override only the callbacks it needs, and passes that listener to a request method.
 * Listener callback names mirror the request names, and each callback carries a Baby56Result. Raw
 * integer codes become enums through each enum's getInstance, which falls back to a default
 * constant in some enums and returns null in others. Baby56DynamicInfo and its Ex subclass travel
 * through Android Parcels, where the write order and the read order must agree field by field.
 */
package com.meldedor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

public class Baby56DynamicMessage 
{	
	/**
	 * Plain int codes, 1 for image and 2 for video, held as static fields rather than an enum, so
	 * callers compare them against raw ints.
	 */
	public static class Baby56ContentType
	{
		public static int CONTENTTYPE_IMAGE = 1;				
		public static int CONTENTTYPE_VIDEO = 2;		
	}
	/**
	 * One dynamic entry holding author, album, baby measurements and media lists; it implements
	 * Parcelable so it can be put into an Intent or Bundle.
	 */
	public static class Baby56DynamicInfo implements Parcelable
	{
		/**
		 * Stores every argument as given, so the three lists are shared with the caller rather
		 * than copied, and later changes to them show through the getters. babyName comes before
		 * createTime here, while the parcel order is the reverse.
		 */
		public Baby56DynamicInfo (int dynamicId, 
				int albumId, 
				int userId, 
				int imgNum, 
				int videoNum, 
				String userName, 
				String userPicUrl,				
				String babyName,
				String createTime,
				String pastTime,
				float height,
				float weight,
				ArrayList<String> urls, 
				ArrayList<Integer> contentIds,	
				String feedTime,
				ArrayList<Integer> contentTypes)
		{
			this.dynamicId = dynamicId;
			this.albumId = albumId;
			this.userId = userId;
			this.imgNum = imgNum;
			this.videoNum = videoNum;
			this.userName = userName;
			this.userPicUrl = userPicUrl;
			this.babyName = babyName;
			this.createTime = createTime;
			this.pastTime = pastTime;
			this.height = height;
			this.weight = weight;
			this.urls = urls;
			this.contentIds = contentIds;
			this.feedTime = feedTime;
			this.contentTypes = contentTypes;
		}
		/**
		 * Rebuilds an entry by reading values in exactly the order writeToParcel wrote them; a
		 * Parcel carries no field names, so any mismatch assigns values to the wrong fields or
		 * misreads every later value.
		 */
		public Baby56DynamicInfo(Parcel in)
		{
			this.dynamicId = in.readInt();
			this.albumId = in.readInt();
			this.userId = in.readInt();
			this.imgNum = in.readInt();
			this.videoNum = in.readInt();
			this.userName = in.readString();
			this.userPicUrl = in.readString();
			// createTime is read before babyName to match writeToParcel, even though the other
			// constructor takes them the other way round.
			this.createTime = in.readString();
			this.babyName = in.readString();
			this.pastTime = in.readString();
			this.height = in.readFloat();
			this.weight = in.readFloat();
			// readStringList fills an existing list rather than returning one, so the list must be
			// created first.
			this.urls = new ArrayList<String>();
			in.readStringList(this.urls);
			// readSerializable returns an Object, so this cast is unchecked; the field gets
			// whatever list writeToParcel serialized, or null if null was written.
			this.contentIds = (ArrayList<Integer>) in.readSerializable();
			this.feedTime = in.readString();
			// contentTypes is read last, after feedTime, mirroring the final two writes in
			// writeToParcel.
			this.contentTypes = (ArrayList<Integer>)in.readSerializable();
		}
		/**
		 * Debug text covers only some fields; imgNum, videoNum, babyName, height, weight,
		 * userPicUrl and feedTime are left out, so they do not appear wherever this text is
		 * logged.
		 */
		public String toString()
		{
			String result = "dynamicId = " + this.dynamicId + "\n"
				 + "albumId = " + this.albumId + "\n"
				 + "userId = " + this.userId + "\n"
				 + "userName = " + this.userName + "\n"
				 + "urls = " + this.urls + "\n"		
				 + "contentIds = " + this.contentIds + "\n"
				 + "createTime = " + this.createTime + "\n"
				 + "contentTypes = " + this.contentTypes + "\n"
				 + "pastTime = " + this.pastTime;
			return result;
		}

		/**
		 * These fields are written only by the constructors and setters, none of which validate or
		 * copy their input.
		 */
		private int dynamicId;
		private int albumId;
		private int userId;
		private float height;
		private float weight;
		private int imgNum;
		private int videoNum;
		private String userName;
		private String userPicUrl;
		private ArrayList<String> urls;
		private ArrayList<Integer> contentIds;
		private String createTime;
		private ArrayList<Integer> contentTypes;	
		private String pastTime;
		private String babyName;
		private String feedTime;
		
		public String getFeedTime() {
			return feedTime;
		}
		public void setFeedTime(String feedTime) {
			this.feedTime = feedTime;
		}
		public int getDynamicId() {
			return dynamicId;
		}
		public void setDynamicId(int dynamicId) {
			this.dynamicId = dynamicId;
		}
		public int getAlbumId() {
			return albumId;
		}
		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserPicUrl() {
			return userPicUrl;
		}
		public void setUserPicUrl(String userPicUrl) {
			this.userPicUrl = userPicUrl;
		}


		public ArrayList<String> getUrls() {
			return urls;
		}
		public void setUrls(ArrayList<String> urls) {
			this.urls = urls;
		}
		public ArrayList<Integer> getContentIds() {
			return contentIds;
		}
		public void setContentIds(ArrayList<Integer> contentIds) {
			this.contentIds = contentIds;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public ArrayList<Integer> getContentTypes() 
		{
			return contentTypes;
		}
		public void setContentTypes(ArrayList<Integer> contentTypes)
		{
			this.contentTypes = contentTypes;
		}
		public String getPastTime() {
			return pastTime;
		}
		public void setPastTime(String pastTime) 
		{
			this.pastTime = pastTime;
		}
		public int getImgNum() {
			return imgNum;
		}
		public void setImgNum(int imgNum) {
			this.imgNum = imgNum;
		}
		public int getVideoNum() {
			return videoNum;
		}
		public void setVideoNum(int videoNum) {
			this.videoNum = videoNum;
		}
		public String getBabyName() {
			return babyName;
		}
		public void setBabyName(String babyName) {
			this.babyName = babyName;
		}
		public float getHeight() {
			return height;
		}
		public void setHeight(float height) {
			this.height = height;
		}
		public float getWeight() {
			return weight;
		}
		public void setWeight(float weight) {
			this.weight = weight;
		}
	
		/**
		 * Returns 0 because no field is a file descriptor, which is the special content this value
		 * reports.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * Writes fields in a fixed order that the Parcel constructor reads back. A new field must
		 * be added at the same position in both methods. Baby56DynamicInfoEx appends its lists
		 * after this layout, so the base fields must stay first. The flag argument is not
		 * consulted.
		 */
		@Override
		public void writeToParcel(Parcel out, int flag) {
			out.writeInt(this.dynamicId);
			out.writeInt(this.albumId);
			out.writeInt(this.userId);
			out.writeInt(this.imgNum);
			out.writeInt(this.videoNum);
			out.writeString(this.userName);
			out.writeString(this.userPicUrl);
			out.writeString(this.createTime);
			out.writeString(this.babyName);
			out.writeString(this.pastTime);
			out.writeFloat(this.height);
			out.writeFloat(this.weight);
			// The urls go in as a string list, while the two Integer lists go through Java
			// serialization with writeSerializable.
			out.writeStringList(this.urls);
			out.writeSerializable(this.contentIds);
			out.writeString(this.feedTime);
			out.writeSerializable(this.contentTypes);
		}
	     /**
	      * Android finds this static field by the name CREATOR when unparceling; createFromParcel
	      * delegates to the Parcel constructor, and newArray supplies typed arrays.
	      */
	     public static final Parcelable.Creator<Baby56DynamicInfo> CREATOR = new Parcelable.Creator<Baby56DynamicInfo>() {
	            public Baby56DynamicInfo createFromParcel(Parcel in) {
	                return new Baby56DynamicInfo(in);
	            }

	            public Baby56DynamicInfo[] newArray(int size) {
	                return new Baby56DynamicInfo[size];
	            }
	        };
			
	}
	/**
	 * An entry that also carries its praise and comment lists; it reuses the base parcel layout
	 * and appends the two lists after it, praise first.
	 */
	public static class Baby56DynamicInfoEx extends Baby56DynamicInfo {
		
		private ArrayList<Baby56FeedStream.Baby56PraiseInfo> praiseList;
		private ArrayList<Baby56FeedStream.Baby56CommentInfo> commentList;
		
		/**
		 * Takes commentList before praiseList, the reverse of the parcel order, so positional
		 * callers must follow this signature exactly.
		 */
		public Baby56DynamicInfoEx (int dynamicId, 
				int albumId, 
				int userId, 
				int	imgNum, 
				int	videoNum, 
				String userName, 
				String userPicUrl,				
				String babyName,
				String createTime,
				String pastTime,
				float height,
				float weight,
				ArrayList<String> urls, 		
				ArrayList<Integer> contentIds,
				String feedTime,
				ArrayList<Integer> contentTypes,
				ArrayList<Baby56FeedStream.Baby56CommentInfo> commentList, 
				ArrayList<Baby56FeedStream.Baby56PraiseInfo> praiseList)
		{
			super(dynamicId, albumId, userId, imgNum, videoNum, userName, userPicUrl, babyName, createTime, pastTime, height, weight, urls, contentIds, feedTime, contentTypes);
			this.commentList = commentList;
			this.praiseList = praiseList;
		}
		public ArrayList<Baby56FeedStream.Baby56PraiseInfo> getPraiseList() {
			return praiseList;
		}
		public void setPraiseList(ArrayList<Baby56FeedStream.Baby56PraiseInfo> praiseList) {
			this.praiseList = praiseList;
		}
		public ArrayList<Baby56FeedStream.Baby56CommentInfo> getCommentList() {
			return commentList;
		}
		public void setCommentList(ArrayList<Baby56FeedStream.Baby56CommentInfo> commentList) {
			this.commentList = commentList;
		}
		@Override
		public void writeToParcel(Parcel out, int flag) {
			// Base fields are written first so that the Parcel constructor can call super(in) and
			// then read the two lists from where the base layout ends.
			super.writeToParcel(out, flag);
			// writeList writes each element with writeValue, so every praise and comment object
			// must be a type a Parcel can write, such as a Parcelable or Serializable, or writing
			// throws.
			out.writeList(this.praiseList);
			out.writeList(this.commentList);
		}
		public Baby56DynamicInfoEx(Parcel in)
		{
			super(in);
			// readList appends into an existing list, so both lists are created before any
			// reading.
			this.praiseList = new ArrayList<Baby56FeedStream.Baby56PraiseInfo>();
			this.commentList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();
			// Passing each element class's loader lets the Parcel rebuild those elements; praise
			// is read before comments, matching writeToParcel.
			in.readList(this.praiseList, Baby56FeedStream.Baby56PraiseInfo.class.getClassLoader());
			in.readList(this.commentList, Baby56FeedStream.Baby56CommentInfo.class.getClassLoader());
		}
	     /**
	      * Hides the base CREATOR, so unparceling an object written as Baby56DynamicInfoEx builds
	      * the subclass and reads the two extra lists.
	      */
	     public static final Parcelable.Creator<Baby56DynamicInfoEx> CREATOR = new Parcelable.Creator<Baby56DynamicInfoEx>() {
	            public Baby56DynamicInfoEx createFromParcel(Parcel in) {
	                return new Baby56DynamicInfoEx(in);
	            }

	            public Baby56DynamicInfoEx[] newArray(int size) {
	                return new Baby56DynamicInfoEx[size];
	            }
	        };
		
	}
	/**
	 * Invitation state by code: 0 not handled, 1 rejected, 2 agreed; getValue returns the code.
	 */
	public enum Baby56InviteStatus
	{
		Baby56MessageStatus_NoDealWith(0),
		Baby56MessageStatus_Reject(1),
		Baby56MessageStatus_Agree(2);
		
		private int intValue = 0;
		
		Baby56InviteStatus (int intValue) 
		{
			this.intValue = intValue;
		}
		public  int getValue()
		{
			return intValue;
		}
		/**
		 * Maps a code to its constant and never returns null: 1 and 2 give Reject and Agree, while
		 * 0 and any other value, for example 7 or -1, give NoDealWith.
		 */
		public static Baby56InviteStatus getInstance(int intValue)
		{
			Baby56InviteStatus status = Baby56MessageStatus_NoDealWith;
			switch (intValue) 
			{
			case 0:
			{
				status = Baby56MessageStatus_NoDealWith;
				break;
			}
			case 1:
			{
				status = Baby56MessageStatus_Reject;
				break;
			}
			case 2:
			{
				status = Baby56MessageStatus_Agree;
				break;
			}
			default:
				status = Baby56MessageStatus_NoDealWith;
				break;
			}
			return status;
		}
		
	}
	/**
	 * Kind of notification by code 0 to 5, with 0 standing for an unknown kind.
	 */
	public enum Baby56NotificationType
	{
		Baby56MessageType_Unknown(0),
		Baby56MessageType_Praise(1),
		Baby56MessageType_Comment(2),
		Baby56MessageType_Invitation(3),		
		Baby56MessageType_SystemMessage(4),
		/**
		 * The comma before the semicolon is legal in Java and has no effect.
		 */
		Baby56MessageType_SystemNotify(5),	;
		
		private int intValue = 0;

		Baby56NotificationType (int intValue) 
		{
			this.intValue = intValue;
		}
		public int getValue()
		{
			return intValue;
		}
		/**
		 * Never returns null: codes 1 to 5 select their constants, and 0 or any out-of-range value
		 * such as 6 falls back to Unknown.
		 */
		public static Baby56NotificationType getInstance(int intValue)
		{
			Baby56NotificationType type = Baby56MessageType_Unknown;
			switch (intValue) 
			{
			case 0:
			{
				type = Baby56MessageType_Unknown;
				break;
			}
			case 1:
			{
				type = Baby56MessageType_Praise;
				break;
			}
			case 2:
			{
				type = Baby56MessageType_Comment;
				break;
			}
			case 3:
			{
				type = Baby56MessageType_Invitation;
				break;
			}
			case 4:
			{
				type = Baby56MessageType_SystemMessage;
				break;
			}
			case 5:
			{
				type = Baby56MessageType_SystemNotify;
				break;
			}			
			default:
				type = Baby56MessageType_Unknown;
				break;
			}
			return type;
		}
}
	/**
	 * One notification built from raw codes; unlike the dynamic types it does not implement
	 * Parcelable.
	 */
	public static class Baby56NotificationInfo
	{
		private int notificationId; 
		private int userId;
		private String userName;
		private Baby56NotificationType type;
		private String content;
		private String contentUrl;
		private int role;
		private boolean readStatus;
		private String createTime;
		private String pastTime;
		private String picUrl;
		private Baby56InviteStatus invateStatus;
		

		@Override
		public String toString()
		{
			// Calls name() on type and invateStatus, so both must be non-null. The constructor
			// guarantees that, but setType and setInvateStatus accept any value. contentUrl,
			// pastTime and picUrl are left out of the text.
			String result = "notificationId = " + this.notificationId + "\n"
				 + " createTIme = " + createTime + "\n"
				 + " userId = " + this.userId + "\n"
				 + " userName = " + this.userName + "\n"
				 + " type = " + this.type.name() + "\n"		
				 + " content = " + this.content + "\n"
				 + " role = " + this.role + "\n"
				 + " readStatus = " + this.readStatus + "\n"
				 + " messageStatus = " + this.invateStatus.name() + "\n";
			return result;
		}
		/**
		 * Takes type and invateStatus as int codes and converts them at once: type 3 becomes
		 * Invitation, and invateStatus 9 becomes NoDealWith. The argument order differs from the
		 * field order, so check positions when adding parameters.
		 */
		public Baby56NotificationInfo(int notificationId, 
				int userId, 
				int role,
				boolean readStatus,
				int type,
				int invateStatus,
				String userName,
				String createTime,
				String pastTime,
				String content,
				String contentUrl,
				String picUrl)
		{
			this.notificationId = notificationId;
			this.userId = userId;
			this.userName = userName;
			this.type = Baby56NotificationType.getInstance(type);
			this.content = content;
			this.contentUrl = contentUrl;
			this.role = role;
			this.readStatus = readStatus;
			this.createTime = createTime;
			this.pastTime = pastTime;
			this.picUrl = picUrl;
			this.invateStatus = Baby56InviteStatus.getInstance(invateStatus);
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public int getNotificationId() {
			return notificationId;
		}
		public void setNotificationId(int notificationId) {
			this.notificationId = notificationId;
		}
		/**
		 * getInvateStatus and getMessageStatus, along with their setters, all use the same
		 * invateStatus field, so a change made through one pair is seen by the other.
		 */
		public Baby56InviteStatus getInvateStatus() {
			return invateStatus;
		}
		public void setInvateStatus(Baby56InviteStatus invateStatus) {
			this.invateStatus = invateStatus;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}		
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public Baby56NotificationType getType() {
			return type;
		}
		public void setType(Baby56NotificationType type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getContentUrl() {
			return contentUrl;
		}
		public void setContentUrl(String contentUrl) {
			this.contentUrl = contentUrl;
		}
		public int getRole() {
			return role;
		}
		public void setRole(int role) {
			this.role = role;
		}
		public boolean isReadStatus() {
			return readStatus;
		}
		public void setReadStatus(boolean readStatus) {
			this.readStatus = readStatus;
		}
		public Baby56InviteStatus getMessageStatus() {
			return invateStatus;
		}
		public void setMessageStatus(Baby56InviteStatus messageStatus) {
			this.invateStatus = messageStatus;
		}
		public String getPastTime() {
			return pastTime;
		}
		public void setPastTime(String pastTime) {
			this.pastTime = pastTime;
		}
	}

	/**
	 * Kind of new interaction message, 1 for praise or 2 for comment; it has no getValue, so codes
	 * only come in through getInstance.
	 */
	public enum NewMessageType{
		NewMessageType_Praise(1),
		NewMessageType_Comment(2);
		
		private int value;
		NewMessageType(int v){
			this.value = v;
		}
	
		/**
		 * Scans values for a matching code and returns null when none matches, for example for 0
		 * or 3. This differs from the notification enums, which fall back to a default constant,
		 * so callers must handle null.
		 */
		public static NewMessageType getInstance(int v){
			for(NewMessageType item : values()){
				if(item.value == v){
					return item;
				}
			}
			return null;
		}
		

	}
	
	/**
	 * Where an interaction came from, coded 1 to 3; getValue returns the code.
	 */
	public enum InteractvieFromType{
		InteractiveFrom_OneFeed(1),
		InteractiveFrom_OneDay(2),
		InteractiveFrom_Dynamic(3);
		
		private int value;

		public int getValue() {
			return value;
		}
		InteractvieFromType(int value){
			this.value = value;
		}
		/**
		 * Uses the same linear lookup as NewMessageType and returns null for any code outside 1 to
		 * 3.
		 */
		public static InteractvieFromType getInstance(int v){
			for(InteractvieFromType item : values()){
				if(item.value == v){
					return item;
				}
			}
			return null;
		}
	}
	
	/**
	 * One new praise or comment message built from raw codes; it does not implement Parcelable,
	 * and its enum fields are null when the codes are unknown.
	 */
	public static class Baby56NewMessageInfo{
		private NewMessageType messageType;
		private InteractvieFromType from;
		private int albumId;
		private int id;
		private int contentId;
		private int userId;
		private String userName;
		private String userPicUrl;
		private String createTime;
		private String pastTime;
		private String babyName;
		private int receiverId;
		private String receiverName;
		private String feedTime;
		private float height;
		private float weight;
		private Baby56FeedStream.Baby56CommentType commentType;
		private String comment;
		private List<String> picUrlList;
		
		/**
		 * Parameters are grouped by type (ints, then floats, then strings, then the list) and do
		 * not follow field order. messageType and from become null for unknown codes, and
		 * commentType comes from Baby56CommentType.getInstance.
		 */
		public Baby56NewMessageInfo(int messageType,int from,int albumId,int id,int contentId,int userId,
				int receiverId,int commentType,float height,float weight,String userName,String userPicUrl,
				String createTime,String pastTime,String babyName,String receiverName,String feedTime,
				String comment,List<String> picUrlList){
			this.messageType = NewMessageType.getInstance(messageType);
			this.from = InteractvieFromType.getInstance(from);
			this.albumId = albumId;
			this.id = id;
			this.contentId = contentId;
			this.userId = userId;
			this.userName = userName;
			this.userPicUrl = userPicUrl;
			this.createTime = createTime;
			this.pastTime = pastTime;
			this.babyName = babyName;
			this.receiverId = receiverId;
			this.receiverName = receiverName;
			this.feedTime = feedTime;
			this.height = height;
			this.weight = weight;
			this.commentType = Baby56FeedStream.Baby56CommentType.getInstance(commentType);
			this.comment = comment;
			// The list is stored as given, so it stays shared with the caller.
			this.picUrlList = picUrlList;
		}

		public Baby56FeedStream.Baby56CommentType getCommentType() {
			return commentType;
		}

		public void setCommentType(Baby56FeedStream.Baby56CommentType commentType) {
			this.commentType = commentType;
		}

		public NewMessageType getMessageType() {
			return messageType;
		}
		
		public void setMessageType(NewMessageType messageType) {
			this.messageType = messageType;
		}
		
		public InteractvieFromType getFrom() {
			return from;
		}
		
		public void setFrom(InteractvieFromType from) {
			this.from = from;
		}
		public int getAlbumId() {
			return albumId;
		}
		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getContentId() {
			return contentId;
		}
		public void setContentId(int contentId) {
			this.contentId = contentId;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getBabyName() {
			return babyName;
		}
		public void setBabyName(String babyName) {
			this.babyName = babyName;
		}
		public int getReceiverId() {
			return receiverId;
		}
		public void setReceiverId(int receiverId) {
			this.receiverId = receiverId;
		}
		public String getReceiverName() {
			return receiverName;
		}
		public void setReceiverName(String receiverName) {
			this.receiverName = receiverName;
		}
		public String getFeedTime() {
			return feedTime;
		}
		public void setFeedTime(String feedTime) {
			this.feedTime = feedTime;
		}
		public float getHeight() {
			return height;
		}
		public void setHeight(float height) {
			this.height = height;
		}
		public float getWeight() {
			return weight;
		}
		public void setWeight(float weight) {
			this.weight = weight;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public List<String> getPicUrlList() {
			return picUrlList;
		}
		public void setPicUrlList(List<String> picUrlList) {
			this.picUrlList = picUrlList;
		}

		public String getUserPicUrl() {
			return userPicUrl;
		}

		public void setUserPicUrl(String userPicUrl) {
			this.userPicUrl = userPicUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getPastTime() {
			return pastTime;
		}

		public void setPastTime(String pastTime) {
			this.pastTime = pastTime;
		}
	}
	/**
	 * A concrete class with empty bodies rather than an interface, so a caller overrides only the
	 * callbacks for the requests it makes, and any callback left alone does nothing.
	 */
	public static class Baby56DynamicMessageListener
	{
		public void onGetDynamicInfos(ArrayList<Baby56DynamicInfo> dynamicList, Baby56Result result)
		{
			
		}
		public void onGetDynamicInfosEx(ArrayList<Baby56DynamicInfoEx> dynamicList, Baby56Result result)
		{
			
		}
		public void onGetNotificationInfos(ArrayList<Baby56NotificationInfo> notificationList, Baby56Result result)
		{
			
		}
		/**
		 * Both counts arrive in one call with a single Baby56Result.
		 */
		public void onGetNewDynamicAndNotificationCount(int newDynamicCount, int newNotificationCount, Baby56Result result)
		{
			
		}
		public void onSetDynamicReaded(Baby56Result result)
		{
			
		}
		public void onGetDynamicInfo(Baby56DynamicInfo	dynamicInfo, Baby56Result result)
		{
			
		}
		public void onSetNotificationReaded(Baby56Result result)
		{
			
		}
		public void onGetNewMessageCount(int newMessagecount,Baby56Result result){
			
		}
		public void onSetMessageReaded(Baby56Result result){
			
		}
		public void onGetNewMessageInfo(ArrayList<Baby56NewMessageInfo> messageInfo,
				Baby56Result result){
			
		}
		public void onGetCommentAndPraiseList(List<Baby56FeedStream.Baby56CommentInfo> commentList,
				List<Baby56FeedStream.Baby56PraiseInfo> praiseList, Baby56Result result){

		}

		public void onSetPraise(Baby56Result result){
			
		}
		
		public void onSetFeedPraise(Baby56Result result){
			
		}
		
		public void onSetDynamicPraise(Baby56Result result){
			
		}
		
		public void onRemovePraise(Baby56Result result){
			
		}
		
		public void onRemoveFeedPraise(Baby56Result result){
			
		}
		
		public void onRemoveDynamicPraise(Baby56Result result){
			
		}
		
		/**
		 * Carries the new comment's id alongside the result; the feed and dynamic variants below
		 * do the same.
		 */
		public void onAddComment(int commentId, Baby56Result result){
			
		}
		
		public void onAddFeedComment(int commentId, Baby56Result result){
			
		}
		
		public void onAddDynamicComment(int commentId, Baby56Result result){
			
		}
		
		public void onRemoveComment(Baby56Result result){
			
		}
	}
	/**
	 * Holder class whose static field is initialised when the class is first used, which happens
	 * on the first getInstance call; class initialisation runs once, so every caller gets the same
	 * object.
	 */
	private static class SingletonHolder
	{
		private static final Baby56DynamicMessage instance = new Baby56DynamicMessage();
	}
	/**
	 * Private so that the holder's field is the only instance.
	 */
	private Baby56DynamicMessage(){
	}
	public static final Baby56DynamicMessage getInstance()
	{
		return Baby56DynamicMessage.SingletonHolder.instance;
	}
		
/**
 *  get dynamics after your last news query
 * @param listener
 */
	public native void getFirstPageDynamic(Baby56DynamicMessageListener listener);
	
/**
 *  get next page dynamics of your query 
 * @param listener
 */
	public native void getNextPageDynamic(Baby56DynamicMessageListener listener);
	
/**
 *  get notifications after your last news query 
 * @param listener
 */	
	public native void getFirstPageNotification(Baby56DynamicMessageListener listener);
	
/**
 *  get next page notifications of your query
 * @param listener
 */
	public native void getNextPageNotification(Baby56DynamicMessageListener listener);
	/**
	 * 获得新提示
	 * @param listener
	 */
	public native void getNewDynamicAndNotificationCount(Baby56DynamicMessageListener	listener);
	/**
	 * 获得单个动态信息
	 * @param listener
	 */
	public native void getDynamicInfo(int dynamicId,  Baby56DynamicMessageListener	listener);
/**
 * set all dynamics readed
 * @param listener
 */
	public native void setDyanmicReaded(Baby56DynamicMessageListener	listener);

/**
 * set all notifications readed
 * @param listener
 */
	public native void setNotificationReaded(Baby56DynamicMessageListener	listener);
	
	/**
	 * Declared native like every request method here, so the Java side holds no logic. Its
	 * listener counterpart by name is onGetDynamicInfosEx, whose entries also carry praise and
	 * comment lists.
	 */
	public native void getFirstPageDynamicEx(Baby56DynamicMessageListener	listener);
	
	
	public native void getNextPageDynamicEx(Baby56DynamicMessageListener	listener);
	
	/**
	 * Counterpart of onGetNewMessageCount; setMessageReaded and getNewMessageInfo below pair with
	 * onSetMessageReaded and onGetNewMessageInfo.
	 */
	public native void getNewMessageCount(Baby56DynamicMessageListener listener);
	
	public native void setMessageReaded(Baby56DynamicMessageListener listener);
	
	public native void getNewMessageInfo(Baby56DynamicMessageListener listener);
	/**
	 * Takes a single contentId; the matching callback onGetCommentAndPraiseList carries comments
	 * and praises as two separate lists.
	 */
	public native void getCommentAndPraiseList(int contentId, 
			Baby56DynamicMessageListener listener);
	/**
	 * The three praise setters differ only in how they identify the target: by a type and id, by
	 * an album and feed time, or by a user and dynamic id. Each pairs with its own onSet...Praise
	 * callback.
	 */
	public native void setPraise(int praiseType, int id,
			Baby56DynamicMessageListener listener);

	public native void setFeedPraise(int albumId, String feedTime,
			Baby56DynamicMessageListener listener);

	public native void setDynamicPraise(int userId, int dynamicId,
			Baby56DynamicMessageListener listener);
	/**
	 * The three removals use the same target keys as the setters and pair with their own
	 * onRemove...Praise callbacks.
	 */
	public native void removePraise(int praiseType, int id,
			Baby56DynamicMessageListener listener);

	public native void removeFeedPraise(int albumId, String feedTime,
			Baby56DynamicMessageListener listener);

	public native void removeDynamicPraise(int userId, int dynamicId,
			Baby56DynamicMessageListener listener);
	/**
	 * The comment variants identify the target the same way as the praise methods, and each also
	 * takes the comment text and a repliedId; their callbacks return the new comment id.
	 */
	public native void addComment(int contentType, int contentId,
			String comment,int repliedId,
			Baby56DynamicMessageListener listener);
	public native void addFeedComment(int albumId, String feedTime, 
			String comment, int repliedId,
			Baby56DynamicMessageListener listener);

	public native void addDynamicComment(int userId, int dynamicId, 
			String comment,  int repliedId,
			Baby56DynamicMessageListener listener);	
	/**
	 * Removes a comment by its type and id; the listener counterpart is onRemoveComment.
	 */
	public native void removeComment(int commentType,
			int commentId, Baby56DynamicMessageListener listener);

}
