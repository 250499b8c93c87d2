/*
 * Drives a system notice end to end under Robolectric. A local web-service stub is started and the
 * app is pointed at it, then a new user with a baby is created and a notice carrying a page URL is
 * injected through the dynamic-message shadow. The test reads the posted Android notification and
 * destroys the main screen. It then reopens the app from the notification's saved intent, checks
 * the notices page and its first row, and fires the row's clickable span to reach the web-view
 * screen. The stub and the app's settings are torn down after each test so no later test inherits
 * them.
 */
package com.meldedor.module.dynamicmsg.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.activity.Baby56WebviewMessageActivity;
import com.meldedor.shadows.ShadowBaby56App;
import com.meldedor.shadows.ShadowBaby56DynamicMessage;
import com.meldedor.webstub.Baby56WebServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A system notification the operator sends: its push opens the notices, where 详情 opens its page. */
@RunWith(RobolectricTestRunner.class)
public class Baby56SystemNoticeTest {
    /**
     * One stub per test instance; it is started inside the test and stopped in the teardown.
     */
    private final Baby56WebServices web = new Baby56WebServices();

    @After
    public void closeScreensAndStopWebServices() {
        AppDriver.closeAll();
        web.stop();
        // Cleared after stopping, so the app's server settings do not keep pointing at a stopped
        // stub.
        Baby56WebServices.clearAppSettings();
    }

    @Test
    public void aSystemNotificationIsPushedListedAndOpensItsPage() throws Exception {
        web.start();
        web.useForApp();
        Activity main = AppDriver.newUserWithBaby("13912341041", "小米");
        String url = web.baseUrl() + "/h5/notice.html?id=1";
        ShadowBaby56DynamicMessage.sendNotice(ShadowBaby56App.currentUser().id, 5, "六一活动开始了", url);
        AppDriver.idle(100);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is taken because exactly one notice was sent.
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("六一活动开始了", shadowOf(note).getContentText());
        // The main screen is destroyed first, so the reopen below starts from the notification's
        // intent and not from a live screen.
        AppDriver.controller(main).pause().stop().destroy();

        // Its tap opens the app on the notices.
        main = AppDriver.open(shadowOf(note.contentIntent).getSavedIntent());
        View tab = main.findViewById(R.id.dynamicmsg_container);
        // The view pager must sit on page index 1 after the notification's tap.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.viewpager)).getCurrentItem());
        View row = Baby56DynamicMsgViewTest.list(tab, R.id.message_list_view).getChildAt(0);
        assertEquals(Arrays.asList("系统通知", "六一活动开始了  详情", "刚刚"), AppDriver.shown(row));

        TextView content = (TextView) row.findViewById(R.id.message_list_item_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Activity page = AppDriver.next();
        assertEquals(Baby56WebviewMessageActivity.class, page.getClass());
        // The web view must have loaded exactly the URL that was sent with the notice.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
