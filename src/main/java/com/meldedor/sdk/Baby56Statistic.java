/*
 * Gives one shared instance through which the app reports usage events to native code: each event
 * is an int code taken from the constants below and passed to sendStatistic, while
 * sendActiveStatistics passes a code together with an active-time figure. The instance is created
 * lazily in a nested holder class, so getInstance needs no locking. Both reporting methods are
 * native, so their work happens outside Java, and nothing here checks that a code is one of the
 * listed values.
 */
package com.meldedor.sdk;

public class Baby56Statistic {
	
	/**
	 * Private so that the holder's single instance is the only one; callers must go through
	 * getInstance.
	 */
	private Baby56Statistic(){
	}
	
	/**
	 * Returns the same object on every call; the JVM runs the holder's static initializer once, on
	 * first access, which makes creation thread-safe without synchronization.
	 */
	public final static Baby56Statistic getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final Baby56Statistic instance = new Baby56Statistic();
		
	}
	
	/**
	 * Event codes run 0 to 22 and then 25 to 49, with 23 and 24 not assigned here; the native side
	 * receives only the int, so a new code must not reuse a number already taken.
	 */
	public static final int StatisticsType_CoverUser = 0;	// 覆盖安装
	public static final int StatisticsType_ActiveUser = 1;	// 活跃用户
	public static final int StatisticsType_UploadSucceed = 2;	// 上传
	public static final int StatisticsType_UploadCancel = 3;	// 取消上传
	public static final int StatisticsType_ShareSucceed = 4;	// 分享
	public static final int StatisticsType_ClickLoginByWeixin = 5;	// 登录页-微信登录
	public static final int StatisticsType_ClickLoginByWeibo = 6;	// 登录页-微博登录
	public static final int StatisticsType_ClickLoginByQQ = 7;	// 登录页-QQ登录
	public static final int StatisticsType_ClickLoginByPhone = 8;	// 登录页-马上开见
	public static final int StatisticsType_BottomClickFeed = 9;	// 首页-动态
	public static final int StatisticsType_BottomClickMsg = 10;	// 首页-消息
	public static final int StatisticsType_BottomClickMy = 11;	// 首页-我的
	public static final int StatisticsType_TopClickUpload = 12;	// 相册页-上传
	public static final int StatisticsType_FeedPageClickMedia = 13;	// 动态页-单击媒体
	public static final int StatisticsType_FeedPageClickMediaEdit = 14;	// 动态页-编辑媒体
	public static final int StatisticsType_FeedPageClickMediaShare = 15;// 动态页-分享媒体
	public static final int StatisticsType_MediaDetailPageClickLike = 16;	// 媒体详情页-单击赞
	public static final int StatisticsType_MediaDetailPageClickComment = 17;	// 媒体详情页-评论
	public static final int StatisticsType_MediaDetailPageClickShare = 18;	// 媒体详情页-分享
	public static final int StatisticsType_SharePageClickWeixin = 19;	// 分享页-微信
	public static final int StatisticsType_SharePageClickWeixinFriends = 20;	// 分享页-朋友圈
	public static final int StatisticsType_SharePageClickWeibo = 21;	// 分享页-微博
	public static final int StatisticsType_SharePageClickQQ = 22;	// 分享页-QQ
	public static final int StatisticsType_FeedPageMiniClickUploadMedia = 25;	// 微信小程序动态页-上传媒体
	public static final int StatisticsType_MyPageClickAddBaby = 26;	// 我的页-添加宝宝
	public static final int StatisticsType_MyPageClickAddFriend = 27;	// 我的页-添加亲友
	public static final int StatisticsType_AddFriendPageClickInviteById = 28;	// 添加好友页-输入ID邀请
	public static final int StatisticsType_AddFriendPageClickInviteByAddressbook = 29;	// 添加好友页-通讯录邀请
	public static final int StatisticsType_AddFriendPageClickInviteByWeixin = 30;	// 添加好友页-微信邀请
	public static final int StatisticsType_AddFriendPageClickInviteByQQ = 31;	// 添加好友页-QQ邀请
	public static final int StatisticsType_SettingPageClickSignout = 32;	// 设置页-退出登录
	public static final int StatisticsType_TopClickHealth = 33;	// 相册页-宝宝健康
	public static final int StatisticsType_TopClickSign = 34;	// 相册页-签到打卡
	public static final int StatisticsType_FeedPageClickMediaPraise = 35;	// 动态页—点赞
	public static final int StatisticsType_FeedPageClickMediaComment = 36;	//  动态页—评论
	public static final int StatisticsType_FeedPageClickMediaCount = 37;	// 动态页—查看点赞评论数
	public static final int StatisticsType_FeedPageClickMediaMore = 38;	// 动态页—查看更多按钮
	public static final int StatisticsType_UploadClickAlbum = 39;	// 上传媒体—从手机相册中选择
	public static final int StatisticsType_UploadClickPhoto = 40;	// 上传媒体—立即拍照
	public static final int StatisticsType_UploadClickVideo = 41;	// 上传媒体—立即录像
	public static final int StatisticsType_MediaDetailPageClickPrint = 42;	// 媒体详情页—洗照片
	public static final int StatisticsType_MediaDetailPageClickDetail = 43;	// 媒体详情页—查看详情
	public static final int StatisticsType_MyPageClickFamilyScore = 44;	// 我的页—家庭积分
	public static final int StatisticsType_MyPageClickContribution = 45;	// 我的页—贡献奖励
	public static final int StatisticsType_MyPageClickPrint = 46;	// 我的页—洗照片
	public static final int StatisticsType_MyPageClickAlbum = 47;	// 我的页—家庭相册
	public static final int StatisticsType_SettingPageClickPushNotification = 48;	// 设置页—接受推送通知
	public static final int StatisticsType_SettingPageClickClearCache = 49;	// 设置页—清理缓存
	
	/**
	 * Native: the body lives in a linked native library, and calling it before that library is
	 * loaded throws UnsatisfiedLinkError; any int is accepted on the Java side.
	 */
	public native void sendStatistic(int type);
	/**
	 * Native like sendStatistic; activeTime is passed through as given, with no range or unit
	 * check in Java.
	 */
	public native void sendActiveStatistics(int type, int activeTime);
}
