// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.BaseMediaObject, written from the app's callers.
package com.sina.weibo.sdk.api;

/** Common type of the objects a Weibo message carries in its media slots. */
public abstract class BaseMediaObject {
}
