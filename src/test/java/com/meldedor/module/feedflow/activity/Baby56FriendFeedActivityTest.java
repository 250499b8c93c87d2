/*
 * Follows one friend request between two accounts in a single app. The second account creates a
 * baby, searches by user id, and sends a request. The first account then answers the dialog that
 * appears and presses the toggle on its friend's page. Back as the second account, the friend's
 * page shows the first account's baby, whose feed opens with its photo day. Closing that feed and
 * tapping the photo tab brings back the second account's own feed. switchUser returns a new main
 * screen, so main is reassigned after every switch.
 */
package com.meldedor.module.feedflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;

/** A friend's baby: opened from the friends list, its days shown, then back to one's own album. */
@RunWith(RobolectricTestRunner.class)
public class Baby56FriendFeedActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** From the main screen: the friends list's first friend's page. */
    private static Activity firstFriend(Activity main) {
        // Two screens are chained: the friends list, then the page of its item 0. Each is read by
        // AppDriver.next after the click that starts it.
        AppDriver.mineTab(main).findViewById(R.id.rl_my_friends).performClick();
        shadowOf((ListView) AppDriver.next().findViewById(R.id.my_friends_list)).performItemClick(0);
        return AppDriver.next();
    }

    @Test
    public void aFriendsBabyOpensFromTheFriendsListAndOnCloseTheFeedIsOnesOwnAgain() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912340207",
                new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis());
        main = AppDriver.switchUser(main, "13912340206");
        main = AppDriver.createFirstBaby(main, "豆豆");
        AppDriver.mineTab(main).findViewById(R.id.rl_my_friends).performClick();
        AppDriver.next().findViewById(R.id.add_friend_view).performClick();
        EditText search = (EditText) AppDriver.next().findViewById(R.id.search_userid_text);
        search.setText("1");
        // The search runs through the IME search action on the field, not through a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
        AppDriver.next().findViewById(R.id.bt_addfriend).performClick();
        AppDriver.next().findViewById(R.id.tv_send).performClick();
        AppDriver.idle(100);
        // The screen started after sending is read and dropped, so the later next() calls return
        // the screens that follow it.
        AppDriver.next();
        main = AppDriver.switchUser(main, "13912340207");
        // After the switch back, a dialog is expected to be showing, and its right button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        firstFriend(main).findViewById(R.id.togbutton).performClick();
        AppDriver.idle(100);

        main = AppDriver.switchUser(main, "13912340206");
        Activity friend = firstFriend(main);
        assertTrue(AppDriver.shown(friend.findViewById(R.id.poplayout)).contains("小米"));
        friend.findViewById(R.id.poplayout).findViewById(R.id.rl_user_item).performClick();
        Activity feed = AppDriver.next();
        List<String> days = AppDriver.shown(feed.findViewById(R.id.plv_feed));
        assertEquals("小米", days.get(0));
        // The full shown list is the failure message, so a failed run shows what the feed held.
        assertTrue(days.toString(), days.contains("2016.06.01") && days.contains("2张"));
        feed.findViewById(R.id.friend_feed_normal_header).performClick();
        AppDriver.idle(3000);
        assertTrue(feed.isFinishing());
        // After the friend's feed closes, the photo tab must show the signed-in account's own
        // album again.
        main.findViewById(R.id.btn_tag_photo).performClick();
        AppDriver.idle(3000);
        days = AppDriver.shown(main.findViewById(R.id.plv_feed));
        assertEquals("豆豆", days.get(0));
        assertTrue(days.toString(), days.contains("豆豆出生啦") && !days.contains("2016.06.01"));
    }
}
