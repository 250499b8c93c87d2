/*
 * Takes a photo through the feed's camera choice and follows the upload bar from its progress text
 * until it clears. It then checks the stored feed: it must point at the taken file, have type 1,
 * and belong to the first stored baby's album.
 */
package com.meldedor.module.feedflow.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Taking a photo with the feed's camera button uploads it to the baby's feed. */
@RunWith(RobolectricTestRunner.class)
public class Baby56UploadChooseViewTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aPhotoTakenWithTheCameraButtonIsUploaded() throws Exception {
        GalleryDriver.setUp();
        final Activity main = GalleryDriver.signInWithBaby("13912340102");
        GalleryDriver.choose(main, R.id.image_button);
        File photo = GalleryDriver.takePhoto(main);
        // The first wait is for the bar to show text and the second for it to clear; the text is
        // checked between them while the single upload is in progress.
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).length() > 0);
        assertEquals("正在上传 (1/1) 点击暂停", GalleryDriver.bar(main));
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).isEmpty());
        Baby56Store.Feed feed = ShadowBaby56App.store().feeds.get(0);
        assertEquals(photo.getPath(), feed.localPath);
        assertEquals(1, feed.type);
        // The album id must equal the id of the first stored baby, the one created at sign-in.
        assertEquals(ShadowBaby56App.store().babies.get(0).id, feed.albumId);
    }
}
