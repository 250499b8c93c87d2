// Stand-in for the native library libBaby56Sdk.so, part Baby56FeedStream: a baby album's feed of
// days and the upload tasks that fill it, on the store's feed items. Written from the app's
// callers (module/feedflow, module/upload, module/media).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56FeedStream;

import org.robolectric.annotation.Implements;

@Implements(value = Baby56FeedStream.class, isInAndroidSdk = false)
public class ShadowBaby56FeedStream {

	// The feed of days.



	// Upload tasks.



}
