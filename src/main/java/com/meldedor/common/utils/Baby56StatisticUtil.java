/*
 * Turns app events into numeric statistic codes and sends them through the Baby56Statistic SDK
 * singleton. Callers get the one shared instance from getInstance and call a report method,
 * passing one of the int constant groups declared below when the method takes a type. Each report
 * method looks up exactly one code for a known type and passes it to sendStatistic. An unknown int
 * sends nothing. An unexpected login type is the only case that gets logged, as an error through
 * Baby56Trace.log. The methods keep no state between calls.
 */
package com.meldedor.common.utils;

import android.content.Context;

import com.meldedor.application.Baby56Application;
import com.meldedor.sdk.Baby56Statistic;
import com.meldedor.sdk.Baby56User;

public class Baby56StatisticUtil {
	
	private static final String TAG = "Baby56StatisticUtil";
	private static Baby56StatisticUtil instance;
	private Context context; 
	
	private Baby56StatisticUtil(){
		context = Baby56Application.getInstance();
	}
	
	/**
	 * The instance is created on the first call. The method is synchronized on the class, so two
	 * threads making that first call at the same time still build only one instance.
	 */
	public synchronized static Baby56StatisticUtil getInstance() {
		if (instance == null) {
			instance = new Baby56StatisticUtil();
		}
		
		return instance;
	}
	/**
	 * Each constant group below is the type argument for one report method. Numbering starts at 1
	 * in every group, so the same int stands for different events in different groups, and a value
	 * is only meaningful with its own method.
	 */
	public static final int ShareType_Weixin = 1;
	public static final int ShareType_WeixinFriends = 2;
	public static final int ShareType_Weibo = 3;
	public static final int ShareType_QQ = 4;
	public static final int FeedClickType_Media = 1;
	public static final int FeedClickType_MediaEdit = 2;
	public static final int FeedClickType_MediaShare= 3;
	public static final int FeedClickType_MediaPraise = 4;
	public static final int FeedClickType_MediaComment = 5;
	public static final int FeedClickType_MediaCount = 6;
	public static final int FeedClickType_MediaMore = 7;
	public static final int MediaDetailClickType_Praise = 1;
	public static final int MediaDetailClickType_Comment = 2;
	public static final int MediaDetailClickType_Share= 3;
	public static final int MediaDetailClickType_Print = 4;
	public static final int MediaDetailClickType_Detail = 5;
	public static final int MineAddType_AddBaby = 1;
	public static final int MineAddType_AddFriend = 2;
	public static final int MineAddType_FamilyScore = 3;
	public static final int MineAddType_Contribution = 4;
	public static final int MineAddType_Print = 5;
	public static final int MineAddType_Album = 6;
	public static final int UploadClickType_Album = 1;
	public static final int UploadClickType_Photo = 2;
	public static final int UploadClickType_Video= 3;
	public static final int SettingPageClickType_Loginout = 1;
	public static final int SettingPageClickType_PushNotification = 2;
	public static final int SettingPageClickType_ClearCache= 3;
	public static final int MineAddFriendType_ById = 1;
	public static final int MineAddFriendType_ByAddress = 2;
	public static final int MineAddFriendType_ByWeixin= 3;
	public static final int MineAddFriendType_ByQQ = 4;
	public static final int FeedTopClickType_Upload = 1;
	public static final int FeedTopClickType_Health = 2;
	public static final int FeedTopClickType_Sign = 3;
	/*Report methods*/
	public void reportCoverUser() {
		// Code 0 is used only here. Every other report method sends a code of 2 or more.
		Baby56Statistic.getInstance().sendStatistic(0);
	}
	public void reportActiveUser(int startupType, int pushType) {
		// Active-user reports go through a separate SDK call that carries the startup and push
		// types, instead of a fixed code.
		Baby56Statistic.getInstance().sendActiveStatistics(startupType, pushType);
	}
	/*UM Code UM2 start */
	public void reportUpload() {
		Baby56Statistic.getInstance().sendStatistic(2);
	}
	/*UM Code UM3 start */
	public void reportUploadCancel() {
		Baby56Statistic.getInstance().sendStatistic(3);
	}
	/*UM Code UM4 start */
	public void reportShare() {
		Baby56Statistic.getInstance().sendStatistic(4);
	}
	public void reportLoginType(Baby56User.Baby56LoginType loginType) {
		// Weixin, Weibo, QQ and Telphone map to codes 5, 6, 7 and 8. Any other constant sends
		// nothing and writes an error entry.
		switch (loginType) {
		case Baby56LoginType_Weixin:
			Baby56Statistic.getInstance().sendStatistic(5);
			break;
		case Baby56LoginType_Weibo:
			Baby56Statistic.getInstance().sendStatistic(6);
			break;
		case Baby56LoginType_QQ:
			Baby56Statistic.getInstance().sendStatistic(7);
			break;
		case Baby56LoginType_Telphone:
			Baby56Statistic.getInstance().sendStatistic(8);
			break;
		default:
			Baby56Trace.log(Baby56Trace.LOG_ERROR, TAG, "unknown login type");
			break;
		}
	}
	public void reportBottomTabClick(int tabIndex) {
		// Tab index 0, 1 and 2 send codes 9, 10 and 11. Any other index, negative ones included,
		// sends nothing.
		if (tabIndex == 0) {
			Baby56Statistic.getInstance().sendStatistic(9);
		} else if (tabIndex == 1) {
			Baby56Statistic.getInstance().sendStatistic(10);
		} else if (tabIndex == 2) {
			Baby56Statistic.getInstance().sendStatistic(11);
		}
	}
	public void reportFeedTopClickType(int type) {
		if (type == FeedTopClickType_Upload) {
			Baby56Statistic.getInstance().sendStatistic(12);
		} else if (type == FeedTopClickType_Health) {
			Baby56Statistic.getInstance().sendStatistic(33);
		} 
		// Sign is tested in its own if, not as part of the else-if chain. Because the three
		// constants differ, a call still sends at most one code: type 3 fails both earlier tests
		// and sends 34.
		if (type == FeedTopClickType_Sign) {
			Baby56Statistic.getInstance().sendStatistic(34);
		}
	}
	/*UM Code UM25 start */
	/*Report upload mini button click.*/
	public void reportUploadMiniButtonClick() {
		Baby56Statistic.getInstance().sendStatistic(25);
	}
	/**
	 * The codes are not contiguous. Media, MediaEdit and MediaShare map to 13 to 15, and
	 * MediaPraise, MediaComment, MediaCount and MediaMore map to 35 to 38. The order of the tests
	 * does not matter because the values are distinct, so type 6 sends 37. Unlisted values send
	 * nothing.
	 */
	public void reportFeedItemClickType(int type) {
		if (type == FeedClickType_Media) {
			Baby56Statistic.getInstance().sendStatistic(13);
		} else if (type == FeedClickType_MediaEdit) {
			Baby56Statistic.getInstance().sendStatistic(14);
		} else if (type == FeedClickType_MediaShare) {
			Baby56Statistic.getInstance().sendStatistic(15);
		} else if (type == FeedClickType_MediaPraise) {
			Baby56Statistic.getInstance().sendStatistic(35);
		} else if (type == FeedClickType_MediaMore) {
			Baby56Statistic.getInstance().sendStatistic(38);
		} else if (type == FeedClickType_MediaComment) {
			Baby56Statistic.getInstance().sendStatistic(36);
		} else if (type == FeedClickType_MediaCount) {
			Baby56Statistic.getInstance().sendStatistic(37);
		}
	}
	/*UM Code UM39-41 start */
	public void reportUploadClickType(int type) {
		// Album, Photo and Video (1 to 3) map to codes 39 to 41.
		if (type == UploadClickType_Album) {
			Baby56Statistic.getInstance().sendStatistic(39);
		} else if (type == UploadClickType_Photo) {
			Baby56Statistic.getInstance().sendStatistic(40);
		} else if (type == UploadClickType_Video) {
			Baby56Statistic.getInstance().sendStatistic(41);
		}
	}
	/**
	 * Praise, Comment and Share map to 16 to 18, while Print maps to 42 and Detail to 43.
	 */
	public void reportMediaDetailClickType(int type) {
		if (type == MediaDetailClickType_Praise) {
			Baby56Statistic.getInstance().sendStatistic(16);
		} else if (type == MediaDetailClickType_Comment) {
			Baby56Statistic.getInstance().sendStatistic(17);
		} else if (type == MediaDetailClickType_Share) {
			Baby56Statistic.getInstance().sendStatistic(18);
		} else if (type == MediaDetailClickType_Print) {
			Baby56Statistic.getInstance().sendStatistic(42);
		} else if (type == MediaDetailClickType_Detail) {
			Baby56Statistic.getInstance().sendStatistic(43);
		}
	}
	/**
	 * Types 1 to 4 send 19 to 22, which is 18 plus the type. Any other value sends nothing.
	 */
	public void reportShareType(int type) {
		if (type == ShareType_Weixin) {
			Baby56Statistic.getInstance().sendStatistic(19);
		} else if (type == ShareType_WeixinFriends) {
			Baby56Statistic.getInstance().sendStatistic(20);
		} else if (type == ShareType_Weibo) {
			Baby56Statistic.getInstance().sendStatistic(21);
		} else if (type == ShareType_QQ) {
			Baby56Statistic.getInstance().sendStatistic(22);
		}
	}
	/**
	 * AddBaby sends 26 and AddFriend sends 27. FamilyScore, Contribution, Print and Album continue
	 * at 44 to 47.
	 */
	public void reportMineAddType(int type) {
		if (type == MineAddType_AddBaby) {
			Baby56Statistic.getInstance().sendStatistic(26);
		} else if (type == MineAddType_AddFriend) {
			Baby56Statistic.getInstance().sendStatistic(27);
		} else if (type == MineAddType_FamilyScore) {
			Baby56Statistic.getInstance().sendStatistic(44);
		} else if (type == MineAddType_Contribution) {
			Baby56Statistic.getInstance().sendStatistic(45);
		} else if (type == MineAddType_Print) {
			Baby56Statistic.getInstance().sendStatistic(46);
		} else if (type == MineAddType_Album) {
			Baby56Statistic.getInstance().sendStatistic(47);
		}
	}
	/*UM Code UM28-31 start */
	public void reportAddFriendType(int type) {
		// Types 1 to 4 send 28 to 31, which is 27 plus the type.
		if (type == MineAddFriendType_ById) {
			Baby56Statistic.getInstance().sendStatistic(28);
		} else if (type == MineAddFriendType_ByAddress) {
			Baby56Statistic.getInstance().sendStatistic(29);
		} else if (type == MineAddFriendType_ByWeixin) {
			Baby56Statistic.getInstance().sendStatistic(30);
		} else if (type == MineAddFriendType_ByQQ) {
			Baby56Statistic.getInstance().sendStatistic(31);
		}
	}
	/*UM Code UM32,48,49 start */
	public void reportSettingClick(int type) {
		// Loginout sends 32, PushNotification sends 48 and ClearCache sends 49.
		if (type == SettingPageClickType_Loginout) {
			Baby56Statistic.getInstance().sendStatistic(32);
		} else if (type == SettingPageClickType_PushNotification) {
			Baby56Statistic.getInstance().sendStatistic(48);
		} else if (type == SettingPageClickType_ClearCache) {
			Baby56Statistic.getInstance().sendStatistic(49);
		}
	}
}
