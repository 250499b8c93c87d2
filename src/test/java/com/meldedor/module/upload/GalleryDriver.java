package com.meldedor.module.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.gallery.MediaStoreProvider;
import com.meldedor.module.upload.activity.Baby56AlbumBucketsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A phone with photos and videos in its gallery, on wifi, with a signed-in user who has a baby. */
public class GalleryDriver {

    /**
     * The phone's storage: one folder for the run, as on a phone (the app keeps its camera folder
     * in a static), emptied for each test.
     */
    private static File storage;

    /** Installs the gallery on empty storage and puts the phone on wifi (a phone starts with mobile data here). */
    public static void setUp() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("baby56-storage").toFile();
        }
        empty(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        MediaStoreProvider.install();
        setNet(ConnectivityManager.TYPE_WIFI);
    }

    private static void empty(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                empty(file);
            }
            file.delete();
        }
    }

    /** Switches the phone's network, as the system announces it. */
    public static void setNet(int type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A call rings or ends, as the system announces it. */
    public static void setCallState(int state) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /** A photo (a JPEG) taken at time ms, at path under the phone's storage (or absolute). */
    public static File photo(String path, long time) throws Exception {
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor((int) time | 0xff000000);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        file.setLastModified(time);
        return file;
    }

    public static File video(String path, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', (byte) time });
        out.close();
        file.setLastModified(time);
        return file;
    }

    /** Signs in a new user, creates a baby and returns the main screen. */
    public static Activity signInWithBaby(String phone) throws Exception {
        AppDriver.signIn(AppDriver.start(), phone, true);
        AppDriver.next().findViewById(R.id.image_addbaby).performClick();
        Activity create = AppDriver.next();
        ((EditText) create.findViewById(R.id.editBabyname)).setText("小米");
        create.findViewById(R.id.rbBoy).performClick();
        create.findViewById(R.id.vgBabyBirthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        create.findViewById(R.id.relative_layout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn6).performClick();
        create.findViewById(R.id.savebaby).performClick();
        AppDriver.idle(100);
        return AppDriver.next();
    }

    /** Taps the feed's camera button, then a choice of the upload chooser once it has come up. */
    public static void choose(Activity main, int choice) {
        main.findViewById(R.id.cameraButton).performClick();
        AppDriver.idle(1000);
        main.findViewById(choice).performClick();
    }

    /** Follows the screens the app opens, waiting for its background work, until one of the class is on top. */
    public static <T extends Activity> T await(Activity top, Class<T> screen) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isInstance(top) && System.currentTimeMillis() < end) {
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                top = AppDriver.next();
            } else {
                AppDriver.idle(50);
                Thread.sleep(20);
            }
        }
        return screen.cast(top);
    }

    /** From the main screen: the gallery's folder list. */
    public static ListView folders(Activity main) throws Exception {
        choose(main, R.id.album_button);
        final ListView list = (ListView) await(AppDriver.next(), Baby56AlbumBucketsActivity.class).findViewById(R.id.plv_album);
        AppDriver.waitFor(5000, () -> list.getChildCount() > 0);
        return list;
    }

    /** Opens a folder of the list; returns its grid screen once it shows the days. */
    public static Activity folder(ListView folders, String name) throws Exception {
        int i = AppDriver.texts(folders).indexOf(name) / 2;
        folders.performItemClick(folders.getChildAt(i), i, 0);
        Activity detail = AppDriver.next();
        final ListView days = (ListView) detail.findViewById(R.id.plv_thumb);
        AppDriver.waitFor(5000, () -> days.getChildCount() > 0);
        AppDriver.idle(100);
        return detail;
    }

    /** The thumbnail at index of the day at row (of the grid screen). */
    public static View thumb(Activity detail, int row, int index) {
        ViewGroup day = (ViewGroup) ((ListView) detail.findViewById(R.id.plv_thumb)).getChildAt(row);
        return ((ViewGroup) day.findViewById(R.id.gv_photos)).getChildAt(index).findViewById(R.id.thumbImage);
    }

    /** Taps a thumbnail on its check mark (top right) or away from it (bottom left). */
    public static void tap(View thumb, boolean check) {
        float x = check ? thumb.getWidth() - 4 : 4;
        float y = check ? 4 : thumb.getHeight() - 4;
        long t = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Answers the camera the app opened: writes a photo where it asked and returns RESULT_OK. */
    public static File takePhoto(Activity main) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = photo(out.getPath(), System.currentTimeMillis());
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return file;
    }

    /** The upload bar's two lines, or "" while it is hidden. */
    public static String bar(Activity main) {
        View bar = main.findViewById(R.id.upload_container);
        return bar.isShown() ? ((TextView) bar.findViewById(R.id.tv_upload_name)).getText() + " "
                + ((TextView) bar.findViewById(R.id.tv_upload_message)).getText() : "";
    }
}
