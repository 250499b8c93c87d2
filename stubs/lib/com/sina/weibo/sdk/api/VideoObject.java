// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.VideoObject, written from the app's callers.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
}
