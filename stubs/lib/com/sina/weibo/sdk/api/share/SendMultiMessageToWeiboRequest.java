// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest, written from the app's callers.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
