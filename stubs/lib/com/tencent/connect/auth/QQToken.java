// Stand-in for the QQ SDK class com.tencent.connect.auth.QQToken, written from the app's callers.
package com.tencent.connect.auth;

/** Carries the signed-in openid from Tencent.login to UserInfo; the app only passes it along. */
public class QQToken {

    private final String appId;
    private volatile String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
