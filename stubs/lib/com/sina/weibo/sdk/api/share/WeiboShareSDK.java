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
 * The returned API acts as an installed, up-to-date Weibo client: requests are accepted, a
 * share-time authorization (empty token) completes with a fresh token, and every intent handed
 * to handleWeiboResponse is answered with a successful share result. Callbacks are posted to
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
                post(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse response = new BaseResponse();
                        response.errCode = WBConstants.ErrorCode.ERR_OK;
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
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                if ((token == null || token.length() == 0) && listener != null) {
                    new SsoHandler(activity, authInfo).authorize(listener);
                }
                return true;
            }
        };
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
