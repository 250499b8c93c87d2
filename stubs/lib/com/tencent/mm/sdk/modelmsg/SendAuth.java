// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendAuth, written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** WeChat's answer to a sign-in request: on success, code is what the server exchanges. */
    public static class Resp extends BaseResp {
        /** The value of {@link #getType()} for sign-in answers. */
        public static final int TYPE = 1;

        private static final String KEY_CODE = "wxstub.sendauth.code";
        private static final String KEY_STATE = "wxstub.sendauth.state";

        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}
