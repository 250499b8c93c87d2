/*
 * Adds a second baby from the family screen, then switches the feed between the two albums through
 * the popup that opens when the baby's name in the header is tapped. After the switch, the feed
 * starts with the new baby's name and no longer shows the first album's photo day. The same must
 * hold after every screen is closed and the app restarted, so the chosen album is restored from
 * stored state.
 */
package com.meldedor.module.feedflow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The feed's header: switching between two babies' albums. */
@RunWith(RobolectricTestRunner.class)
public class Baby56FeedHeaderViewTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void tappingTheBabysNameSwitchesTheFeedToTheOtherAlbumAlsoAfterARestart() throws Exception {
        // The first album gets one photo day, which the later checks use to tell the albums apart.
        Activity main = AppDriver.babyWithPhotos("13912340205", new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis());
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        Activity family = AppDriver.next();
        family.findViewById(R.id.add_baby_view).performClick();
        Activity create = AppDriver.next();
        ((EditText) create.findViewById(R.id.editBabyname)).setText("果果");
        create.findViewById(R.id.rbGirl).performClick();
        create.findViewById(R.id.vgBabyBirthday).performClick();
        AppDriver.pickDate("2016-02-01");
        create.findViewById(R.id.savebaby).performClick();
        AppDriver.idle(100);
        family.findViewById(R.id.img_user_album_detail_back).performClick();
        // The photo tab is tapped to return to the feed before its contents are read.
        main.findViewById(R.id.btn_tag_photo).performClick();
        AppDriver.idle(100);
        List<String> feed = AppDriver.shown(main.findViewById(R.id.plv_feed));
        assertEquals("小米", feed.get(0));
        assertTrue(feed.contains("2016.06.01"));

        main.findViewById(R.id.header_baby56_name).performClick();
        AppDriver.idle(100);
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup lists both babies, the first one before the one just added.
        assertEquals(Arrays.asList("小米", "果果"), AppDriver.shown(albums.getContentView()));
        ViewGroup list = (ViewGroup) albums.getContentView().findViewById(R.id.baby_list);
        // Child 1 of baby_list is the second baby; its layout view is what receives the click.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        AppDriver.idle(3000);
        feed = AppDriver.shown(main.findViewById(R.id.plv_feed));
        assertEquals("果果", feed.get(0));
        assertTrue(feed.contains("果果出生啦") && !feed.contains("2016.06.01"));

        AppDriver.closeAll();
        // Screens are closed before the restart, so start() builds a new main screen from what was
        // stored.
        AppDriver.restart();
        main = AppDriver.start();
        feed = AppDriver.shown(main.findViewById(R.id.plv_feed));
        assertEquals("果果", feed.get(0));
        assertTrue(feed.contains("果果出生啦") && !feed.contains("2016.06.01"));
    }
}
