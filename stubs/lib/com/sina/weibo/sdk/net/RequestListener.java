// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.net.RequestListener, written from the app's callers.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
