// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.share.BaseResponse, written from the app's callers.
package com.sina.weibo.sdk.api.share;

/** errCode is one of WBConstants.ErrorCode. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
