// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.WeiboMultiMessage, written from the app's callers.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
