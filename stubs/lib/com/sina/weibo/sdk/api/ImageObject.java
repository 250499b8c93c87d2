// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.ImageObject, written from the app's callers.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {

    /** The image as JPEG bytes, set by setImageObject. */
    public byte[] imageData;

    public void setImageObject(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
