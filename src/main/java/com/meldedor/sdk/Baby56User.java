/*
 * Exposes user login and profile operations as a single instance whose methods are native, so the
 * actual work happens outside Java. Callers build a Baby56UserInfo with login type, open id, token
 * and so on, and pass it with a Baby56UserListener subclass to the native calls; results come back
 * as Baby56UserInfo, Baby56Result or plain values. Login types travel as ints and are converted
 * back by Baby56LoginType.getInstance. The listener's callbacks do nothing by default, so a
 * subclass overrides only those it needs.
 */
package com.meldedor.sdk;

import com.meldedor.sdk.common.Baby56Result;

public class Baby56User {
	
	private Baby56User(){}
	
	/**
	 * Same holder-based lazy singleton as the other SDK classes; creation is thread-safe through
	 * class initialization.
	 */
	public final static Baby56User getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final Baby56User instance = new Baby56User();
		
	}
	
	public enum Baby56LoginType {
		Baby56LoginType_Unknown(-1), //未知登录类型
		Baby56LoginType_Weixin(1), //微信登录
		Baby56LoginType_QQ(2), //QQ登录
		Baby56LoginType_Weibo(3), //微博登录
		Baby56LoginType_Telphone(4); //手机登录
		
		/**
		 * The -1 default is always replaced by the constructor argument.
		 */
		private int intValue = -1;
		private Baby56LoginType(int value) {
			intValue = value;
		}
		
		public int getValue() {
			return this.intValue;
		}
		
		/**
		 * Maps an int back to a constant; -1 and any value without a case yield
		 * Baby56LoginType_Unknown, so getInstance(4) returns Baby56LoginType_Telphone while
		 * getInstance(0) or getInstance(5) returns Unknown.
		 */
		public static Baby56LoginType getInstance(int value) {
			Baby56LoginType  retValue = Baby56LoginType_Unknown;
			switch(value) {
				case -1:
					retValue = Baby56LoginType_Unknown;
					break;
				case 1:
					retValue = Baby56LoginType_Weixin;
					break;
				case 2:
					retValue = Baby56LoginType_QQ;
					break;
				case 3:
					retValue = Baby56LoginType_Weibo;
					break;
				case 4:
					retValue = Baby56LoginType_Telphone;
					break;
				default:
					retValue = Baby56LoginType_Unknown;
					break;
			}
			
			return retValue;
		}
	}
	
	/**
	 * Mutable holder for one user's login and profile data; the constructor overwrites every field
	 * initializer, so those defaults only show the empty state.
	 */
	public static class Baby56UserInfo {
		private Baby56LoginType loginType = Baby56LoginType.Baby56LoginType_Unknown; //登录类型
		private String openId = null; //微信、QQ、微博、手机 登录生成的 openId
		private String nickName = null; //昵称
		private String headerPic = null; //头像url地址
		private String authCode = null; //手机登录的授权码
		private String token = null; //用户登录时获取的token
		private int userId = 0; //用户id
		
		public Baby56UserInfo(Baby56LoginType loginType,
				String openId,
				String nickName,
				String headerPic,
				String authCode,
				String token,
				int userId) 
		{
			this.loginType = loginType;
			this.openId = openId;
			this.nickName = nickName;
			this.headerPic = headerPic;
			this.authCode = authCode;
			this.token = token;
			this.userId = userId;
		}
		
		/**
		 * 获取用户信息
		 */
		public String toString() {
			// Joins every field as name = value, one per line; a null loginType throws
			// NullPointerException from name(), while null strings print as "null".
			String desc = "loginType = " + loginType.name() + "\n" + 
						  "openId = " + openId + "\n" +
					      "nickName = " + nickName + "\n" +
						  "headerPic = " + headerPic + "\n" +
					      "authCode = " + authCode + "\n" +
						  "token = " + token + "\n" + 
					      "userId = " + userId;
			return desc;
		}
		
		public Baby56LoginType getLoginType() {
			return loginType;
		}
		
		public void setLoginType(Baby56LoginType loginType) {
			this.loginType = loginType;
		}
		
		public String getOpenId() {
			return openId;
		}
		
		public void setOpenId(String openId) {
			this.openId = openId;
		}
		
		public String getNickName() {
			return nickName;
		}
		
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		
		public String getHeaderPic() {
			return headerPic;
		}
		
		public void setHeaderPic(String headerPic) {
			this.headerPic = headerPic;
		}
		
		public String getAuthCode() {
			return authCode;
		}
		
		public void setAuthCode(String authCode) {
			this.authCode = authCode;
		}
		
		public String getToken() {
			return token;
		}
		
		public void setToken(String token) {
			this.token = token;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public void setUserId(int userId) {
			this.userId = userId;
		}
	}
	
	/**
	 * A concrete class rather than an interface: every callback is an empty method, so an
	 * anonymous subclass can override just the one that matches the call it is passed to.
	 */
	public static class Baby56UserListener {
		public void onLogin(Baby56UserInfo userInfo, Baby56Result result) {}
		public void onLogout(Baby56Result result) {}
		public void onGetAuthCode(Baby56Result result) {} //服务端下发AuthCode给用户输入，取到之后再去登录
		public void onSearchUser(Baby56UserInfo userInfo, Baby56Result result) {}
		public void onUpdateUserNickName(Baby56UserInfo userInfo, Baby56Result result) {}
		public void onUpdateUserHeaderPic(Baby56UserInfo userInfo, Baby56Result result) {}
		
		public void onGetInviteKey(String url, Baby56Result result){}
		public void onGetUserPic(String url, String name, Baby56Result result){}
	}
	
	/**
	 * Native, like every method below; none has a Java body, so an unloaded library surfaces as
	 * UnsatisfiedLinkError.
	 */
	public native void login(Baby56UserInfo userInfo, Baby56UserListener listener);
	public native void loginWithToken(Baby56UserListener listener);
	public native boolean isLoginSucceed();
	
	public native void logout(Baby56UserListener listener);
	
	public native void getAuthcode(String username, Baby56UserListener listener);
	
	public native void searchUser(int userId, Baby56UserListener listener);	// 添加好友，搜索用户
	
	public native void updateUserNickName(String nickName, Baby56UserListener listener);
	public native void updateUserHeaderPic(String picKey, Baby56UserListener listener);
	public native void getInviteKey(int fromInviteNum, int inviteKeyType, Baby56UserListener listener);
	public native void getUserPic(int imageType, Baby56UserListener listener);
	
	public native String getUserName(int userId);
	public native int getUserId();
	
	public native void setAlbumId(int albumId);
	public native int getAlbumId();
	public native int getBabyId(int index);
	
	public native Baby56UserInfo getUserInfo();
}
