// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.auth.WeiboAuthListener, written from the app's callers.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
