// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelpay.PayReq, written from the app's callers.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment the app asks WeChat to make: the fields of the order the server prepared. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    /** Handed back unchanged in the PayResp. */
    public String extData;
}
