// Stand-in for the device's thumbnail loader behind MediaStore.Images/Video.Thumbnails
// .getThumbnail, part of the photo gallery stand-in: it opens the item as "image/*" from the
// gallery (MediaStoreProvider, which makes the thumbnail) as the platform does, and decodes it with
// BitmapFactory, since Robolectric's ImageDecoder cannot read from a file descriptor.
package com.meldedor.gallery;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(className = "android.provider.MediaStore$InternalThumbnails", isInAndroidSdk = false)
public class ShadowInternalThumbnails {

	@Implementation
	protected static Bitmap getThumbnail(ContentResolver cr, Uri uri, int kind, BitmapFactory.Options opts) {
		try {
			AssetFileDescriptor afd = cr.openTypedAssetFile(uri, "image/*", null, null);
			InputStream in = afd.createInputStream();
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
