// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.MusicObject, written from the app's callers.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
}
