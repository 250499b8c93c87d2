// Stand-in for the native library libBaby56Sdk.so, part Baby56UserAlbum: personal albums with
// their read and write groups, and album covers, on the store. Written from the app's callers
// (module/useralbum, module/media).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56UserAlbum;

import org.robolectric.annotation.Implements;

@Implements(value = Baby56UserAlbum.class, isInAndroidSdk = false)
public class ShadowBaby56UserAlbum {

	// Album covers.



	// Personal albums.



}
