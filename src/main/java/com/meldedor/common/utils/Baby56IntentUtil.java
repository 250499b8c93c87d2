/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for one activity
 * class, adds the extras that screen reads, and passes it to goToActivity, which calls
 * context.startActivity. The extra keys are string literals written out at each call site, so the
 * receiving activity must read the same key with the same type. A few helpers do more than open a
 * screen: goBackToLogin logs out of Sina first, goToCommonUserInfoActivity chooses between the
 * user's own profile and another user's, and goToDisclaim and goToSignWebView both go through the
 * web view activity. No intent adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
 * an activity from a non-Activity Context, so callers pass an Activity.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meldedor.activity.Baby56WebViewActivity;
import com.meldedor.common.constants.Baby56Constants;
import com.meldedor.module.feedflow.activity.Baby56EditWHActivity;
import com.meldedor.module.feedflow.activity.Baby56FriendFeedActivity;
import com.meldedor.module.feedflow.activity.Baby56OneDayFeedActivity;
import com.meldedor.module.login.Baby56LoginActivity;
import com.meldedor.module.login.utils.Baby56LoginManager;
import com.meldedor.module.mine.activity.Baby56AddFriendCheckActivity;
import com.meldedor.module.mine.activity.Baby56AddFriendsActivity;
import com.meldedor.module.mine.activity.Baby56CommonUserInfoActivity;
import com.meldedor.module.mine.activity.Baby56CreateBabyActivity;
import com.meldedor.module.mine.activity.Baby56EditBabyActivity;
import com.meldedor.module.mine.activity.Baby56MyFriendInfoDetailActivity;
import com.meldedor.module.mine.activity.Baby56MyInfoActivity;
import com.meldedor.module.setting.activity.Baby56AboutActivity;
import com.meldedor.module.setting.activity.Baby56FeedbackActivity;
import com.meldedor.module.setting.activity.Baby56SettingActivity;
import com.meldedor.module.upload.activity.Baby56AlbumBucketsActivity;
import com.meldedor.module.upload.activity.Baby56AlbumDetailActivity;
import com.meldedor.module.upload.activity.Baby56UploadPreviewActivity;
import com.meldedor.module.useralbum.activity.Baby56EditAlbumPermissionActivity;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;

import java.util.ArrayList;

/**
 * 跳转到新的activity的util
 */
public class Baby56IntentUtil {
    /**
     * 跳转到某个相册的详情界面
     *
     * @param context
     * @param bucketId 相册id    注：如果是在添加成员界面进行跳转则此参数为null
     * @param albumId
     */
    public static void goToAlbumDetail(Context context, String bucketId, int albumId) {
        Intent intent = new Intent(context, Baby56AlbumDetailActivity.class);

        // When bucketId is null or empty, the BUCKET_ID extra is left out entirely, so the album
        // detail screen sees the key as absent rather than as an empty string.
        if (!TextUtils.isEmpty(bucketId)) {
            intent.putExtra("BUCKET_ID", bucketId);// 传递相册id
        }
        // ALBUM_ID is always set, so the receiver can rely on this int even when BUCKET_ID is
        // missing.
        intent.putExtra("ALBUM_ID", albumId);
        goToActivity(context, intent);
    }

    /**
     * 进入到相册列表界面
     *
     * @param context
     * @param ablumId
     */
    public static void goToAlbum(Context context, int ablumId) {
        Intent intent = new Intent(context, Baby56AlbumBucketsActivity.class);
        intent.putExtra("ALBUM_ID", ablumId);
        goToActivity(context, intent);
    }

    /**
     * 跳转到图片视频预览界面
     *
     * @param context
     * @param type
     * @param previewPath
     * @param ablumId
     */
    public static void goToAlbumPreView(Context context, int type, String previewPath, int ablumId) {
        Intent intent = new Intent(context, Baby56UploadPreviewActivity.class);
        // The keys "path" and "type" are lowercase, unlike ALBUM_ID, and the preview screen must
        // read them with exactly this case.
        intent.putExtra("path", previewPath);
        intent.putExtra("type", type);
        intent.putExtra("ALBUM_ID", ablumId);
        goToActivity(context, intent);
    }

    /**
     * 跳转到相册编辑发送的界面
     *
     * @param context
     * @param albumInfo
     */
    public static void goToPublishInfo(Context context, Baby56Family.Baby56AlbumInfo albumInfo) {
        Intent intent = new Intent(context, Baby56EditWHActivity.class);
        // The putExtra overload chosen at compile time means Baby56AlbumInfo is Parcelable or
        // Serializable. The same EDIT_ALBUM_INFO key is used by goToEditBaby for a different
        // screen.
        intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
        goToActivity(context, intent);
    }

    /**
     * 跳转到设置页面
     *
     * @param context
     */
    public static void goToSetting(Context context) {
        Intent intent = new Intent(context, Baby56SettingActivity.class);
        goToActivity(context, intent);
    }

    public static void goToFriendInfo(Context context, int id, int roleType) {
        // The friend's id and role type travel as two int extras, friend_id and friend_roletype.
        Intent intent = new Intent(context, Baby56MyFriendInfoDetailActivity.class);
        intent.putExtra("friend_id", id);
        intent.putExtra("friend_roletype", roleType);
        goToActivity(context, intent);
    }

    /**
     * 跳转到创建小孩界面
     * @param context
     */
    public static void goToCreateBaby(Context context) {
        Intent intent = new Intent(context, Baby56CreateBabyActivity.class);
        goToActivity(context, intent);
    }


    /**
     * 跳转到小孩信息编辑界面
     * @param context
     */
    public static void goToEditBaby(Context context, Baby56Family.Baby56AlbumInfo albumInfo) {
        Intent intent = new Intent(context, Baby56EditBabyActivity.class);
        // Uses the same EDIT_ALBUM_INFO key as goToPublishInfo, but the intent targets the baby
        // editing screen.
        intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
        goToActivity(context, intent);
    }

    /**
     * 添加好友界面
     * @param roleType
     * @param invite_baby_name
     * @param invite_baby_pic
     */
    public static void goToAddFriend(Context context, int roleType, String invite_baby_name, String invite_baby_pic, int familyId, int from) {
        Intent intent = new Intent(context, Baby56AddFriendsActivity.class);
        // The receiver must use the key spelled exactly as "INVIATE_BABY_NAME". The picture key,
        // by contrast, is lowercase.
        intent.putExtra("INVIATE_BABY_NAME", invite_baby_name);
        intent.putExtra("invite_baby_pic", invite_baby_pic);
        intent.putExtra("roleType", roleType);
        intent.putExtra("family_id", familyId);
        // The from value tells the add-friend screen where it was opened from. The five-argument
        // overload fills it in with a default.
        intent.putExtra("add_friend_from_source", from);
        goToActivity(context, intent);
    }

    /**
     * 添加好友界面
     * @param roleType
     * @param invite_baby_name
     * @param invite_baby_pic
     */
    public static void goToAddFriend(Context context, int roleType, String invite_baby_name, String invite_baby_pic, int familyId) {
        // Callers without a source get the value of AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE.
        goToAddFriend(context, roleType, invite_baby_name, invite_baby_pic, familyId, Baby56AddFriendCheckActivity.AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE.getValue());
    }

    /**
     * 跳转到意见反馈界面
     *
     * @param context
     */
    public static void goToFeedback(Context context) {
        Intent intent = new Intent(context, Baby56FeedbackActivity.class);
        goToActivity(context, intent);
    }

    /**
     * 跳转到关于界面
     *
     * @param context
     */
    public static void goToAbout(Context context) {
        Intent intent = new Intent(context, Baby56AboutActivity.class);
        goToActivity(context, intent);
    }

    /**
     * 跳转到免责条款的界面
     *
     * @param context
     */
    public static void goToDisclaim(Context context) {
    	//跳转到免责声明界面
    	String title = "免责声明";
    	// The title is fixed and the URL comes from Baby56Constants, then both go through the same
    	// web view path as goToWebView.
    	String url = Baby56Constants.disclaimerUrl();
    	goToWebView(context, title, url);
    }

    /**
     * web访问界面统一跳转
     *
     * @param url
     */
    public static void goToWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, Baby56WebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        goToActivity(context, intent);
    }

    public static void goToSignWebView(Context context, String title, String url) {
        // The same as goToWebView, with two more int extras, sign and refresh, both set to 1.
        Intent intent = new Intent(context, Baby56WebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        intent.putExtra("sign", 1);
        intent.putExtra("refresh", 1);
        goToActivity(context, intent);
    }

    /**
     * 跳转到好友的列表
     *
     * @param context
     * @param albumInfo
     */
    public static void goToFriendFeed(Context context, Baby56Family.Baby56AlbumInfo albumInfo) {
        Intent intent = new Intent(context, Baby56FriendFeedActivity.class);
        // The album arrives under the key ALBUM_INFO_CHANGE_TO, not the ALBUM_INFO key used by the
        // one-day feed screen.
        intent.putExtra("ALBUM_INFO_CHANGE_TO", albumInfo);
        goToActivity(context, intent);
    }

    /**
     * 回到登录界面
     *
     * @param context
     */
    public static void goBackToLogin(Context context) {
        Baby56LoginManager loginManager = new Baby56LoginManager(context);
        // The Sina logout runs before the login screen starts. No flags are set, so earlier
        // activities stay on the back stack.
        loginManager.logoutSina();
        Intent intent = new Intent(context, Baby56LoginActivity.class);
        goToActivity(context, intent);
    }

    /**
     * 跳转到其他用户个人信息页面
     *
     * @param context
     * @param userid   用户id   若userid是当前用户的id，则跳转到我的个人信息页面
     */
    public static void goToCommonUserInfoActivity(Context context, int userid) {
        // When the id matches the signed-in user's, the user's own profile screen opens without a
        // USER_ID extra. Any other id opens the common profile screen with that id.
        int curUserId = Baby56User.getInstance().getUserId();
        if (curUserId != userid) {
            Intent intent = new Intent(context, Baby56CommonUserInfoActivity.class);
            intent.putExtra("USER_ID", userid);
            goToActivity(context, intent);
        } else {
            Intent intent = new Intent(context, Baby56MyInfoActivity.class);
            goToActivity(context, intent);
        }
    }

    // 统一进行跳转
    private static void goToActivity(Context context, Intent intent) {
        // Every helper ends here, so a change to how screens are launched belongs in this one
        // place.
        context.startActivity(intent);
    }

    /**
     * 点击看全部跳转到one day feed界面
     *
     * @param context
     * @param mediaList
     */
    public static void goToOneDayFeedActivity(
            Context context, Baby56Family.Baby56AlbumInfo albumInfo, ArrayList<Baby56FeedStream.Baby56FeedInfo> mediaList, String feedTime, String feedText) {
        Intent intent = new Intent(context, Baby56OneDayFeedActivity.class);
        intent.putExtra("ALBUM_INFO", albumInfo);
        // putParcelableArrayListExtra only accepts Parcelable elements, so Baby56FeedInfo must be
        // Parcelable. A large list makes the intent larger.
        intent.putParcelableArrayListExtra("ONEDAY_MEDIA_LIST", mediaList);
        intent.putExtra("FEED_TIME", feedTime);
        intent.putExtra("FEED_TITLE", feedText);// onedayfeed标题
        goToActivity(context, intent);
    }

    public static void goToEditUserAlbumActivity(Context context, int userAlbumId, int UserId, String neededEdit) {
        Intent intent = new Intent(context, Baby56EditAlbumPermissionActivity.class);
        intent.putExtra("ALBUM_ID", userAlbumId);
        intent.putExtra("USER_ID", UserId);
        // 2：编辑已有的个人相册
        intent.putExtra("EditPermissionFrom", 2);
        // neededEdit is passed as a String and goes to the screen unchanged.
        intent.putExtra("user_album_edit_from", neededEdit);
        goToActivity(context, intent);
    }

    /**
     * 进入编辑个人相册界面 （新建）
     */
    public static void goToNewUserAlbumActivity(Context context) {
        // A new album sends no ALBUM_ID or USER_ID, only the EditPermissionFrom mode.
        Intent intent = new Intent(context, Baby56EditAlbumPermissionActivity.class);
        // 1：新建个人相册
        intent.putExtra("EditPermissionFrom", 1);
        goToActivity(context, intent);
    }
}
