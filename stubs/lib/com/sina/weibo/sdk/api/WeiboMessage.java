// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.WeiboMessage, written from the app's callers.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
