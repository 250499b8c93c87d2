/*
 * Provides album management for users through a single instance whose operations are native.
 * Baby56AddAlbumInfo carries the data for creating or editing an album, Baby56AlbumDetail bundles
 * an album with its feed items and the server time, and Baby56UserAlbumListener receives per-call
 * results with no-op defaults. Each native method takes a listener instance, and the value types
 * refer to Baby56Family and Baby56FeedStream classes for album, friend and feed records. The
 * instance comes from a lazily initialized nested holder declared at the end of the class.
 */
package com.meldedor.sdk;

import com.meldedor.sdk.common.Baby56Result;

import java.util.List;

public class Baby56UserAlbum {
	/**
	 * Private so that the holder's instance is the only one.
	 */
	private Baby56UserAlbum() {
	}
	
	public final static Baby56UserAlbum getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Mutable request object passed to AddEditAlbum; nothing here checks that the privilege values
	 * fit the chosen albumType, so combinations must follow the field notes.
	 */
	public static class Baby56AddAlbumInfo {
		private int userId; // 用户id
		private int albumId; // 相册id
		
		private String albumName; // 相册名
		private String cover; // 封面图，相册为空（新打开传空字符串）
		
		private int albumType;	// 相册类型，0 公开相册（所有家庭成员可见）， 1 个体相册, 2 朋友相册, 3 共享相册
		private int readPrivilege; 	//  查看权限，albumType=0时无用，默认所有家庭成员可见, albumType=1时， 0 所有人可见, 1 自己可见, 2 指定人可见, albumType=2、3时，0 自己可见，2 指定人可见
		private String readFriends; // 可查看的用户id，以英文逗号分隔，如：10001,10002,10003
		private int writePrivilege; // 管理权限，albumType=0时无用，默认所有家庭成员可管理, albumType=1时，0 自己管理 1 指定人管理, albumType=2时，2 所有人可管理, albumType=3时，0 自己管理 1 指定人可管理
		private String writeFriends; // 可管理的用户id，以英文逗号分隔，如：10001,10002,10003
		
		public String getReadFriends() {
			return readFriends;
		}
		
		public void setReadFriends(String readFriends) {
			this.readFriends = readFriends;
		}
		
		public String getWriteFriends() {
			return writeFriends;
		}
		
		public void setWriteFriends(String writeFriends) {
			this.writeFriends = writeFriends;
		}
		
		public int getAlbumType() {
			return albumType;
		}
		
		public void setAlbumType(int albumType) {
			this.albumType = albumType;
		}
		
		public int getReadPrivilege() {
			return readPrivilege;
		}
		
		public void setReadPrivilege(int readPrivilege) {
			this.readPrivilege = readPrivilege;
		}
		
		public int getWritePrivilege() {
			return writePrivilege;
		}
		
		public void setWritePrivilege(int writePrivilege) {
			this.writePrivilege = writePrivilege;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public void setUserId(int userId) {
			this.userId = userId;
		}
		
		public int getAlbumId() {
			return albumId;
		}
		
		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}
		
		public String getAlbumName() {
			return albumName;
		}
		
		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}
		
		public String getCover() {
			return cover;
		}
		
		public void setCover(String cover) {
			this.cover = cover;
		}
		
		/**
		 * Parameter order differs from field order: the three ints albumType, readPrivilege and
		 * writePrivilege come before the four strings, so new Baby56AddAlbumInfo(uid, 0, 1, 1, 0,
		 * name, cover, ids, null) sets albumId 0, albumType 1, readPrivilege 1 and writePrivilege
		 * 0.
		 */
		public Baby56AddAlbumInfo(int userId, int albumId,
				int albumType, int readPrivilege, int writePrivilege, String albumName, String cover,
				String readFriends, String writeFriends) {
			this.userId = userId;
			this.albumId = albumId;
			this.albumName = albumName;
			this.cover = cover;
			this.albumType = albumType;
			this.readPrivilege = readPrivilege;
			this.writePrivilege = writePrivilege;
			this.readFriends = readFriends;
			this.writeFriends = writeFriends;
		}
	}
	
	/**
	 * Result object for onGetAlbumDetail; the constructor and setters store the given list
	 * reference without copying, so later changes to that list show through getPhotoList.
	 */
	public static class Baby56AlbumDetail {
		private Baby56Family.Baby56AlbumInfo ablumInfo;
		private List<Baby56FeedStream.Baby56FeedInfo> photoList; 
		private String serverTime; //服务器时间
		
		public Baby56AlbumDetail(Baby56Family.Baby56AlbumInfo aInfo,
				List<Baby56FeedStream.Baby56FeedInfo> photoList, String sTime) {
			this.ablumInfo = aInfo;
			this.photoList = photoList;
			this.serverTime = sTime;
		}
		
		public Baby56Family.Baby56AlbumInfo getAblumInfo() {
			return ablumInfo;
		}

		public void setAblumInfo(Baby56Family.Baby56AlbumInfo ablumInfo) {
			this.ablumInfo = ablumInfo;
		}

		public List<Baby56FeedStream.Baby56FeedInfo> getPhotoList() {
			return photoList;
		}
		
		public void setPhotoList(List<Baby56FeedStream.Baby56FeedInfo> photoList) {
			this.photoList = photoList;
		}
		
		public String getServerTime() {
			return serverTime;
		}
		
		public void setServerTime(String serverTime) {
			this.serverTime = serverTime;
		}
	}
	
	/**
	 * Every callback is empty by default, so a subclass overrides only the one for the call it
	 * made.
	 */
	public static class Baby56UserAlbumListener {
		public void onAddEditAlbum(Baby56Family.Baby56AlbumInfo albumInfo, Baby56Result result) {}
		public void onDeleteAlbum(Baby56Result result) { }
		public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumInfoList, Baby56Result result) { }
		public void onGetFamilyFriendList(List<Baby56Family.Baby56FriendInfo> familyInfoList, List<Baby56Family.Baby56FriendInfo> friendInfoList, Baby56Result result) { }
		public void onGetAlbumDetail(Baby56AlbumDetail albumDetail, Baby56Result result) { }
		public void onSetAlbumCover(Baby56Result result) { }
		
	}
	
	/**
	 * Native; every album call takes the same listener type, so one subclass can serve several
	 * calls by overriding several callbacks.
	 */
	public native void AddEditAlbum(Baby56AddAlbumInfo addAlbumInfo,Baby56UserAlbumListener listener);
	public native void deleteAlbum(int albumId, Baby56UserAlbumListener listener);
	public native void getAlbumList(Baby56UserAlbumListener listener);
	public native void getFamilyFriendList(int userId, Baby56UserAlbumListener listener); // 获取用户个人家庭、亲友信息，userId：获取哪位用户（不传或0获取当前用户）
	public native void getAlbumDetail(int albumId, int userId, Baby56UserAlbumListener listener);
	public native void setAlbumCover(int albumId, int photoId, Baby56UserAlbumListener listener);
	
	/**
	 * Declared after the members that use it, which Java allows for nested classes; the instance
	 * is built only when getInstance first touches this class.
	 */
	private static class SingletonHolder {
		private static final Baby56UserAlbum instance = new Baby56UserAlbum();
		
	}

}
