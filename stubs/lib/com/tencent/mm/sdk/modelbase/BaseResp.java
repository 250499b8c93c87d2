// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp, written from the app's callers.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Common base of the answers WeChat sends back to the app's WXEntryActivity. errCode 0 means
 * success. toBundle/fromBundle carry a response through the extras of that activity's intent.
 */
public abstract class BaseResp {

    private static final String KEY_ERR_CODE = "wxstub.resp.errCode";
    private static final String KEY_ERR_STR = "wxstub.resp.errStr";
    private static final String KEY_TRANSACTION = "wxstub.resp.transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    /** Which kind of request this answers; each subclass has its own number. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
