// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.AuthInfo, written from the app's callers.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    /** Read by the stand-in SsoHandler to derive the account it signs in as. */
    public String getAppKey() {
        return appKey;
    }

    public Bundle getAuthBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        bundle.putString("redirect_uri", redirectUrl);
        bundle.putString("scope", scope);
        return bundle;
    }
}
