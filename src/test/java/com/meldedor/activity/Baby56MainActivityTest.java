/*
 * Drives a new user's main screen through its three bottom tabs. After each click it checks which
 * fragment is current and that the fragment container shows text tied to that tab: the baby's name
 * on the feed, the notices heading, and the user's phone number on the mine tab. It then presses
 * back twice. The first press must only show a toast, the second must finish the activity, and
 * afterwards the application must report no logged-in user.
 */
package com.meldedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.module.dynamicmsg.Baby56DynamicMsgFragment;
import com.meldedor.module.feedflow.Baby56FeedFragment;
import com.meldedor.module.mine.fragment.FragmentMine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its three tabs and leaving the app with back. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MainActivityTest {
    @After
    public void closeScreens() {
        // Ends every screen the test opened, so the next test does not start on this one's stack.
        AppDriver.closeAll();
    }

    @Test
    public void theThreeTabsSwitchTheirScreensAndBackTwiceLeavesTheApp() throws Exception {
        Baby56MainActivity main = (Baby56MainActivity) AppDriver.newUserWithBaby("13912340021", "豆豆");
        assertTrue(main.getmLastFragment() instanceof Baby56FeedFragment);
        assertTrue(AppDriver.texts(main.findViewById(R.id.layout_fragment_container)).contains("豆豆"));

        main.findViewById(R.id.btn_tag_bell).performClick();
        // Lets the work posted by the click run before the current fragment is read.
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
        // The first back press only warns, so the activity must still be alive.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppDriver.idle(100);
        assertTrue(main.isFinishing());
        assertFalse(Baby56Application.getInstance().isLogin());
    }
}
