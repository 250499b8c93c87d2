/*
 * Exercises what a signed-in user receives as pushes by switching between two accounts on one
 * device. The second account creates a baby and sends a friend invitation, which the first accepts
 * from a dialog; after a toggle on the friend row, the second comments on a photo. The first
 * account then signs in again. The test checks the message tab's badge, the notification built for
 * the comment, and that the notification's content intent opens a screen listing the unread
 * comment. Photo times, the invitation, the friend row and the comment step all come from helpers
 * in Baby56DynamicMsgViewTest.
 */
package com.meldedor.module.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.activity.Baby56MainActivity;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMsgViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** What reaches A as a push while he is in the app: invitations, counts, praise and comments. */
@RunWith(RobolectricTestRunner.class)
public class Baby56PushEventListenerTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void pushesShowADialogBadgesAndANotificationThatOpensTheMessages() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912341031", Baby56DynamicMsgViewTest.times(1, 1));
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912341032"), "豆豆");
        Baby56DynamicMsgViewTest.invite(main, "1", false);
        main = AppDriver.switchUser(main, "13912341031");
        // The invitation dialog is expected to be showing right after switching back, its title
        // built from the sender's phone and the invitation text.
        assertEquals("13912341032请求加你为好友：我是13912341032",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());

        Baby56DynamicMsgViewTest.firstFriend(main).findViewById(R.id.togbutton).performClick();
        AppDriver.idle(100);
        main = AppDriver.switchUser(main, "13912341032");
        Baby56DynamicMsgViewTest.commentOnFriendsPhoto(main, "真可爱");

        // A comes back and opens the notices tab before the push channel delivers.
        AppDriver.signIn(Baby56DynamicMsgViewTest.signOut(main), "13912341031", true);
        // The main screen is built by hand from the intent that sign-in started, so the test holds
        // its controller and can pause, stop and destroy it later.
        ActivityController<Baby56MainActivity> controller = Robolectric.buildActivity(Baby56MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        main = controller.get();
        main.findViewById(R.id.btn_tag_bell).performClick();
        // Idling 2000 ms leaves time for the bell tab's loading and the push handling to post both
        // the badge and the notification.
        AppDriver.idle(2000);
        // The counts: the message tab's badge; praise and comments: a notification.
        assertEquals(Arrays.asList("通知", "2"), AppDriver.shown((View) main.findViewById(R.id.btn_message).getParent()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(3003);
        assertEquals("13912341032评论了你：真可爱", shadowOf(note).getContentText());
        // The main screen is torn down before the notification is followed, so the unread list
        // shown next comes from the tap rather than from a screen already open.
        controller.pause().stop().destroy();

        // Its tap opens the app, which shows the unread messages.
        Activity unread = AppDriver.open(shadowOf(note.contentIntent).getSavedIntent());
        assertEquals(Arrays.asList("13912341032", "真可爱", "刚刚"), AppDriver.shown(unread.findViewById(R.id.message_list_view)));
    }
}
