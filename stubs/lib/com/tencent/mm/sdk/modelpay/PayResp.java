// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelpay.PayResp, written from the app's callers.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq: errCode 0 paid, -2 the user backed out, other failed. */
public class PayResp extends BaseResp {
    /** The value of {@link #getType()} for pay answers. */
    public static final int TYPE = 5;

    private static final String KEY_EXT_DATA = "wxstub.pay.extData";

    /** The request's extData. */
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_EXT_DATA, extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        extData = bundle.getString(KEY_EXT_DATA);
    }
}
