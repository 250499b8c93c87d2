package com.meldedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.widget.wheel.Baby56WheelView;
import com.meldedor.module.login.Baby56MobileLoginActivity;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.sdk.Baby56Logger;
import com.meldedor.shadows.ShadowBaby56App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Drives the app as a user would: start it, follow the screens it opens, let time pass. */
public class AppDriver {

    /** Starts the app from its launcher and follows the screens it opens; returns the one on top. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application=" + app.getClass().getName());
        Activity top = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("START top=" + top.getClass().getName() + " texts=" + texts(top.getWindow().getDecorView()));
        return top;
    }

    /** Opens the screen the app last asked for, and any it opens in turn; returns the last one. */
    public static Activity next() {
        return follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Closes the screens still open at the end of a test, so their timers stop posting. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : controllers.values()) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** Opens a screen as another screen of the app would. */
    public static Activity open(Intent intent) {
        return follow(intent);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    /** The lifecycle of a screen this driver opened (to pause or resume it). */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return controllers.get(activity);
    }

    private static Activity follow(Intent intent) {
        Activity top = null;
        while (intent != null) {
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                top = controller.get();
                controllers.put(top, controller);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle(3000);
            System.out.println("START screen=" + top.getClass().getSimpleName());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return top;
    }

    private static final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();

    /** As the system does, creates a service the app started (once a process) and hands it the start. */
    private static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
    }

    /** Lets millis of the main looper's time pass, running what falls due. */
    public static void idle(long millis) {
        startServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // As the system does, a finished screen is destroyed (it stops its timers).
        for (ActivityController<? extends Activity> controller : controllers.values()) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Idles the main looper, in real time too, until done holds (for network replies). */
    public static void waitFor(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Ends this run of the app and starts it again from its stored data, as a new process would. */
    public static void restart() {
        services.clear();
        Baby56Application.getInstance().unInit();
        Baby56Application.getInstance().setLogin(false);
        Baby56Application.getInstance().init();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** From the login screen: signs in with a phone number; asks a code, reads it where the sdk sent it, types it. */
    public static Activity signIn(Activity login, String phone, boolean rightCode) throws Exception {
        login.findViewById(R.id.btn_mobile).performClick();
        Activity mobile = AppDriver.next();
        org.junit.Assert.assertEquals(Baby56MobileLoginActivity.class, mobile.getClass());
        ((EditText) mobile.findViewById(R.id.et_input_mobile)).setText(phone);
        org.junit.Assert.assertTrue(mobile.findViewById(R.id.btn_getcode).isEnabled());
        mobile.findViewById(R.id.btn_getcode).performClick();
        AppDriver.idle(100);
        String code = sentCode(phone);
        if (!rightCode) {
            code = code.equals("000000") ? "111111" : "000000";
        }
        ((EditText) mobile.findViewById(R.id.et_input_code)).setText(code);
        mobile.findViewById(R.id.btn_login).performClick();
        AppDriver.idle(100);
        return mobile;
    }

    /** The last code the sdk wrote to its log for the phone. */
    public static String sentCode(String phone) throws Exception {
        String log = new String(Files.readAllBytes(Paths.get(Baby56Logger.getInstance().getLogPath())),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("authcode " + phone + " (\\d{6})").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** A new user: signs in with a new phone number and creates a baby born on 2015-03-07; returns the main screen. */
    public static Activity newUserWithBaby(String phone, String babyName) throws Exception {
        signIn(start(), phone, true);
        return createFirstBaby(next(), babyName);
    }

    /** From the screen a user without babies gets: creates a boy born on 2015-03-07; returns the main screen. */
    public static Activity createFirstBaby(Activity choice, String babyName) throws Exception {
        choice.findViewById(R.id.image_addbaby).performClick();
        Activity create = next();
        ((EditText) create.findViewById(R.id.editBabyname)).setText(babyName);
        create.findViewById(R.id.rbBoy).performClick();
        create.findViewById(R.id.vgBabyBirthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((Baby56WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(2015 - 1900);
        ((Baby56WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(2);
        ((Baby56WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(6);
        picker.findViewById(R.id.btn_confirm).performClick();
        create.findViewById(R.id.relative_layout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        create.findViewById(R.id.savebaby).performClick();
        idle(100);
        return next();
    }

    /** From the main screen: logs out in the mine tab's settings, signs in with another phone; returns the screen that opens. */
    public static Activity switchUser(Activity main, String phone) throws Exception {
        mineTab(main).findViewById(R.id.top_setting).performClick();
        Activity settings = next();
        settings.findViewById(R.id.setting_login_in_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle(500);
        signIn(next(), phone, true);
        return next();
    }

    /** From the main screen: opens the mine tab, returns its view. */
    public static View mineTab(Activity main) {
        main.findViewById(R.id.btn_tag_mine).performClick();
        idle(100);
        return main.findViewById(R.id.rl_mine_view);
    }

    /**
     * A new user with a baby (newUserWithBaby) who put a photo taken at each of times in the
     * phone's gallery and uploaded them through the feed's camera button; returns the main screen
     * once they are in the feed.
     */
    public static Activity babyWithPhotos(String phone, long... times) throws Exception {
        GalleryDriver.setUp();
        for (int i = 0; i < times.length; i++) {
            GalleryDriver.photo("DCIM/相册/" + i + ".jpg", times[i]);
        }
        Activity main = newUserWithBaby(phone, "小米");
        if (times.length > 0) {
            main.findViewById(R.id.cameraButton).performClick();
            idle(1000);
            // The gallery's folder named 相册 opens at once.
            main.findViewById(R.id.album_button).performClick();
            Activity detail = next();
            ListView days = (ListView) detail.findViewById(R.id.plv_thumb);
            waitFor(5000, () -> days.getChildCount() > 0);
            for (int i = 0; i < days.getCount(); i++) {
                days.setSelection(i);
                idle(100);
                days.getChildAt(i - days.getFirstVisiblePosition()).findViewById(R.id.container_header).performClick();
            }
            detail.findViewById(R.id.btn_upload).performClick();
            waitFor(10000, () -> ShadowBaby56App.store().feeds.size() == times.length);
            idle(3000);
        }
        return main;
    }

    /**
     * Three new users with a baby each: B (user 1), C (user 2), then A, who in the mine tab takes B
     * as his baby's father and C as his friend; B and C accept. Returns A's main screen.
     */
    public static Activity withRelativeAndFriend(String a, String b, String c) throws Exception {
        Activity main = newUserWithBaby(b, "果果");
        main = createFirstBaby(switchUser(main, c), "豆豆");
        main = createFirstBaby(switchUser(main, a), "小米");
        mineTab(main).findViewById(R.id.rl_my_family).performClick();
        next().findViewById(R.id.icon_father).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        idle(100);
        invite(next(), "1");
        mineTab(main).findViewById(R.id.rl_my_friends).performClick();
        next().findViewById(R.id.add_friend_view).performClick();
        invite(next(), "2");
        for (String accepting : new String[] { b, c }) {
            main = switchUser(main, accepting);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            idle(100);
        }
        return switchUser(main, a);
    }

    /** On the screen that adds family or friends: finds the user of that id and sends him the request. */
    private static void invite(Activity add, String id) {
        EditText field = (EditText) add.findViewById(R.id.search_userid_text);
        field.setText(id);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        next().findViewById(R.id.bt_addfriend).performClick();
        next().findViewById(R.id.tv_send).performClick();
        idle(100);
        next();
    }

    /** Hands the result a screen finished with to the screen that asked for it, as the system does. */
    public static void deliverResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle(100);
    }

    /** In the date picker on top: turns the wheels to date (yyyy-MM-dd) and confirms. */
    public static void pickDate(String date) {
        Dialog picker = ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        ((Baby56WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(Integer.parseInt(ymd[0]) - 1900);
        ((Baby56WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(Integer.parseInt(ymd[1]) - 1);
        ((Baby56WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(Integer.parseInt(ymd[2]) - 1);
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    /** The texts a view shows: those of its visible text views. */
    public static List<String> shown(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Puts the QQ app on the phone, among the apps that take shared text (where the app looks for it). */
    public static void installQQ() {
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), qq);
    }
}
