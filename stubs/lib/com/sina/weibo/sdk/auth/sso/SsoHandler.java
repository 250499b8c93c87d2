// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler, written from the app's callers.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * authorize succeeds at once (posted to the main looper) with a token for a uid derived from
 * the app key, so no activity result is involved.
 */
public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final long uid = 1000000000L + (authInfo.getAppKey().hashCode() & 0x7fffffffL) % 1000000000L;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("uid", String.valueOf(uid));
                values.putString("access_token", "weibo-token-" + uid);
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in has already answered in authorize; nothing is left to deliver. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
