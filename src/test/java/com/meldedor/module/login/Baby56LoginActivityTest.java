/*
 * Checks the login screen's third-party sign-ins, its hidden server setting, a short-link call and
 * logout. The QQ and Weibo sign-ins run without the web stub; the QQ one feeds the SDK's answer
 * back as the activity result. The WeChat sign-in and the short-link test start a local
 * web-service stub and point the app at it. Each successful sign-in ends on the
 * create-baby-or-friend screen, with the user info held by the SDK's user singleton. The web field
 * is set only by the tests that need the stub, so the teardown checks it for null.
 */
package com.meldedor.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.module.login.utils.Baby56LogoutUtil;
import com.meldedor.module.login.utils.Baby56ShareUtils;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56User;
import com.meldedor.webstub.Baby56WebServices;
import com.meldedor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The login screen's other ways in, its hidden server setting, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class Baby56LoginActivityTest {
    /**
     * Null unless a test starts the stub; JUnit creates a new instance for each test method, so
     * the stub never carries over between tests.
     */
    private Baby56WebServices web;

    @After
    public void closeScreensAndStopWebServices() {
        AppDriver.closeAll();
        if (web != null) {
            web.stop();
            Baby56WebServices.clearAppSettings();
        }
    }

    /**
     * Reads the singleton on every call, so it reflects the latest sign-in.
     */
    private static Baby56User.Baby56UserInfo signedIn() {
        return Baby56User.getInstance().getUserInfo();
    }

    @Test
    public void qqSignInReachesTheSdkWithTheQqAccount() {
        // The account set before the tap is the one the SDK's answer carries back.
        Tencent.setSignedInAccount("qq-alice");
        Activity login = AppDriver.start();
        login.findViewById(R.id.btn_qq).performClick();
        Intent toQq = shadowOf(login).getNextStartedActivity();
        // The intent sent to QQ is answered with RESULT_OK, and its answer data is handed to the
        // login screen as the returned result.
        shadowOf(login).receiveResult(toQq, Activity.RESULT_OK, Tencent.answer(toQq));
        AppDriver.idle(100);
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.next().getClass());
        assertEquals("qq-alice", signedIn().getOpenId());
        assertEquals(Baby56User.Baby56LoginType.Baby56LoginType_QQ, signedIn().getLoginType());
    }

    @Test
    public void weChatSignInAsksTheWebServicesThroughVolleyAndReachesTheSdk() throws Exception {
        web = new Baby56WebServices();
        web.start();
        web.useForApp();
        WXAPIFactory.setSignedInAccount("alice");
        Activity login = AppDriver.start();
        login.findViewById(R.id.btn_wechat).performClick();
        // The login screen is paused while the WeChat entry screen is checked and resumed
        // afterwards, the lifecycle a switch to another screen produces.
        AppDriver.controller(login).pause();
        assertEquals(WXEntryActivity.class, AppDriver.next().getClass());
        AppDriver.controller(login).resume();
        // The next screen starts only after the web round trip, so the test polls for a started
        // activity for up to 10 s instead of idling a fixed time.
        AppDriver.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.next().getClass());
        String openId = Baby56WebServices.openIdFor("alice");
        // The SDK user's open id must equal the stub's union id derived from the open id, not the
        // open id itself.
        assertEquals(Baby56WebServices.unionIdFor(openId), signedIn().getOpenId());
        assertEquals(Baby56WebServices.nicknameFor(openId), signedIn().getNickName());
    }

    @Test
    public void weiboSignInReachesTheSdkWithTheWeiboAccount() {
        AppDriver.start().findViewById(R.id.btn_weibo).performClick();
        AppDriver.idle(100);
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.next().getClass());
        assertEquals(Baby56User.Baby56LoginType.Baby56LoginType_Weibo, signedIn().getLoginType());
        assertNotNull(signedIn().getNickName());
    }

    @Test
    public void theWeiboShortLinkComesFromTheWebServicesAndLeadsBack() throws Exception {
        web = new Baby56WebServices();
        web.start();
        web.useForApp();
        Activity login = AppDriver.start();
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] shortUrl = new String[1];
        new Baby56ShareUtils(login).getShortUrl("http://127.0.0.1/feed?id=7", new Baby56ShareUtils.TaskCallback() {
            public void getShortUrl(String url) {
                shortUrl[0] = url;
            }
        });
        AppDriver.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return shortUrl[0] != null;
            }
        });
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shortUrl[0]).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertEquals("http://127.0.0.1/feed?id=7", c.getHeaderField("Location"));
    }

    @Test
    public void fiveTapsOnTheLogoOpenTheServerSettingWhichKeepsTheTestServer() {
        Activity login = AppDriver.start();
        for (int i = 0; i < 5; i++) {
            // Each tap is a bare ACTION_DOWN; the fifth one must open the setting screen.
            login.findViewById(R.id.logo).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                    android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        Activity setting = AppDriver.next();
        assertEquals(Baby56ServerSettingActivity.class, setting.getClass());
        ((CheckBox) setting.findViewById(R.id.cb)).performClick();
        ((EditText) setting.findViewById(R.id.text_data_server)).setText("127.0.0.2");
        ((EditText) setting.findViewById(R.id.text_push_server)).setText("127.0.0.3");
        setting.findViewById(R.id.ok).performClick();
        assertTrue(setting.isFinishing());
        // The app is restarted before the setting is reopened, so the checks read stored values
        // rather than what the old screen held.
        AppDriver.restart();
        Activity again = AppDriver.open(new Intent(login, Baby56ServerSettingActivity.class));
        assertTrue(((CheckBox) again.findViewById(R.id.cb)).isChecked());
        assertEquals("127.0.0.2", ((EditText) again.findViewById(R.id.text_data_server)).getText().toString());
        // The push host is read from the app's current server object, showing the setting took
        // effect beyond its screen.
        assertEquals("127.0.0.3", Baby56App.getInstance().getCurrentServer().getPushHost());
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithNoUser() throws Exception {
        AppDriver.signIn(AppDriver.start(), Baby56MobileLoginActivityTest.PHONE, true);
        Activity create = AppDriver.next();
        Baby56LogoutUtil.logout(create);
        AppDriver.idle(100);
        assertEquals(Baby56LoginActivity.class, AppDriver.next().getClass());
        // A user id of 0 after logout means the singleton holds no user.
        assertEquals(0, Baby56User.getInstance().getUserId());
    }
}
