// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.share.BaseRequest, written from the app's callers.
package com.sina.weibo.sdk.api.share;

/** Common base of the requests handed to IWeiboShareAPI.sendRequest. */
public abstract class BaseRequest {
    public String transaction;
}
