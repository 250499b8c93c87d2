/*
 * Wraps the Tencent QQ SDK for QQ login and for sharing links to QQ chats and Qzone. The
 * constructor creates the SDK client, a preference store named "qq_info" and a UserInfo bound to
 * the client's token. login() hands a LoginUiListener to the SDK, which saves the returned openid
 * and then requests the user profile. BaseUIListener passes that openid, nickname and avatar to
 * the login manager. Share methods first check that the QQ app can receive a plain-text send
 * intent, then build a Bundle and call the SDK with a ShareUiListener. The shared currentType
 * field picks the image key in SetShareBundle and decides whether a finished share is reported, so
 * it must be set before the bundle is built.
 */
package com.meldedor.module.login.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.ImageUtils;
import com.meldedor.module.login.utils.Baby56LoginManager;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby56ShareToTencent {

    /**
     * Permission scope passed to every login request.
     */
    private static final String SCOPE = "all";
    private static final String TAG = "Baby56ShareToTencent";

    /**
     * Login and all share calls cast this to Activity, so it must be an Activity, not an
     * application context.
     */
    public Context mContext;
    public Tencent mTencent;// qq
    /**
     * qq: 申请的App_id
     */
    public static final String TENCENT_APPID = "YOUR_QQ_APP_ID";
    /**
     * Holds the openid written by LoginUiListener; BaseUIListener opens its own instance of the
     * same "qq_info" store to read it back.
     */
    private Baby56SharePreferenceUtil sp;
    /**
     * Built once from the client's token at construction and reused for the profile request that
     * follows a successful login.
     */
    private UserInfo mInfo = null;

    /**
     * Set only by the two-argument constructor, yet BaseUIListener.onComplete calls localLogin on
     * it, so any login flow must use that constructor.
     */
    private Baby56LoginManager mLoginManager;

    /**
     * 邀请信息
     */
    private InviteInfo mInviteInfo;


    /**
     * 邀请信息封装
     */
    private class InviteInfo {
        private int familyId;
        private int familyRole;
        private int userId;
        private String nickName;

        public InviteInfo(int familyId, int familyRole, int userId,
                          String nickName) {
            super();
            this.familyId = familyId;
            this.familyRole = familyRole;
            this.userId = userId;
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getFamilyId() {
            return familyId;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        public int getFamilyRole() {
            return familyRole;
        }

        public void setFamilyRole(int familyRole) {
            this.familyRole = familyRole;
        }


    }

    public Baby56ShareToTencent(Context context) {
        this.mContext = context;
        // The SDK instance gets the application context, while UserInfo below is given the
        // caller's context.
        mTencent = Tencent.createInstance(TENCENT_APPID, mContext.getApplicationContext());
        sp = new Baby56SharePreferenceUtil(context, "qq_info");
        mInfo = new UserInfo(mContext, mTencent.getQQToken());
    }

    public Baby56ShareToTencent(Context context, Baby56LoginManager loginManager) {
        this(context);

        this.mLoginManager = loginManager;
    }

    /**
     * Receives the authorization result; on success it chains into the profile request so login
     * finishes in BaseUIListener.
     */
    public class LoginUiListener implements IUiListener {
        @Override
        public void onComplete(Object jsonObject) {
            Baby56Trace.d(TAG, "qq登陆 JSONObject=======");
            //存储获取的Openid;
            try {
                // The SDK result is re-parsed from its string form, so any object whose toString
                // is valid JSON works here.
                JSONObject obj = new JSONObject(jsonObject.toString());
                String openid = "";
                // getString throws if "openid" is absent; the catch then skips both the save and
                // the profile request, and login stops silently.
                openid = obj.getString("openid");
                sp.writeStringValue("openid", openid);
                // Runs only after the openid is stored, because BaseUIListener reads it back from
                // preferences instead of receiving it directly.
                mInfo.getUserInfo(new BaseUIListener());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            Baby56Trace.d(TAG, "UiError====");
        }

        @Override
        public void onCancel() {
            Baby56Trace.d(TAG, "QQ取消授权");
        }
    }

    /**
     * 登陆
     */
    public void login() {
        if (mContext != null) {
            // The null check only guards the context; a non-Activity context fails at this cast.
            mTencent.login((Activity) mContext, SCOPE, new LoginUiListener());
        }
    }

    /**
     * Used as the QQ install check: it returns the first send target whose package is
     * com.tencent.mobileqq, or null if none is found.
     */
    public static ActivityInfo isQQExist(Context context) {
        List<ResolveInfo> resInfoList = getShareTargets(context);
        ActivityInfo qq = null;
        for (ResolveInfo resolveInfo : resInfoList) {
            ActivityInfo activity = resolveInfo.activityInfo;
            String packageName = activity.packageName;
            if ("com.tencent.mobileqq".equals(packageName)) {
                qq = activity;
                break;
            }
        }
        return qq;
    }


    /**
     * Lists every activity that accepts ACTION_SEND with type text/plain in the default category;
     * QQ appears here only when it is installed and handles that intent.
     */
    public static List<ResolveInfo> getShareTargets(Context context) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        for (ResolveInfo share : mApps) {
            ActivityInfo activity = share.activityInfo;
            String packageName = activity.packageName;
        }
        return mApps;
    }

    /**
     * QQ分享图片
     *
     * @param title
     * @param web_url
     * @param pic_url
     * @param introduce
     */
    public void ShareImageQQ(String title, String web_url, String pic_url,
                             String introduce) {
        ActivityInfo qq = isQQExist(mContext);
        if (qq == null) {
            Baby56ToastUtils.showShortToast(mContext, "未安装QQ客户端");
        } else {
            // SHARE is set before the bundle is built so SetShareBundle uses the remote imageUrl
            // key and ShareUiListener reports the completed share.
            currentType = ShareType.SHARE;
            Bundle bundle = SetShareBundle(title, web_url, pic_url, introduce);
            mTencent.shareToQQ((Activity) mContext, bundle,
                    new ShareUiListener());
        }
    }

    /**
     * QQ空间分享图片
     *
     * @param title
     * @param web_url
     * @param pic_url
     * @param introduce
     */
    public void ShareImageQzone(String title, String web_url, String pic_url,
                                String introduce) {
        ActivityInfo qq = isQQExist(mContext);
        if (qq == null) {
            Baby56ToastUtils.showShortToast(mContext, "未安装QQ客户端");
        } else {
            // This path leaves currentType as it was, so whether a completed Qzone share is
            // reported depends on the last value set by a QQ share.
            Bundle bundle = SetQZoneShareBundle(title, web_url, pic_url, introduce);
            mTencent.shareToQzone((Activity) mContext, bundle, new ShareUiListener());
        }
    }


    /**
     * QQ空间分享文本
     *
     * @param title
     * @param web_url
     * @param iconUrl
     * @param introduce
     */
    public void ShareTextQzone(String title, String web_url, String iconUrl,
                               String introduce) {

        ActivityInfo qq = isQQExist(mContext);
        if (qq == null) {
            Baby56ToastUtils.showShortToast(mContext, "未安装QQ客户端");
        } else {
            // Builds the same Qzone bundle as the image share, with iconUrl as the single image
            // entry.
            Bundle bundle = SetQZoneShareBundle(title, web_url, iconUrl, introduce);
            mTencent.shareToQzone((Activity) mContext, bundle, new ShareUiListener());
        }

    }



    /**
     * QQ分享文本
     *
     * @param title
     * @param web_url
     * @param iconUrl
     * @param introduce
     */
    public void ShareTextQQ(String title, String web_url, String iconUrl,
                            String introduce, ShareType shareType) {
        // Passes empty baby name and picture, so an invite URL from this overload ends with
        // "&babyname=&babypic=".
        ShareTextQQ(title, web_url, iconUrl, introduce, shareType, "", "");
    }

    /**
     * QQ分享文本
     *
     * @param title
     * @param web_url
     * @param iconUrl
     * @param introduce
     */
    public void ShareTextQQ(final String title, final String web_url, final String iconUrl,
                            final String introduce, ShareType shareType,
                            final String babyName, final String babyPic
    ) {
        Baby56Trace.d(TAG, "title=" + title + " webUrl=" + web_url + " iconUrl = "
                + iconUrl + " introduce=" + introduce);
        // Assigned before the install check, so the new type stays in place even when QQ is
        // missing and nothing is shared.
        currentType = shareType;
        ActivityInfo qq = isQQExist(mContext);
        if (qq == null) {
            Baby56ToastUtils.showShortToast(mContext, "未安装QQ客户端");
        } else {
            // SHARE sends a remote image at once; any other type takes the invite path, which
            // needs a local image file and a short code first.
            if (currentType == ShareType.SHARE) {
                Bundle bundle = SetShareBundle(title, web_url, iconUrl, introduce);
                mTencent.shareToQQ((Activity) mContext, bundle,
                        new ShareUiListener());
            } else {

                // The bundled logo is copied to external storage off the UI thread so the invite
                // can use a local image path; onPostExecute then runs on the UI thread.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        InputStream is = null;
                        String path = "";
                        try {
                            is = mContext.getAssets().open("logo.png");
                            Bitmap bmp = BitmapFactory.decodeStream(is);
                            // The file is written under "Baby56" in external storage as logo.jpg,
                            // at quality 100.
                            path = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/Baby56/logo.jpg";
                            ImageUtils.saveImageToSD(mContext, path, bmp, 100);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a read failure the path becomes empty, and that empty string is
                            // still passed on as the local image path.
                            path = "";
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return path;
                    }

                    @Override
                    protected void onPostExecute(String picPath) {
                        // Proceeds only if createInviteInfo was called earlier; otherwise an
                        // invite share does nothing and shows no message.
                        if (mInviteInfo != null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("familyid", mInviteInfo.getFamilyId());
                                json.put("familyrole", mInviteInfo.getFamilyRole());
                                json.put("userid", mInviteInfo.getUserId());
                                json.put("nickname", mInviteInfo.getNickName());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            String infoJson = json.toString();
                            // The JSON is URI-encoded and exchanged for a short code, which the
                            // callback appends to the link as invitecode.
                            Baby56App.getInstance().getShortUrl(
                                    Uri.encode(infoJson),
                                    new Baby56App.Baby56AppListener() {
                                        @Override
                                        public void onGetShortUrl(String url,
                                                                  Baby56Result result) {
                                            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                                Baby56Trace.d(TAG, "web_url = "
                                                        + web_url + " invitecode = "
                                                        + url);
                                                // web_url must already contain a query string, since
                                                // parameters are joined with '&'. For example,
                                                // "page?id=7" with code "k3", babyName "a b" and an
                                                // empty babyPic becomes
                                                // "page?id=7&invitecode=k3&babyname=a%20b&babypic=";
                                                // the code itself is not encoded.
                                                String webUrlInvite = web_url
                                                        + "&invitecode=" + url
                                                        + "&babyname="
                                                        + Uri.encode(babyName)
                                                        + "&babypic="
                                                        + Uri.encode(babyPic);
                                                Bundle bundle;
                                                // currentType is INVITE here, so picPath goes under
                                                // imageLocalUrl rather than imageUrl.
                                                bundle = SetShareBundle(title,
                                                        webUrlInvite, picPath,
                                                        introduce);
                                                if (bundle != null) {
                                                    mTencent.shareToQQ(
                                                            (Activity) mContext,
                                                            bundle,
                                                            new ShareUiListener());
                                                }
                                            } else {
                                                // If the short-code request fails, nothing is shared
                                                // and the server's description is shown as a toast.
                                                Baby56ToastUtils
                                                        .showShortToast(mContext,
                                                                result.getDesc());
                                            }
                                        }

                                    });
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * 创建邀请信息
     *
     * @param familyId
     * @param familyRole
     * @param userId
     * @param nickName
     */
    public void createInviteInfo(int familyId, int familyRole, int userId,
                                 String nickName) {
        // Must run before ShareTextQQ with INVITE, and each call replaces the previous invite
        // data.
        mInviteInfo = new InviteInfo(familyId, familyRole, userId, nickName);
    }

    /**
     * Handles the profile response after login; once cancel() sets mIsCaneled, every callback is
     * ignored.
     */
    private class BaseUIListener implements IUiListener {

        private boolean mIsCaneled;

        public void cancel() {
            mIsCaneled = true;
        }

        @Override
        public void onComplete(Object result) {
            if (!mIsCaneled) {
                // The cast assumes the SDK delivers a JSONObject here; a different type would
                // throw.
                JSONObject response = (JSONObject) result;
                Baby56Trace.d(TAG, "QQ回调JSONObject" + response);
                // optString returns an empty string for missing keys, so an absent nickname or
                // avatar is sent as "".
                String nickname = response.optString("nickname");
                String headerpic = response.optString("figureurl_qq_2");
                Baby56SharePreferenceUtil sp = new Baby56SharePreferenceUtil(mContext, "qq_info");
                sp.writeStringValue("nickname", nickname);
                // Reads the openid that LoginUiListener stored, falling back to "0" if none was
                // saved.
                String openId = sp.getStringValue("openid", "0");
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("type", "2");
                param.put("openid", openId);
                param.put("nickname", nickname);
                param.put("headerpic", headerpic);
                // No auth code is sent for this login path; the openid identifies the user.
                param.put("authcode", "");
                mLoginManager.localLogin(param);
            }
        }

        @Override
        public void onError(UiError e) {
            if (!mIsCaneled) {
                Baby56Trace.d(TAG, "errorMsg:" + e.errorMessage
                        + "errorDetail:" + e.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            if (!mIsCaneled) {
                Baby56Trace.d(TAG, "ON_CANCEL");
            }
        }
    }

    /**
     * Chooses between a plain share and a family invite; this affects the image key, the reporting
     * and the invite flow.
     */
    public enum ShareType {
        SHARE, // 分享
        INVITE // 邀请
    }

    /**
     * Shared by all share calls and the listeners; the last writer wins, so overlapping shares see
     * each other's type.
     */
    private ShareType currentType;

    /**
     * 构建QQ空间分享参数
     */
    private Bundle SetQZoneShareBundle(String title, String web_url,
                                       String pic_url, String introduce) {
        // The single image is wrapped in a one-element list under "imageUrl", and a null pic_url
        // is still added as that one element.
        Bundle params = new Bundle();
        params.putString("targetUrl", web_url);
        ArrayList<String> array = new ArrayList<String>();
        array.add(pic_url);
        params.putStringArrayList("imageUrl",
                array);
        params.putString("title", title);
        params.putString("summary", introduce);
        return params;
    }

    /**
     * 构建QQ分享参数，邀请时使用本地图片
     */
    private Bundle SetShareBundle(String title, String web_url, String pic_url,
                                  String introduce) {
        // INVITE puts the value under "imageLocalUrl" as a file path; any other type, including
        // null, puts it under "imageUrl" as a remote URL.
        Bundle params = new Bundle();
        params.putString("targetUrl", web_url);// 跳转URL
        if (currentType == ShareType.INVITE) {
            params.putString("imageLocalUrl", pic_url);
        } else {
            params.putString("imageUrl", pic_url);
        }
        params.putString("title", title);
        params.putString("summary", introduce);
        params.putString("appName", "56宝宝");
        return params;
    }

    /**
     * A success only feeds the share statistic when currentType is SHARE, so invites are not
     * reported; errors always show a toast.
     */
    public class ShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object json) {
            Baby56Trace.d(TAG, "qq 分享=json=" + json);
            if (currentType == ShareType.SHARE) {
                Baby56StatisticUtil.getInstance().reportShare();
            }
        }

        @Override
        public void onError(UiError e) {
            Baby56Trace.d(TAG, "qq 分享=json=" + e);
            Baby56ToastUtils.showShortToast(mContext, "分享失败");
        }

        @Override
        public void onCancel() {
            Baby56Trace.d(TAG, "qq 分享取消");
        }

    }

}
