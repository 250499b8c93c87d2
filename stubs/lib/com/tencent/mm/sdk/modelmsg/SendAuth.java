// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendAuth, written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
