/*
 * Drives the settings screen, opened from the mine tab of a new user, and checks each row against
 * the app's state. It covers the push switch and wifi row keeping their values across
 * AppDriver.restart, and the cache size label reaching zero after clearing. It also covers
 * feedback reaching the ShadowBaby56App store, and the about and disclaimer screens, with the
 * disclaimer page served by a local Baby56WebServices. The remaining cases are five taps on the
 * title opening the log screen, an update check driven by a system property, and logout. After
 * each test, the cleanup step closes screens, clears the update property, stops the web stub and
 * clears its app settings.
 */
package com.meldedor.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.common.utils.Baby56EnvUtils;
import com.meldedor.module.login.Baby56LoginActivity;
import com.meldedor.module.setting.activity.Baby56AboutActivity;
import com.meldedor.module.setting.activity.Baby56LogActivity;
import com.meldedor.module.setting.activity.Baby56SettingActivity;
import com.meldedor.sdk.Baby56User;
import com.meldedor.shadows.ShadowBaby56App;
import com.meldedor.webstub.Baby56WebServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The settings screen: its switches, cache, feedback, about, log viewer, update check and logout. */
@RunWith(RobolectricTestRunner.class)
public class Baby56SettingActivityTest {
    /**
     * Only the about test starts this stub and points the app at it; the other tests leave it
     * idle.
     */
    private final Baby56WebServices web = new Baby56WebServices();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
        // Clearing the property keeps a version set by the update test from reaching later tests.
        System.clearProperty("baby56.update.version");
        web.stop();
        Baby56WebServices.clearAppSettings();
    }

    /** A user with a baby opens the settings from the mine tab. */
    private static Activity openSettings() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13900000001", "小米");
        AppDriver.mineTab(main).findViewById(R.id.top_setting).performClick();
        Activity settings = AppDriver.next();
        assertEquals(Baby56SettingActivity.class, settings.getClass());
        return settings;
    }

    /**
     * Clicks a row and returns the next started screen; use it only for rows that open an
     * activity.
     */
    private static Activity row(Activity settings, int id) {
        settings.findViewById(id).performClick();
        return AppDriver.next();
    }

    @Test
    public void pushAndWifiSwitchesKeepTheirStateAcrossARestart() throws Exception {
        Activity settings = openSettings();
        // The push switch is the toggle inside the accept-messages row, and it starts checked for
        // a new user.
        CompoundButton push = (CompoundButton) settings.findViewById(R.id.include_setting_accept_msg).findViewById(R.id.togbutton);
        assertTrue(push.isChecked());
        push.setChecked(false);
        // The wifi setting is flipped by clicking the row itself, not a switch.
        settings.findViewById(R.id.include_setting_wifi).performClick();
        // Closing everything and restarting before reopening settings shows that both values are
        // read back from storage rather than kept in the activity.
        AppDriver.closeAll();
        AppDriver.restart();
        AppDriver.mineTab(AppDriver.start()).findViewById(R.id.top_setting).performClick();
        settings = AppDriver.next();
        assertFalse(((CompoundButton) settings.findViewById(R.id.include_setting_accept_msg).findViewById(R.id.togbutton)).isChecked());
        assertTrue(Baby56UserSetting.getInstance().isNotOnlyInWifi());
        // Drawables are compared by the resource id they were created from, because two loads give
        // different instances.
        assertEquals(shadowOf(settings.getResources().getDrawable(R.drawable.btn_setting_state_on)).getCreatedFromResId(),
                shadowOf(((android.widget.ImageView) settings.findViewById(R.id.include_setting_wifi).findViewById(R.id.iv_setting_arrow)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndShowsZero() throws Exception {
        // A 300 KB file in the cache folder makes the computed size non-zero before clearing.
        File junk = new File(Baby56EnvUtils.getAppCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[300 * 1024]);
        out.close();
        Activity settings = openSettings();
        final TextView size = (TextView) settings.findViewById(R.id.include_setting_clear_cache).findViewById(R.id.tv_setting_content);
        // The size label is filled in the background, so the test waits for any text before
        // comparing.
        AppDriver.waitFor(5000, () -> size.getText().length() > 0);
        assertNotEquals("0.0M", size.getText().toString());
        settings.findViewById(R.id.include_setting_clear_cache).performClick();
        // Clearing asks for confirmation, and its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // Clearing also finishes in the background, so the wait ends when the label reads 0.0M.
        AppDriver.waitFor(5000, () -> "0.0M".equals(size.getText().toString()));
        assertFalse(junk.exists());
        assertEquals("0.0M", size.getText().toString());
    }

    @Test
    public void feedbackReachesTheStoreAndAnEmptyTextIsRefused() throws Exception {
        Activity feedback = row(openSettings(), R.id.include_setting_feedback);
        // Submitting with an empty suggestion shows the prompt toast instead of saving.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.setting_feedback_enter_suggesst), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_edit_desc)).setText("上传太慢");
        ((EditText) feedback.findViewById(R.id.et_feedback_contact_edit_desc)).setText("qq 12345");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        AppDriver.idle(100);
        assertTrue(feedback.isFinishing());
        // The stored feedback holds the suggestion and the signed-in user's id; the contact text
        // is not checked.
        assertEquals("上传太慢", ShadowBaby56App.store().feedbacks.get(0).suggest);
        assertEquals(Baby56User.getInstance().getUserId(), ShadowBaby56App.store().feedbacks.get(0).userId);
    }

    @Test
    public void aboutShowsTheVersionTheDisclaimerItsPageAndFiveTapsOnTheTitleTheSdkLog() throws Exception {
        web.start();
        web.useForApp();
        Activity settings = openSettings();
        Activity about = row(settings, R.id.include_setting_about);
        assertEquals(Baby56AboutActivity.class, about.getClass());
        // The version label must contain 1.4.0.
        assertTrue(AppDriver.texts(about.findViewById(R.id.tv_about_version)).get(0).contains("1.4.0"));
        Activity disclaimer = row(settings, R.id.include_setting_disclaimer);
        String page = shadowOf((WebView) disclaimer.findViewById(R.id.webview)).getLastLoadedUrl();
        // The disclaimer URL is expected to be the stub's base URL followed by /disclaimer.html.
        assertEquals(web.baseUrl() + "/disclaimer.html", page);
        // A real HTTP request to the loaded URL checks that the stub serves the page with status
        // 200.
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        // The title bar belongs to the settings screen, which is still open beneath the about and
        // disclaimer screens.
        TextView title = ((com.meldedor.common.widget.Baby56CommonTitleBar) settings.findViewById(R.id.layout_titlebar)).getCenterBtn();
        // Five ACTION_DOWN events with zero timestamps and no ACTION_UP make up the gesture, so
        // the log screen must open on down events alone.
        for (int i = 0; i < 5; i++) {
            title.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        Activity log = AppDriver.next();
        assertEquals(Baby56LogActivity.class, log.getClass());
        // The log is expected to contain the sign-in request line with the user's phone.
        assertTrue(((TextView) log.findViewById(R.id.tv_log)).getText().toString().contains("authcode 13900000001"));
    }

    @Test
    public void checkUpdateOffersANewerVersionAndOtherwiseSaysItIsCurrent() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.include_setting_check_update).performClick();
        AppDriver.idle(100);
        // With no version property set, the check reports that the app is already current.
        assertEquals("已经是最新版本了~~~", ShadowToast.getTextOfLatestToast());
        // A version above the app's 1.4.0 makes the check show the update dialog and record that a
        // new version exists.
        System.setProperty("baby56.update.version", "1.5.0");
        settings.findViewById(R.id.include_setting_check_update).performClick();
        AppDriver.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本来啦！", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(Baby56UserSetting.getInstance().hasNewVersion());
    }

    @Test
    public void logoutFromSettingsReturnsToTheLoginScreen() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_login_in_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(500);
        assertEquals(Baby56LoginActivity.class, AppDriver.next().getClass());
        // After logout the login screen is the next activity started, and the user id resets to 0.
        assertEquals(0, Baby56User.getInstance().getUserId());
    }
}
