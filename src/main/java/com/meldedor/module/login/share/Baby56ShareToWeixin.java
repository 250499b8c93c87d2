/*
 * Drives WeChat login and sharing through the WeChat SDK's IWXAPI. Each entry point calls regToWx
 * first, which recreates the API object for the given context and registers the app id. weixinApi
 * is therefore usable only after one of these has run, and reset() clears it. ShareUrl saves the
 * share type in the "wechat_info" preferences and starts GetBitmapTask, which downloads a resized
 * icon off the UI thread and then sends either a web page or, for invites, an app-extend message
 * carrying a short code. ShareUrlImage instead downloads a full image on a plain thread and sends
 * it as an image message.
 */
package com.meldedor.module.login.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56StringUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby56ShareToWeixin {

    private static final String TAG = "Baby56ShareToWeixin";
    /**
     * Thumbnails are scaled to exactly 150 by 150 pixels, whatever the source aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private Context context;
    private Baby56SharePreferenceUtil sp;
    /**
     * Null until regToWx runs and again after reset(); each call to regToWx replaces it with a new
     * instance.
     */
    public IWXAPI weixinApi;


    public Baby56ShareToWeixin(Context context) {
        this.context = context;
        sp = new Baby56SharePreferenceUtil(context, "wechat_info");
    }

    /**
     * 登录
     *
     * @param context
     */
    public void loginWeChat(Context context) {
        // Registration runs first because sendReq needs weixinApi. The request asks for the
        // snsapi_userinfo scope with the fixed state "56baby".
        regToWx(context);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "56baby";
        weixinApi.sendReq(req);
    }

    /**
     * 注册微信
     *
     * @param context
     */
    private void regToWx(Context context) {

        weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        weixinApi.registerApp("YOUR_WECHAT_APP_ID");
        // A missing WeChat app only triggers a toast and a trace; callers still go on and send
        // their request.
        if (weixinApi.isWXAppInstalled()) {
            Baby56Trace.d(TAG, "========weixin=========1");
        } else {
            Baby56ToastUtils.showShortToast(context, "请先安装微信客户端再使用微信登录");
            Baby56Trace.d(TAG, "========weixin=========2");
        }
    }

    /**
     * Downloads on the calling thread and keeps the result only in the bitmap field; the returned
     * bitmap is discarded.
     */
    public void preShare(String iconUrl) {
        returnBitMap(iconUrl);
    }

    /**
     * Holds the most recent returnBitMap result, shared by every caller of that method.
     */
    private Bitmap bitmap = null;

    /**
     * 微信分享
     *
     * @param webUrl
     * @param title
     * @param content
     * @param iconUrl
     * @param isCircle
     * @param shareType
     */
    public void ShareUrl(final String webUrl, final String title,
                         final String content, final String iconUrl,
                         final boolean isCircle, ShareType shareType) {
        // Stored before the task starts, because onPostExecute reads currentType to choose between
        // the invite and web-page paths.
        currentType = shareType;
        if (currentType == ShareType.SHARE) {
            sp.writeStringValue("sharetype", "分享");
        } else {
            sp.writeStringValue("sharetype", "邀请");
        }
        Baby56Trace.d(TAG, "iconUrl==" + iconUrl);
        regToWx(context);
        // Requests a 200 by 200 resized variant of the icon, which sendMessageToWX uses as the
        // thumbnail.
        String url = Baby56StringUtils.getResizeImageUrl(iconUrl, "/cut@m=resize,w=200,h=200");
        Baby56Trace.d(TAG, "iconUrl url==" + url);
        GetBitmapTask getBitmapTask = new GetBitmapTask(url, webUrl, title,
                content, isCircle);
        getBitmapTask.execute();
    }

    class GetBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        boolean isCircle;
        private String webUrl;
        private String title;
        private String content;

        public GetBitmapTask(String url, String webUrl, String title,
                             String content, boolean isCircle) {
            this.url = url;
            this.webUrl = webUrl;
            this.title = title;
            this.content = content;
            this.isCircle = isCircle;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            // Returns null for an empty URL or a failed download; sendMessageToWX then falls back
            // to the bundled logo.
            return returnBitMap(url);
        }

        @Override
        protected void onPostExecute(final Bitmap bitmapBig) {
            // The invite path needs both an InviteInfo from getInviteInfo and the INVITE type;
            // INVITE without InviteInfo falls back to a web-page share.
            if (mInviteInfo != null && currentType == ShareType.INVITE) {
                JSONObject json = new JSONObject();
                try {
                    json.put("familyid", mInviteInfo.getFamilyId());
                    json.put("familyrole", mInviteInfo.getFaillyRole());
                    json.put("userid", mInviteInfo.getUserId());
                    json.put("nickname", mInviteInfo.getNickName());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String infoJson = json.toString();
                Baby56App.getInstance().getShortUrl(Uri.encode(infoJson), new Baby56App.Baby56AppListener() {
                    @Override
                    public void onGetShortUrl(String url, Baby56Result result) {
                        // On failure no message is sent and no feedback is shown.
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            WXAppExtendObject extend = new WXAppExtendObject();
                            // For invites the short code is carried as extInfo on an app-extend
                            // object instead of a web page URL.
                            extend.extInfo = url;
                            sendMessageToWX(extend, title, content, isCircle, bitmapBig);
                        }

                    }
                });
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webUrl;
                sendMessageToWX(webpage, title, content, isCircle, bitmapBig);
            }
        }
    }

    private void sendMessageToWX(WXMediaMessage.IMediaObject arg0,
                                 String title, String content, boolean isCircle, Bitmap bitmapBig) {
        WXMediaMessage msg = new WXMediaMessage(arg0);
        msg.title = title;
        msg.description = content;
        // With no downloaded icon, the bundled logo is scaled to the thumbnail size; if that
        // fails, the message is sent without a thumbnail.
        if (bitmapBig == null) {
            InputStream is = null;
            Bitmap bmp = null;
            try {
                is = context.getAssets().open("logo.png");
                bmp = BitmapFactory.decodeStream(is);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                        THUMB_SIZE, true);
                bmp.recycle();
                msg.setThumbImage(thumbBmp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            msg.setThumbImage(bitmapBig);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // isCircle selects scene 1 (timeline) when true, otherwise scene 0 (chat).
        req.scene = isCircle ? 1 : 0;
        boolean result = weixinApi.sendReq(req);
        // The share is reported as soon as the request is sent, whatever sendReq returned.
        Baby56StatisticUtil.getInstance().reportShare();
        // The downloaded icon is recycled here, so callers must not reuse that bitmap afterwards.
        if (bitmapBig != null) {
            bitmapBig.recycle();
        }
        Baby56Trace.d(TAG, "微信分享==" + result);
    }

    /**
     * An empty URL returns null without touching the shared field; any failure sets the field to
     * null. Otherwise the decoded bitmap is stored in the field and returned.
     */
    public Bitmap returnBitMap(String url) {
        Baby56Trace.d(TAG, "bitmap url===" + url);
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            Baby56Trace.d(TAG, "===exc");
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 分享图片
     *
     * @param context
     * @param imageUrl 图片路径
     */
    public void ShareUrlImage(Context context, String imageUrl, boolean isCircle) {

        ShareTask shareTask = new ShareTask(context, imageUrl, isCircle);
        // Runs on a plain thread with no UI callback, so failures are only printed.
        new Thread(shareTask).start();
    }

    class ShareTask implements Runnable {

        private Context context;

        private boolean isCircle;
        private String url;

        public ShareTask(Context context, String url, boolean isCircle) {
            this.url = url;
            this.context = context;
            this.isCircle = isCircle;
        }

        @Override
        public void run() {
            try {
                regToWx(context);
                InputStream in = new URL(url).openStream();
                Bitmap bmp;
                try {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even if decoding throws.
                    in.close();
                }
                WXImageObject imageObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                        THUMB_SIZE, true);
                msg.setThumbImage(thumbBmp);
                // The full bitmap has already been handed to WXImageObject and scaled into the
                // thumbnail before it is recycled.
                bmp.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Produces "img" followed by the current milliseconds.
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isCircle ? 1 : 0;
                weixinApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null type yields the bare millisecond value; otherwise the type is used as a prefix.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public enum ShareType {
        SHARE, // 分享
        INVITE // 邀请
    }

    /**
     * The next login or share call rebuilds and re-registers the API through regToWx.
     */
    public void reset() {

        weixinApi = null;
    }

    private ShareType currentType;

    /**
     * 邀请信息
     */
    public class InviteInfo {
        private int familyId;
        private int faillyRole;
        private int userId;
        private String nickName;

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

        public int getFaillyRole() {
            return faillyRole;
        }

        public void setFaillyRole(int faillyRole) {
            this.faillyRole = faillyRole;
        }

    }

    /**
     * 邀请信息
     */
    private InviteInfo mInviteInfo;

    /**
     * Created lazily so callers can fill it through setters. Unset numbers stay 0, and a null
     * nickName is left out of the invite JSON, because JSONObject.put with null removes the key.
     */
    public InviteInfo getInviteInfo() {
        if (mInviteInfo == null) {
            mInviteInfo = new InviteInfo();
        }
        return mInviteInfo;
    }

}
