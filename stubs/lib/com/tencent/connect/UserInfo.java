// Stand-in for the QQ SDK class com.tencent.connect.UserInfo, written from the app's callers.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers with a profile derived from the token's openid, or an error before any login. */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openid = token.getOpenId();
                if (openid == null) {
                    UiError error = new UiError();
                    error.errorMessage = "not signed in";
                    error.errorDetail = "getUserInfo called before login completed";
                    listener.onError(error);
                    return;
                }
                // This stub builds the profile from the openid instead of requesting it from QQ's
                // servers, as the real SDK does.
                JSONObject profile = new JSONObject();
                try {
                    profile.put("nickname", "QQ user " + openid);
                    profile.put("figureurl_qq_2", "https://qq.example/avatar/" + openid + "/100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}
