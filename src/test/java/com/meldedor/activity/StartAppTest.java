package com.meldedor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.module.login.Baby56LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the Application from the manifest, then the launcher activity, following each screen
 * it starts with the main looper idled. Run alone it is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aNewUserReachesLoginWithItsIntroPages() {
        assertEquals(Baby56Application.class, RuntimeEnvironment.getApplication().getClass());
        Activity top = AppDriver.start();
        assertEquals(Baby56LoginActivity.class, top.getClass());
        ViewPager intro = (ViewPager) top.findViewById(R.id.vp_login_show);
        assertEquals(4, intro.getAdapter().getCount());
    }
}
