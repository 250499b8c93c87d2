// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.TextObject, written from the app's callers.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
