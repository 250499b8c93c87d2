/*
 * Drives the feed's upload bar end to end under Robolectric. GalleryDriver signs in a user with a
 * baby and takes a photo, and the test waits until the progress bar moves. A tap on the bar pauses
 * the upload, and the progress stays frozen through a delete dialog that is cancelled. A second
 * tap resumes it, and a confirmed delete then leaves the bar empty and the store with no feeds.
 */
package com.meldedor.module.upload.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The upload bar of the feed: a tap pauses or resumes the upload, its delete button ends it. */
@RunWith(RobolectricTestRunner.class)
public class Baby56UploadViewTest {
    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void anUploadIsPausedResumedAndDeletedFromTheBar() throws Exception {
        GalleryDriver.setUp();
        final Activity main = GalleryDriver.signInWithBaby("13912340103");
        GalleryDriver.choose(main, R.id.image_button);
        GalleryDriver.takePhoto(main);
        final ProgressBar progress = (ProgressBar) main.findViewById(R.id.pb_upload);
        // The test waits for progress above zero so that the freeze check below can't pass on a
        // bar that never started.
        AppDriver.waitFor(5000, () -> progress.getProgress() > 0);

        main.findViewById(R.id.upload_container).performClick();
        AppDriver.idle(100);
        assertEquals("暂停 (1/1) 点击继续", GalleryDriver.bar(main));
        // The value is sampled after the pause and compared after idling 3000, so any upload work
        // still running would show as a change.
        int paused = progress.getProgress();
        AppDriver.idle(3000);
        assertEquals(paused, progress.getProgress());
        main.findViewById(R.id.iv_upload_btn).performClick();
        // Cancelling the delete dialog must leave both the paused label and the progress
        // untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_btm_dlg_cancel).performClick();
        AppDriver.idle(3000);
        assertEquals("暂停 (1/1) 点击继续", GalleryDriver.bar(main));
        assertEquals(paused, progress.getProgress());

        main.findViewById(R.id.upload_container).performClick();
        // Waiting for progress past the paused value proves the upload really resumed, not just
        // that its label changed; paused is never reassigned, so the lambda may capture it.
        AppDriver.waitFor(5000, () -> progress.getProgress() > paused);
        assertEquals("正在上传 (1/1) 点击暂停", GalleryDriver.bar(main));

        main.findViewById(R.id.iv_upload_btn).performClick();
        // dlg_btn1 confirms the delete, unlike the cancel button used above.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(3000);
        assertEquals("", GalleryDriver.bar(main));
        // An empty bar and an empty feed list show the upload was dropped, not finished.
        assertTrue(ShadowBaby56App.store().feeds.isEmpty());
    }
}
