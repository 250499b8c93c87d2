// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.api.share.IWeiboHandler, written from the app's callers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
