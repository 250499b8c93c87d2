// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq, written from the app's callers.
package com.tencent.mm.sdk.modelbase;

/** Common base of the requests handed to IWXAPI.sendReq. */
public abstract class BaseReq {
    public String transaction;
}
