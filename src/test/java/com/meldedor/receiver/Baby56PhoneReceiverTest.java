/*
 * A Robolectric test in which GalleryDriver.setCallState feeds phone call states during an upload.
 * A ringing call must pause the upload and freeze its progress. A return to idle must resume the
 * upload until it finishes as one feed.
 */
package com.meldedor.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A phone call pauses the uploads; hanging up resumes them. */
@RunWith(RobolectricTestRunner.class)
public class Baby56PhoneReceiverTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aCallPausesTheUploadAndHangingUpResumesIt() throws Exception {
        GalleryDriver.setUp();
        final Activity main = GalleryDriver.signInWithBaby("13912340104");
        GalleryDriver.choose(main, R.id.image_button);
        GalleryDriver.takePhoto(main);
        final ProgressBar progress = (ProgressBar) main.findViewById(R.id.pb_upload);
        // Progress above zero makes the freeze check meaningful.
        AppDriver.waitFor(5000, () -> progress.getProgress() > 0);

        GalleryDriver.setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppDriver.idle(100);
        assertEquals("暂停 (1/1) 点击继续", GalleryDriver.bar(main));
        final int paused = progress.getProgress();
        AppDriver.idle(3000);
        // Progress is sampled after the pause and is unchanged after idling 3000.
        assertEquals(paused, progress.getProgress());

        GalleryDriver.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Progress past the paused value proves the upload resumed, rather than just its label
        // changing.
        AppDriver.waitFor(5000, () -> progress.getProgress() > paused);
        assertEquals("正在上传 (1/1) 点击暂停", GalleryDriver.bar(main));
        // An empty bar and one stored feed show the upload completed.
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).isEmpty());
        assertEquals(1, ShadowBaby56App.store().feeds.size());
    }
}
