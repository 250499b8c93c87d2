// Stand-in for the QQ SDK class com.tencent.tauth.Tencent, written from the app's callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No QQ client is involved: login signs in at once as {@link #setSignedInAccount}'s openid (by
 * default one derived from the app id) and shares always succeed. Every callback is posted to
 * the main looper, as a real asynchronous result would be.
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

    public void login(Activity activity, String scope, final IUiListener listener) {
        String account = signedInAccount;
        final String openid = account != null ? account : "qq-" + token.getAppId();
        post(new Runnable() {
            @Override
            public void run() {
                token.setOpenId(openid);
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", openid);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        completeEmpty(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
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
