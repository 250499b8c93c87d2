// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXAppExtendObject, written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
