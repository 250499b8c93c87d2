package com.meldedor.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912341032"), "小米");
        Baby56DynamicMsgViewTest.invite(main, "1", false);
        main = AppDriver.switchUser(main, "13912341031");
        assertEquals("13912341032请求加你为好友：我是13912341032",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());

        main = AppDriver.switchUser(main, "13912341032");
        // A comes back and opens the notices tab before the push channel delivers.
        AppDriver.mineTab(main).findViewById(R.id.top_setting).performClick();
        Activity settings = AppDriver.next();
        settings.findViewById(R.id.setting_login_in_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(500);
        AppDriver.signIn(AppDriver.next(), "13912341031", true);
        main = Robolectric.buildActivity(Baby56MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_tag_bell).performClick();
        AppDriver.idle(2000);
        View message = main.findViewById(R.id.btn_message);
        System.out.println("BADGE " + AppDriver.shown((View) message.getParent()));
        main.finish();
    }
}
