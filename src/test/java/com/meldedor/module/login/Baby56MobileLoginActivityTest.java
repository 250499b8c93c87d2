package com.meldedor.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.sdk.Baby56Logger;
import com.meldedor.sdk.Baby56User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signing in with a phone number and the code the sdk sends for it. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MobileLoginActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    static final String PHONE = "13912345678";

    /** From the login screen: asks a code for the phone, reads it where the sdk sent it, types it. */
    static Activity signIn(Activity login, boolean rightCode) throws Exception {
        login.findViewById(R.id.btn_mobile).performClick();
        Activity mobile = AppDriver.next();
        assertEquals(Baby56MobileLoginActivity.class, mobile.getClass());
        ((EditText) mobile.findViewById(R.id.et_input_mobile)).setText(PHONE);
        mobile.findViewById(R.id.btn_getcode).performClick();
        AppDriver.idle(100);
        String code = sentCode(PHONE);
        if (!rightCode) {
            code = code.equals("000000") ? "111111" : "000000";
        }
        ((EditText) mobile.findViewById(R.id.et_input_code)).setText(code);
        mobile.findViewById(R.id.btn_login).performClick();
        AppDriver.idle(100);
        return mobile;
    }

    /** The last code the sdk wrote to its log for the phone. */
    static String sentCode(String phone) throws Exception {
        String log = new String(Files.readAllBytes(Paths.get(Baby56Logger.getInstance().getLogPath())),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("authcode " + phone + " (\\d{6})").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void aNewUserSignsInWithAPhoneCodeAndIsOfferedToCreateABaby() throws Exception {
        Activity login = AppDriver.start();
        Activity mobile = signIn(login, true);
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.next().getClass());
        assertTrue(mobile.isFinishing());
        assertTrue(login.isFinishing());
        assertNotEquals(0, Baby56User.getInstance().getUserId());
        assertEquals(PHONE, Baby56User.getInstance().getUserInfo().getOpenId());
    }

    @Test
    public void aWrongCodeFailsWithTheSdksMessageAndStaysOnTheLoginScreen() throws Exception {
        Activity mobile = signIn(AppDriver.start(), false);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("登录失败，.+"));
        assertFalse(mobile.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, Baby56User.getInstance().getUserId());
    }

    @Test
    public void aRestartWithAStoredUserSignsInWithTheTokenAndChecksTheAlbums() throws Exception {
        signIn(AppDriver.start(), true);
        AppDriver.next();
        int userId = Baby56User.getInstance().getUserId();
        AppDriver.restart();
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.start().getClass());
        assertEquals(userId, Baby56User.getInstance().getUserId());
    }
}
