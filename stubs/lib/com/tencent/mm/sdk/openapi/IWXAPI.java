// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI, written from the app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq request);

    /**
     * Passes the answer WeChat put in intent to handler; false (and no call) when the intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
