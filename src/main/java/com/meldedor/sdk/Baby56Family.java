package com.meldedor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton front for the native family, baby, album and friend calls. Results come back through
 * a Baby56FamilyListener passed to each call.
 */
public class Baby56Family {
	
	private Baby56Family() {}
	
	/**
	 * Lazy, thread-safe creation through the holder class, as in the other sdk singletons.
	 */
	public final static Baby56Family getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final Baby56Family instance = new Baby56Family();
		
	}
	
	/**
	 * Album kind. The codes follow Baby56UserAlbum.Baby56AddAlbumInfo.albumType: 0 is the family
	 * (baby) album, the other codes are user albums.
	 */
	public enum Baby56AlbumType {
		AlbumType_Baby(0), //宝宝相册
		AlbumType_Personal(1); //个人相册
		
		private int intValue = 0;
		private Baby56AlbumType(int value) {
			intValue = value;
		}
		
		public int getValue() {
			return this.intValue;
		}
		
		/**
		 * 0 gives AlbumType_Baby. Any other code gives AlbumType_Personal, so this never returns
		 * null.
		 */
		public static Baby56AlbumType getInstance(int value) {
			Baby56AlbumType retValue = AlbumType_Personal;
			switch(value) {
				case 0:
					retValue = AlbumType_Baby;
					break;
				default:
					retValue = AlbumType_Personal;
					break;
			}
			
			return retValue;
		}
	}
	
	/**
	 * Read or write privilege of a user album. The codes 1 to 4 are the ones
	 * Baby56EditAlbumPermissionActivity sends in Baby56AddAlbumInfo.
	 */
	public enum Baby56AlbumPrivilege {
		AlbumPrivilege_Unknown(0), //未设置
		AlbumPrivilege_FamilyAndFriends(1), //家人和亲友
		AlbumPrivilege_Family(2), //家人
		AlbumPrivilege_OnlyMyself(3), //仅自己
		AlbumPrivilege_Specified(4); //指定家人亲友
		
		private int intValue = 0;
		private Baby56AlbumPrivilege(int value) {
			intValue = value;
		}
		
		public int getValue() {
			return this.intValue;
		}
		
		/**
		 * Codes outside 1 to 4 give AlbumPrivilege_Unknown, so this never returns null.
		 */
		public static Baby56AlbumPrivilege getInstance(int value) {
			Baby56AlbumPrivilege retValue = AlbumPrivilege_Unknown;
			switch(value) {
				case 1:
					retValue = AlbumPrivilege_FamilyAndFriends;
					break;
				case 2:
					retValue = AlbumPrivilege_Family;
					break;
				case 3:
					retValue = AlbumPrivilege_OnlyMyself;
					break;
				case 4:
					retValue = AlbumPrivilege_Specified;
					break;
				default:
					retValue = AlbumPrivilege_Unknown;
					break;
			}
			
			return retValue;
		}
	}
	
	/**
	 * One album (baby album or user album). Parcelable because it travels in Intent extras and
	 * Bundles, alone and in ArrayLists.
	 */
	public static class Baby56AlbumInfo implements Parcelable {
		private int albumId; //相册id
		private int familyId; //家庭id
		private int babyId; //宝宝id
		private int userId; //相册所有者id
		private String userName; //相册所有者昵称
		private String albumName; //相册名
		private Baby56AlbumType albumType; //相册类型
		private String babyName; //宝宝名
		private String birthday; //宝宝生日
		private int sex; //宝宝性别，1 男 2 女
		private String picUrl; //头像或封面url
		private int photoCount; //照片数
		private int videoCount; //视频数
		private boolean personal;
		private Baby56AlbumPrivilege readPrivilege; //查看权限
		private Baby56AlbumPrivilege writePrivilege; //管理权限
		private List<Integer> unInviteList; //未处理的邀请
		
		/**
		 * The list is kept by reference.
		 */
		public Baby56AlbumInfo(int albumId,
				int familyId,
				int babyId,
				int userId,
				String userName,
				String albumName,
				Baby56AlbumType albumType,
				String babyName,
				String birthday,
				int sex,
				String picUrl,
				int photoCount,
				int videoCount,
				boolean personal,
				Baby56AlbumPrivilege readPrivilege,
				Baby56AlbumPrivilege writePrivilege,
				List<Integer> unInviteList)
		{
			this.albumId = albumId;
			this.familyId = familyId;
			this.babyId = babyId;
			this.userId = userId;
			this.userName = userName;
			this.albumName = albumName;
			this.albumType = albumType;
			this.babyName = babyName;
			this.birthday = birthday;
			this.sex = sex;
			this.picUrl = picUrl;
			this.photoCount = photoCount;
			this.videoCount = videoCount;
			this.personal = personal;
			this.readPrivilege = readPrivilege;
			this.writePrivilege = writePrivilege;
			this.unInviteList = unInviteList;
		}
		
		/**
		 * Reads the fields in the order writeToParcel writes them.
		 */
		@SuppressWarnings("unchecked")
		public Baby56AlbumInfo(Parcel in) {
			this.albumId = in.readInt();
			this.familyId = in.readInt();
			this.babyId = in.readInt();
			this.userId = in.readInt();
			this.userName = in.readString();
			this.albumName = in.readString();
			String type = in.readString();
			this.albumType = (type == null) ? null : Baby56AlbumType.valueOf(type);
			this.babyName = in.readString();
			this.birthday = in.readString();
			this.sex = in.readInt();
			this.picUrl = in.readString();
			this.photoCount = in.readInt();
			this.videoCount = in.readInt();
			this.personal = in.readInt() != 0;
			String read = in.readString();
			this.readPrivilege = (read == null) ? null : Baby56AlbumPrivilege.valueOf(read);
			String write = in.readString();
			this.writePrivilege = (write == null) ? null : Baby56AlbumPrivilege.valueOf(write);
			// readArrayList gives null back when a null list was written.
			this.unInviteList = in.readArrayList(Integer.class.getClassLoader());
		}
		
		public int getAlbumId() {
			return albumId;
		}
		
		public int getFamilyId() {
			return familyId;
		}
		
		public int getBabyId() {
			return babyId;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public String getAlbumName() {
			return albumName;
		}
		
		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}
		
		public Baby56AlbumType getAlbumType() {
			return albumType;
		}
		
		public String getBabyName() {
			return babyName;
		}
		
		public String getBirthday() {
			return birthday;
		}
		
		public int getSex() {
			return sex;
		}
		
		public String getPicUrl() {
			return picUrl;
		}
		
		public int getPhotoCount() {
			return photoCount;
		}
		
		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}
		
		public int getVideoCount() {
			return videoCount;
		}
		
		public void setVideoCount(int videoCount) {
			this.videoCount = videoCount;
		}
		
		/**
		 * Set by the native side. Baby56UserAlbumDetailActivity shows the edit button of a
		 * personal album only when this is true.
		 */
		public boolean isPersonal() {
			return personal;
		}
		
		public Baby56AlbumPrivilege getReadPrivilege() {
			return readPrivilege;
		}
		
		public Baby56AlbumPrivilege getWritePrivilege() {
			return writePrivilege;
		}
		
		public List<Integer> getUnInviteList() {
			return unInviteList;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * This order is the Parcel layout and must match the Parcel constructor. Enums are written
		 * by name so that null survives the round trip.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(this.albumId);
			out.writeInt(this.familyId);
			out.writeInt(this.babyId);
			out.writeInt(this.userId);
			out.writeString(this.userName);
			out.writeString(this.albumName);
			out.writeString(this.albumType == null ? null : this.albumType.name());
			out.writeString(this.babyName);
			out.writeString(this.birthday);
			out.writeInt(this.sex);
			out.writeString(this.picUrl);
			out.writeInt(this.photoCount);
			out.writeInt(this.videoCount);
			out.writeInt(this.personal ? 1 : 0);
			out.writeString(this.readPrivilege == null ? null : this.readPrivilege.name());
			out.writeString(this.writePrivilege == null ? null : this.writePrivilege.name());
			out.writeList(this.unInviteList);
		}
		
		public static final Parcelable.Creator<Baby56AlbumInfo> CREATOR = new Parcelable.Creator<Baby56AlbumInfo>() {
			public Baby56AlbumInfo createFromParcel(Parcel in) {
				return new Baby56AlbumInfo(in);
			}
			
			public Baby56AlbumInfo[] newArray(int size) {
				return new Baby56AlbumInfo[size];
			}
		};
	}
	
	/**
	 * One user as a friend or family member. Parcelable because ArrayLists of it travel as Intent
	 * extras.
	 */
	public static class Baby56FriendInfo implements Parcelable {
		private int userId; //用户id
		private String userName; //昵称
		private String userPic; //头像url
		private String remark; //备注名
		private int role; //角色，1-6 家人，7、8 亲友
		private Baby56User.Baby56LoginType loginType; //登录类型
		private boolean canRead; //可查看相册
		private boolean canWrite; //可管理相册
		
		public Baby56FriendInfo(int userId,
				String userName,
				String userPic,
				String remark,
				int role,
				Baby56User.Baby56LoginType loginType,
				boolean canRead,
				boolean canWrite)
		{
			this.userId = userId;
			this.userName = userName;
			this.userPic = userPic;
			this.remark = remark;
			this.role = role;
			this.loginType = loginType;
			this.canRead = canRead;
			this.canWrite = canWrite;
		}
		
		/**
		 * Reads the fields in the order writeToParcel writes them.
		 */
		public Baby56FriendInfo(Parcel in) {
			this.userId = in.readInt();
			this.userName = in.readString();
			this.userPic = in.readString();
			this.remark = in.readString();
			this.role = in.readInt();
			String type = in.readString();
			this.loginType = (type == null) ? null : Baby56User.Baby56LoginType.valueOf(type);
			this.canRead = in.readInt() != 0;
			this.canWrite = in.readInt() != 0;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public String getUserPic() {
			return userPic;
		}
		
		public String getRemark() {
			return remark;
		}
		
		public int getRole() {
			return role;
		}
		
		public Baby56User.Baby56LoginType getLoginType() {
			return loginType;
		}
		
		public boolean isCanRead() {
			return canRead;
		}
		
		public void setCanRead(boolean canRead) {
			this.canRead = canRead;
		}
		
		public boolean isCanWrite() {
			return canWrite;
		}
		
		public void setCanWrite(boolean canWrite) {
			this.canWrite = canWrite;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * This order is the Parcel layout and must match the Parcel constructor. loginType is
		 * written by name so that null survives the round trip.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(this.userId);
			out.writeString(this.userName);
			out.writeString(this.userPic);
			out.writeString(this.remark);
			out.writeInt(this.role);
			out.writeString(this.loginType == null ? null : this.loginType.name());
			out.writeInt(this.canRead ? 1 : 0);
			out.writeInt(this.canWrite ? 1 : 0);
		}
		
		public static final Parcelable.Creator<Baby56FriendInfo> CREATOR = new Parcelable.Creator<Baby56FriendInfo>() {
			public Baby56FriendInfo createFromParcel(Parcel in) {
				return new Baby56FriendInfo(in);
			}
			
			public Baby56FriendInfo[] newArray(int size) {
				return new Baby56FriendInfo[size];
			}
		};
	}
	
	/**
	 * A user's page: the user, the relation to the current user and the user's albums.
	 */
	public static class Baby56FriendPageInfo {
		private Baby56FriendInfo userInfo; //用户信息
		private boolean isfriend; //是否为当前用户的家人或亲友
		private boolean ispermission; //是否对其开放
		private boolean inOtherFamily; //是否已在其他家庭
		private List<Baby56AlbumInfo> albumList; //宝宝相册
		private List<Baby56AlbumInfo> personalAlbumList; //个人相册
		
		/**
		 * The lists are kept by reference.
		 */
		public Baby56FriendPageInfo(Baby56FriendInfo userInfo,
				boolean isfriend,
				boolean ispermission,
				boolean inOtherFamily,
				List<Baby56AlbumInfo> albumList,
				List<Baby56AlbumInfo> personalAlbumList)
		{
			this.userInfo = userInfo;
			this.isfriend = isfriend;
			this.ispermission = ispermission;
			this.inOtherFamily = inOtherFamily;
			this.albumList = albumList;
			this.personalAlbumList = personalAlbumList;
		}
		
		public Baby56FriendInfo getUserInfo() {
			return userInfo;
		}
		
		public boolean isIsfriend() {
			return isfriend;
		}
		
		public boolean isIspermission() {
			return ispermission;
		}
		
		public boolean isInOtherFamily() {
			return inOtherFamily;
		}
		
		public List<Baby56AlbumInfo> getAlbumList() {
			return albumList;
		}
		
		public List<Baby56AlbumInfo> getPersonalAlbumList() {
			return personalAlbumList;
		}
	}
	
	/**
	 * One baby of a family tree.
	 */
	public static class Baby56BabyInfo {
		private int babyId; //宝宝id
		private String babyName; //宝宝名
		private String pic; //头像url
		private String birthday; //生日
		private int sex; //性别，1 男 2 女
		
		public Baby56BabyInfo(int babyId,
				String babyName,
				String pic,
				String birthday,
				int sex)
		{
			this.babyId = babyId;
			this.babyName = babyName;
			this.pic = pic;
			this.birthday = birthday;
			this.sex = sex;
		}
		
		public int getBabyId() {
			return babyId;
		}
		
		public String getBabyName() {
			return babyName;
		}
		
		public String getPic() {
			return pic;
		}
		
		public String getBirthday() {
			return birthday;
		}
		
		public int getSex() {
			return sex;
		}
	}
	
	/**
	 * One family: its six relative slots, its babies and the current user's place in it. Callers
	 * dereference every slot without a null check and test getUserName() for an empty slot, so an
	 * empty slot should be a Baby56FriendInfo with an empty name rather than null.
	 */
	public static class FamilyTree {
		private int familyId; //家庭id
		private int createId; //创建者id
		private int currentUserRole; //当前用户在该家庭中的角色
		private int familyScore; //家庭积分
		private Baby56FriendInfo father; //爸爸
		private Baby56FriendInfo mother; //妈妈
		private Baby56FriendInfo grandpa; //爷爷
		private Baby56FriendInfo grandma; //奶奶
		private Baby56FriendInfo grandpaw; //外公
		private Baby56FriendInfo grandmaw; //外婆
		private List<Baby56BabyInfo> babies; //宝宝
		
		/**
		 * The list is kept by reference.
		 */
		public FamilyTree(int familyId,
				int createId,
				int currentUserRole,
				int familyScore,
				Baby56FriendInfo father,
				Baby56FriendInfo mother,
				Baby56FriendInfo grandpa,
				Baby56FriendInfo grandma,
				Baby56FriendInfo grandpaw,
				Baby56FriendInfo grandmaw,
				List<Baby56BabyInfo> babies)
		{
			this.familyId = familyId;
			this.createId = createId;
			this.currentUserRole = currentUserRole;
			this.familyScore = familyScore;
			this.father = father;
			this.mother = mother;
			this.grandpa = grandpa;
			this.grandma = grandma;
			this.grandpaw = grandpaw;
			this.grandmaw = grandmaw;
			this.babies = babies;
		}
		
		public int getFamilyId() {
			return familyId;
		}
		
		public int getCreateId() {
			return createId;
		}
		
		public int getCurrentUserRole() {
			return currentUserRole;
		}
		
		public int getFamilyScore() {
			return familyScore;
		}
		
		public Baby56FriendInfo getFather() {
			return father;
		}
		
		public Baby56FriendInfo getMother() {
			return mother;
		}
		
		public Baby56FriendInfo getGrandpa() {
			return grandpa;
		}
		
		public Baby56FriendInfo getGrandma() {
			return grandma;
		}
		
		public Baby56FriendInfo getGrandpaw() {
			return grandpaw;
		}
		
		public Baby56FriendInfo getGrandmaw() {
			return grandmaw;
		}
		
		public List<Baby56BabyInfo> getBabies() {
			return babies;
		}
	}
	
	/**
	 * The current user and the family trees the user belongs to.
	 */
	public static class Baby56FamilyInfo {
		private Baby56FriendInfo userInfo; //当前用户
		private List<FamilyTree> familyTrees; //所在家庭
		
		/**
		 * The list is kept by reference.
		 */
		public Baby56FamilyInfo(Baby56FriendInfo userInfo, List<FamilyTree> familyTrees) {
			this.userInfo = userInfo;
			this.familyTrees = familyTrees;
		}
		
		public Baby56FriendInfo getUserInfo() {
			return userInfo;
		}
		
		public List<FamilyTree> getFamilyTrees() {
			return familyTrees;
		}
	}
	
	/**
	 * Input of addBaby and updateBaby. Getters are for the native side.
	 */
	public static class Baby56AddBabyInfo {
		private int familyId; //家庭id，新建家庭传0
		private String babyName; //宝宝名
		private String pic; //头像本地路径或url
		private int sex; //性别，1 男 2 女
		private String birthday; //生日
		private int role; //创建者在家庭中的角色
		
		public Baby56AddBabyInfo(int familyId,
				String babyName,
				String pic,
				int sex,
				String birthday,
				int role)
		{
			this.familyId = familyId;
			this.babyName = babyName;
			this.pic = pic;
			this.sex = sex;
			this.birthday = birthday;
			this.role = role;
		}
		
		public int getFamilyId() {
			return familyId;
		}
		
		public String getBabyName() {
			return babyName;
		}
		
		public String getPic() {
			return pic;
		}
		
		public int getSex() {
			return sex;
		}
		
		public String getBirthday() {
			return birthday;
		}
		
		public int getRole() {
			return role;
		}
	}
	
	/**
	 * Input of inviteFriend. Getters are for the native side.
	 */
	public static class Baby56InviteFriendInfo {
		private int friendUserId; //被邀请用户id
		private int familyId; //家庭id
		private int role; //邀请的角色
		private String remark; //备注名
		private String message; //验证信息
		private boolean privilege; //是否对其开放
		
		public Baby56InviteFriendInfo(int friendUserId,
				int familyId,
				int role,
				String remark,
				String message,
				boolean privilege)
		{
			this.friendUserId = friendUserId;
			this.familyId = familyId;
			this.role = role;
			this.remark = remark;
			this.message = message;
			this.privilege = privilege;
		}
		
		public int getFriendUserId() {
			return friendUserId;
		}
		
		public int getFamilyId() {
			return familyId;
		}
		
		public int getRole() {
			return role;
		}
		
		public String getRemark() {
			return remark;
		}
		
		public String getMessage() {
			return message;
		}
		
		public boolean isPrivilege() {
			return privilege;
		}
	}
	
	/**
	 * A class with empty methods rather than an interface. A caller overrides only the callbacks
	 * it needs, and the rest do nothing.
	 */
	public static class Baby56FamilyListener {
		public void onGetAlbumList(List<Baby56AlbumInfo> albumList, Baby56Result result) {}
		public void onGetFriendsList(List<Baby56FriendInfo> friendList, Baby56Result result) {}
		public void onGetFriendPageInfo(Baby56FriendPageInfo friendPageInfo, Baby56Result result) {}
		public void onSearchUser(Baby56FriendPageInfo friendPageInfo, Baby56Result result) {}
		public void onGetMyFamily(Baby56FamilyInfo familyInfo, Baby56Result result) {}
		public void onGetUserPermission(boolean editBaby, boolean editFeed, Baby56Result result) {}
		
		public void onAddBabyInfo(int familyId, int babyId, Baby56Result result) {}
		public void onUpdateBaby(Baby56Result result) {}
		public void onGetBabyInfo(Baby56BabyInfo babyInfo, Baby56Result result) {}
		public void onDeleteBaby(Baby56Result result) {}
		public void onGetDefaultPic(String picUrl, Baby56Result result) {}
		
		public void onInviteFriend(Baby56Result result) {}
		public void onAgreeInvite(Baby56Result result) {}
		public void onAgreeInviteFromThirdApp(Baby56Result result) {}
		
		public void onSetFriendRole(Baby56Result result) {}
		public void onSetFriendRemark(Baby56Result result) {}
		public void onSetFriendPermission(Baby56Result result) {}
		public void onDeleteFriend(Baby56Result result) {}
		public void onDeleteFamilyMember(Baby56Result result) {}
		public void onExitFamily(Baby56Result result) {}
	}
	
	public native void getAlbumList(Baby56FamilyListener listener);
	public native Baby56AlbumInfo getAlbumInfo(int albumId); // synchronous; some callers check for null
	public native void getFrindsList(Baby56FamilyListener listener); // 获取所有家人、亲友
	public native void getFriendPageInfo(int familyId, int userId, Baby56FamilyListener listener);
	public native void searchUser(int userId, Baby56FamilyListener listener);
	public native void getMyFamily(Baby56FamilyListener listener);
	public native void getUserPermission(int familyId, int albumId, Baby56FamilyListener listener);
	
	public native void addBaby(Baby56AddBabyInfo addBabyInfo, Baby56FamilyListener listener);
	public native void updateBaby(int babyId, Baby56AddBabyInfo addBabyInfo, int updateType, Baby56FamilyListener listener); // updateType: 1-4, 4 头像
	public native void getBabyInfo(int babyId, Baby56FamilyListener listener);
	public native void deleteBaby(int familyId, int babyId, Baby56FamilyListener listener);
	public native void getDefaultPic(int sex, Baby56FamilyListener listener); // sex: 1 男 2 女
	
	public native void inviteFriend(Baby56InviteFriendInfo inviteInfo, Baby56FamilyListener listener);
	public native void agreeInvite(int messageId, boolean agree, Baby56FamilyListener listener);
	public native void agreeInviteFromThirdApp(int userId, int inviterUserId, int role, int familyId, boolean agree, Baby56FamilyListener listener);
	
	public native void setFriendRole(int familyId, int friendUserId, int role, Baby56FamilyListener listener);
	public native void setFriendRemark(int friendUserId, String remark, Baby56FamilyListener listener);
	public native void setFriendPermission(int friendUserId, boolean permission, Baby56FamilyListener listener);
	public native void deleteFriend(int friendUserId, Baby56FamilyListener listener);
	public native void deleteFamilyMember(int familyId, int userId, Baby56FamilyListener listener);
	public native void exitFamily(int familyId, Baby56FamilyListener listener);
}
