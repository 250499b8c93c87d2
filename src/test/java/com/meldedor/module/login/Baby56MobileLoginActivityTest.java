/*
 * Robolectric tests that drive the app through AppDriver from its first screen into the phone-code
 * sign-in. Each test then checks which screen comes next, which screens are finishing, and what
 * the shared Baby56User singleton holds. The last argument of AppDriver.signIn chooses whether the
 * code is accepted. closeAll after each test keeps screens from carrying into the next one.
 */
package com.meldedor.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.meldedor.AppDriver;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.sdk.Baby56User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Signing in with a phone number and the code the sdk sends for it. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MobileLoginActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * One number serves every test here, since each test signs it in as a new user from a fresh
     * start.
     */
    static final String PHONE = "13912345678";

    @Test
    public void aNewUserSignsInWithAPhoneCodeAndIsOfferedToCreateABaby() throws Exception {
        Activity login = AppDriver.start();
        // With true the code is accepted, so the sign-in completes and moves on.
        Activity mobile = AppDriver.signIn(login, PHONE, true);
        // A new user has no baby yet, so the next started screen is the baby-creation one, and
        // both sign-in screens finish behind it.
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.next().getClass());
        assertTrue(mobile.isFinishing());
        assertTrue(login.isFinishing());
        // A signed-in user has a nonzero id, and the phone number is kept as the user info's open
        // id.
        assertNotEquals(0, Baby56User.getInstance().getUserId());
        assertEquals(PHONE, Baby56User.getInstance().getUserInfo().getOpenId());
    }

    @Test
    public void aWrongCodeFailsWithTheSdksMessageAndStaysOnTheLoginScreen() throws Exception {
        Activity mobile = AppDriver.signIn(AppDriver.start(), PHONE, false);
        // The regex checks only the fixed "登录失败，" prefix and that at least one more character
        // follows, whatever text the sdk returns.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("登录失败，.+"));
        assertFalse(mobile.isFinishing());
        // No activity was started, and the user id stays 0, the value for nobody signed in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, Baby56User.getInstance().getUserId());
    }

    @Test
    public void aRestartWithAStoredUserSignsInWithTheTokenAndChecksTheAlbums() throws Exception {
        AppDriver.signIn(AppDriver.start(), PHONE, true);
        // Takes the baby-creation screen off the queue so the restart begins from an empty one.
        AppDriver.next();
        int userId = Baby56User.getInstance().getUserId();
        // After the restart, start() lands straight on baby creation without the login screens,
        // and the id matches the one from before.
        AppDriver.restart();
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.start().getClass());
        assertEquals(userId, Baby56User.getInstance().getUserId());
    }
}
