// Stand-in for the Weibo SDK class com.sina.weibo.sdk.openapi.UsersAPI, written from the app's callers.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/** show answers (on the main looper) with a profile derived from the uid asked for. */
public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = new JSONObject();
                try {
                    user.put("id", uid);
                    user.put("name", "weibo_user_" + uid);
                    user.put("avatar_large", "https://weibo.example/avatar/" + uid + "/180");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(user.toString());
            }
        });
    }
}
