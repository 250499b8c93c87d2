/*
 * A Robolectric test of a switch to mobile data during an upload. After a WiFi sign-in and the
 * start of an upload, GalleryDriver.setNet moves the device to mobile. The test checks the sdk's
 * net type, finds the visible tip dialog by its text and sees the bar paused. It then confirms
 * that continuing finishes the upload as one feed.
 */
package com.meldedor.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.sdk.Baby56App;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A switch to mobile data during an upload: the sdk is told, the upload waits for the user's word. */
@RunWith(RobolectricTestRunner.class)
public class Baby56NetworkReceiverTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aSwitchToMobileDataShowsTheTipAndTellsTheSdk() throws Exception {
        GalleryDriver.setUp();
        final Activity main = GalleryDriver.signInWithBaby("13912340105");
        // Starting on WiFi makes the later MOBILE check show a real change.
        assertEquals(Baby56App.Baby56NetType.Baby56NetType_WIFI, Baby56App.getInstance().getNetType());
        GalleryDriver.choose(main, R.id.image_button);
        GalleryDriver.takePhoto(main);
        final ProgressBar progress = (ProgressBar) main.findViewById(R.id.pb_upload);
        // Progress above zero proves the upload was running before the switch.
        AppDriver.waitFor(5000, () -> progress.getProgress() > 0);

        GalleryDriver.setNet(ConnectivityManager.TYPE_MOBILE);
        AppDriver.idle(100);
        assertEquals(Baby56App.Baby56NetType.Baby56NetType_MOBILE, Baby56App.getInstance().getNetType());
        Dialog tip = null;
        // Every dialog shown so far is searched, and the last one still showing the mobile-data
        // warning is kept; if there is none, tip stays null and the test fails with a
        // NullPointerException.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains("当前为移动网络，继续上传将消耗流量")) {
                tip = dialog;
            }
        }
        // The upload pauses on its own while the tip waits.
        assertEquals("暂停 (1/1) 点击继续", GalleryDriver.bar(main));

        assertEquals("继续上传", ((TextView) tip.findViewById(R.id.btn_right)).getText().toString());
        tip.findViewById(R.id.btn_right).performClick();
        // After the tip's 继续上传 button is pressed, the bar empties once the upload completes.
        AppDriver.waitFor(5000, () -> GalleryDriver.bar(main).isEmpty());
        assertEquals(1, ShadowBaby56App.store().feeds.size());
    }
}
