package com.meldedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.widget.wheel.Baby56WheelView;
import com.meldedor.module.dynamicmsg.Baby56DynamicMsgFragment;
import com.meldedor.module.feedflow.Baby56FeedFragment;
import com.meldedor.module.mine.fragment.FragmentMine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its three tabs and leaving the app with back. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MainActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** Signs in with a new phone number and creates a baby born on 2015-03-07; returns the main screen. */
    public static Baby56MainActivity openMainWithNewBaby(String phone, String babyName) throws Exception {
        AppDriver.signIn(AppDriver.start(), phone, true);
        AppDriver.next().findViewById(R.id.image_addbaby).performClick();
        Activity create = AppDriver.next();
        ((EditText) create.findViewById(R.id.editBabyname)).setText(babyName);
        create.findViewById(R.id.rbBoy).performClick();
        create.findViewById(R.id.vgBabyBirthday).performClick();
        ((Baby56WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_year)).setCurrentItem(2015 - 1900);
        ((Baby56WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_month)).setCurrentItem(2);
        ((Baby56WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_day)).setCurrentItem(6);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        create.findViewById(R.id.relative_layout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        create.findViewById(R.id.savebaby).performClick();
        AppDriver.idle(100);
        return (Baby56MainActivity) AppDriver.next();
    }

    @Test
    public void theThreeTabsSwitchTheirScreensAndBackTwiceLeavesTheApp() throws Exception {
        Baby56MainActivity main = openMainWithNewBaby("13912340021", "豆豆");
        assertTrue(main.getmLastFragment() instanceof Baby56FeedFragment);
        assertTrue(AppDriver.texts(main.findViewById(R.id.layout_fragment_container)).contains("豆豆"));

        main.findViewById(R.id.btn_tag_bell).performClick();
        AppDriver.idle(100);
        assertTrue(main.getmLastFragment() instanceof Baby56DynamicMsgFragment);
        assertTrue(AppDriver.texts(main.findViewById(R.id.layout_fragment_container)).contains("动态"));

        main.findViewById(R.id.btn_tag_mine).performClick();
        AppDriver.idle(100);
        assertTrue(main.getmLastFragment() instanceof FragmentMine);
        assertTrue(AppDriver.texts(main.findViewById(R.id.layout_fragment_container)).contains("13912340021"));

        main.findViewById(R.id.btn_tag_photo).performClick();
        AppDriver.idle(100);
        assertTrue(main.getmLastFragment() instanceof Baby56FeedFragment);
        assertTrue(AppDriver.texts(main.findViewById(R.id.layout_fragment_container)).contains("豆豆"));

        main.onBackPressed();
        AppDriver.idle(100);
        assertEquals("再按一次退出宝宝相册", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppDriver.idle(100);
        assertTrue(main.isFinishing());
        assertFalse(Baby56Application.getInstance().isLogin());
    }
}
