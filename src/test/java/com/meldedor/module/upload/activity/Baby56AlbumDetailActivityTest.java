/*
 * Sets up a gallery with three items in a DCIM folder and one in Download, then signs in a user
 * with a baby. It uploads both items of one day from the folder's grid through the preview screen.
 * It follows the upload bar on the main screen through both items until the bar hides, then checks
 * the two feeds written to the store and the feed's day summary. Reopening the same folder shows
 * that an uploaded item can no longer enable upload and that its preview is marked as uploaded.
 */
package com.meldedor.module.upload.activity;

import static com.meldedor.module.upload.GalleryDriver.tap;
import static com.meldedor.module.upload.GalleryDriver.thumb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** Uploading photos and videos from the phone's gallery to the baby's feed. */
@RunWith(RobolectricTestRunner.class)
public class Baby56AlbumDetailActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aPhotoAndAVideoOfADayAreCheckedPreviewedUploadedAndThenMarkedAsUploaded() throws Exception {
        GalleryDriver.setUp();
        // GregorianCalendar months count from 0, so 10 is November and 9 is October; these become
        // the days 2023年11月15日 and 2023年10月01日 expected below.
        GalleryDriver.photo("DCIM/宝宝/a.jpg", new GregorianCalendar(2023, 10, 15, 10, 0).getTimeInMillis());
        GalleryDriver.video("DCIM/宝宝/b.mp4", new GregorianCalendar(2023, 10, 15, 11, 0).getTimeInMillis());
        GalleryDriver.photo("DCIM/宝宝/c.jpg", new GregorianCalendar(2023, 9, 1, 9, 0).getTimeInMillis());
        GalleryDriver.photo("Download/d.jpg", new GregorianCalendar(2023, 9, 2, 9, 0).getTimeInMillis());
        Activity main = GalleryDriver.signInWithBaby("13912340101");

        ListView folders = GalleryDriver.folders(main);
        // Each folder row shows a name and an item count, so the texts include 宝宝 with (3) and
        // Download with (1).
        assertTrue(AppDriver.texts(folders).containsAll(Arrays.asList("宝宝", "(3)", "Download", "(1)")));
        Activity detail = GalleryDriver.folder(folders, "宝宝");
        ListView days = (ListView) detail.findViewById(R.id.plv_thumb);
        // Days are listed newest first, one row per date, with the two November items sharing the
        // first row.
        assertEquals(Arrays.asList("2023年11月15日", "2023年10月01日"), AppDriver.texts(days));
        assertFalse(detail.findViewById(R.id.btn_upload).isEnabled());
        // Tapping the check-mark corner of both items of the first day selects them, which enables
        // upload and sets the count to 2.
        tap(thumb(detail, 0, 0), true);
        tap(thumb(detail, 0, 1), true);
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_upload_count)).getText().toString());

        detail.findViewById(R.id.btn_preview).performClick();
        Activity preview = AppDriver.next();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_evp)).getAdapter().getCount());
        preview.findViewById(R.id.btn_upload).performClick();
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).length() > 0);
        assertTrue(detail.isFinishing());
        // While uploading, the bar names the first of the two items and offers pausing on tap.
        assertEquals("正在上传 (1/2) 点击暂停", GalleryDriver.bar(main));
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).startsWith("正在上传 (2/2)"));
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).isEmpty());
        List<Baby56Store.Feed> feeds = ShadowBaby56App.store().feeds;
        assertEquals(2, feeds.size());
        // Feeds are stored newest first: the 11:00 video as type 2 before the 10:00 photo as type
        // 1, with feedTime written as yyyyMMddHHmmss.
        assertEquals("2 20231115110000", feeds.get(0).type + " " + feeds.get(0).feedTime);
        assertEquals("1 20231115100000", feeds.get(1).type + " " + feeds.get(1).feedTime);
        // Idling 3000 ms gives the feed time to refresh before its texts are read.
        AppDriver.idle(3000);
        List<String> feedTexts = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(feedTexts.toString(), feedTexts.containsAll(Arrays.asList("2023.11.15", "1张", "1段")));

        detail = GalleryDriver.folder(GalleryDriver.folders(main), "宝宝");
        // Both items of that day have been uploaded, so checking one leaves upload disabled.
        tap(thumb(detail, 0, 1), true);
        assertFalse(detail.findViewById(R.id.btn_upload).isEnabled());
        // Tapping away from the check mark opens the preview instead of selecting, and its title
        // bar shows the item as uploaded.
        tap(thumb(detail, 0, 1), false);
        preview = AppDriver.next();
        assertTrue(AppDriver.texts(preview.findViewById(R.id.layout_titlebar)).contains("已上传"));
    }
}
