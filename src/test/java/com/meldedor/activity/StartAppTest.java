package com.meldedor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.module.login.Baby56LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the Application from the manifest, then the launcher activity, following each screen
 * it starts with the main looper idled. Run alone it is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Starts the app as the phone would and returns the activity left on top. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application=" + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        while (intent != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("START screen=" + top.getClass().getSimpleName());
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("START top=" + top.getClass().getName() + " texts=" + texts(top.getWindow().getDecorView()));
        return top;
    }

    static List<String> texts(View view) {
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

    @Test
    public void aNewUserReachesLoginWithItsIntroPages() {
        assertEquals(Baby56Application.class, RuntimeEnvironment.getApplication().getClass());
        Activity top = start();
        assertEquals(Baby56LoginActivity.class, top.getClass());
        ViewPager intro = (ViewPager) top.findViewById(R.id.vp_login_show);
        assertEquals(4, intro.getAdapter().getCount());
    }
}
