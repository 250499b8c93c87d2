// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX, written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** scene: 0 = chat session, 1 = timeline (the app passes the numbers directly). */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }

    /** WeChat's answer to a message the app sent: errCode 0 when it was sent. */
    public static class Resp extends BaseResp {
        /** The value of {@link #getType()} for these answers. */
        public static final int TYPE = 2;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
