// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX, written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** scene: 0 = chat session, 1 = timeline (the app passes the numbers directly). */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
