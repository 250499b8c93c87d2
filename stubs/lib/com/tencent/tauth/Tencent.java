// Stand-in for the QQ SDK class com.tencent.tauth.Tencent, written from the app's callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login opens the QQ client's sign-in screen for a result, as {@link #setSignedInAccount}'s
 * openid (by default one derived from the app id); its answer reaches the listener through
 * {@link #onActivityResultData}. Shares always succeed, the last one kept for tests
 * ({@link #getLastShare}). Callbacks are posted to the main looper,
 * as a real asynchronous result would be.
 */
public class Tencent {

    private static volatile String signedInAccount;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /** Sets the openid the next logins sign in as; null restores the app-id-derived default. */
    public static void setSignedInAccount(String openid) {
        signedInAccount = openid;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";

    /** The instance whose login is waiting for the client's answer. */
    private static Tencent pendingLogin;

    public void login(Activity activity, String scope, IUiListener listener) {
        pendingLogin = this;
        String account = signedInAccount;
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", token.getAppId())
                .putExtra("openid", account != null ? account : "qq-" + token.getAppId()), REQUEST_LOGIN);
    }

    /** What the QQ client's sign-in screen answers to a login request: the account's openid. */
    public static Intent answer(Intent request) {
        return new Intent().putExtra("openid", request.getStringExtra("openid"));
    }

    /** Hands a login answer to the listener; false when the result is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            final IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return true;
        }
        final String openid = data.getStringExtra("openid");
        final Tencent instance = pendingLogin;
        post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.token.setOpenId(openid);
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", openid);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
        return true;
    }

    private static volatile Bundle lastShare;

    /** What the app last shared to QQ or QZone (targetUrl, title, summary, ...), or null. */
    public static Bundle getLastShare() {
        return lastShare;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        completeEmpty(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        completeEmpty(listener);
    }

    private static void completeEmpty(final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
