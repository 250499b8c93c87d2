// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.share.WeiboShareSDK, written from the app's callers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * The returned API acts as an installed, up-to-date Weibo client: requests are posted at once, a
 * share-time authorization (empty token) completes with a fresh token, and the result goes back
 * to the sending activity in an intent that handleWeiboResponse reads. Callbacks are posted to
 * the main looper.
 */
public final class WeiboShareSDK {

    /** The API level the stand-in client reports; high enough for multi-message sharing. */
    private static final int SUPPORTED_API = 10351 + 1;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public void handleWeiboResponse(Intent intent, final IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
                    return;
                }
                final BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(KEY_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                response.errMsg = intent.getStringExtra(KEY_ERR_MSG);
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(response);
                    }
                });
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORTED_API;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                answer(activity, request);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                if ((token == null || token.length() == 0) && listener != null) {
                    new SsoHandler(activity, authInfo).authorize(listener);
                }
                answer(activity, request);
                return true;
            }
        };
    }

    private static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    private static final String KEY_ERR_MSG = "_weibo_resp_errstr";
    private static volatile BaseRequest lastRequest;

    /** The request the app last sent to Weibo, or null. */
    public static BaseRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * The message is posted: Weibo returns to the activity that sent it, starting it again
     * (FLAG_ACTIVITY_SINGLE_TOP) with the result in its extras, for handleWeiboResponse.
     */
    private static void answer(Activity activity, BaseRequest request) {
        lastRequest = request;
        activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(KEY_ERR_CODE, WBConstants.ErrorCode.ERR_OK));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
