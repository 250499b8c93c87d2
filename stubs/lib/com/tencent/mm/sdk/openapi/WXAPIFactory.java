// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory, written from the app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The returned API reports WeChat as installed and accepts every request without sending it
 * anywhere; the last request is kept for tests to read through {@link #getLastRequest()}.
 */
public final class WXAPIFactory {

    private static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq request) {
                lastRequest = request;
                return true;
            }
        };
    }

    /** The request most recently passed to sendReq on any API from this factory, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
