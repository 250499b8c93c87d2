// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXImageObject, written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    /** The image as PNG bytes, taken at construction because the caller recycles the bitmap. */
    public final byte[] imageData;

    public WXImageObject(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
