// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest, written from the app's callers.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
