/*
 * Feeds QR codes to the scanner screen without a real camera. Robolectric's shadow camera is given
 * a back-facing camera, and the preview surface's callbacks are fired by hand. A synthetic preview
 * frame rendered from an encoded QR bitmap is then pushed through the camera's preview callback.
 * One test encodes the app's own card for another user and expects that user's search result
 * screen; the other encodes a plain URL and expects a refusal toast with the scanner left open.
 * openScanner must run before showToCamera, because the latter reads the camera that CameraManager
 * opened.
 */
package com.meldedor.module.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.mine.activity.Baby56SearchFriendUIDResultActivity;
import com.meldedor.module.qrcode.zxing.camera.CameraManager;
import com.meldedor.module.qrcode.zxing.encoding.EncodingHandler;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Scanning a user's QR code to add him as a friend. */
@RunWith(RobolectricTestRunner.class)
public class Baby56CaptureActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** From the screen a new user lands on: opens the scanner from "add friend", the camera's preview running. */
    private static Activity openScanner(Activity choice) throws Exception {
        // Registering camera 0 as back-facing gives the shadow camera service a camera for the
        // scanner to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        choice.findViewById(R.id.image_addfriend).performClick();
        AppDriver.next().findViewById(R.id.rl_scan_qrcode).performClick();
        Activity scanner = AppDriver.next();
        assertEquals(Baby56CaptureActivity.class, scanner.getClass());
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Fake holders never create a surface themselves, so each registered callback's
        // surfaceCreated is called directly; whatever the scanner starts there runs only because
        // of this loop.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    /** Shows the image to the camera: one NV21 preview frame of it, in grey. */
    private static void showToCamera(Bitmap image) throws Exception {
        // The camera is read from CameraManager's private field named "camera" by reflection, so
        // renaming that field breaks this helper.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds width×height luminance bytes followed by a half-size block of
        // interleaved chroma, hence 3/2 of the pixel count; a 640×480 preview gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 128 makes the chroma neutral, so the frame decodes as grey; only the
        // luminance plane is overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        // The code is scaled to a square 40 pixels smaller than the preview's shorter side and
        // drawn 20 pixels in, leaving a white margin; for example, a 640×480 preview gets a
        // 440×440 code covering x and y from 20 to 459.
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.min(size.width, size.height) - 40,
                Math.min(size.width, size.height) - 40, false);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int inX = x - 20, inY = y - 20;
                boolean inside = inX >= 0 && inY >= 0 && inX < scaled.getWidth() && inY < scaled.getHeight();
                int pixel = inside ? scaled.getPixel(inX, inY) : Color.WHITE;
                // Luminance is the plain average of red, green and blue, which is enough for black
                // and white modules.
                frame[y * size.width + x] = (byte) ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3);
            }
        }
        // The toast count taken before the frame lets the wait end on either outcome, a newly
        // started activity or a new toast, within 5 seconds.
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(camera).invokePreviewCallback(frame);
        AppDriver.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void scanningAUsersCodeOpensHisSearchResult() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13900000011", "小米");
        // The first account's id is read before switching users, because this is the id the card
        // encodes.
        int userB = Baby56User.getInstance().getUserId();
        String card = Baby56App.getInstance().generateQRCodeContent(new Baby56App.Baby56QRCodeInfo(1, userB));
        Bitmap code = EncodingHandler.createQRCode(card, 400);
        openScanner(AppDriver.switchUser(main, "13900000012"));
        showToCamera(code);
        Activity result = AppDriver.next();
        assertEquals(Baby56SearchFriendUIDResultActivity.class, result.getClass());
        // The extra defaults to 0 if missing, so a result screen started without friend_id fails
        // here.
        assertEquals(userB, result.getIntent().getIntExtra("friend_id", 0));
    }

    @Test
    public void aCodeThatIsNotTheAppsIsRefused() throws Exception {
        AppDriver.signIn(AppDriver.start(), "13900000013", true);
        Activity scanner = openScanner(AppDriver.next());
        showToCamera(EncodingHandler.createQRCode("http://example.org/", 400));
        assertEquals(scanner.getString(R.string.qrcode_unknown_qrcode), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
