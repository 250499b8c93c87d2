// Stand-in for the Weibo SDK class com.sina.weibo.sdk.exception.WeiboException, written from the app's callers.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
