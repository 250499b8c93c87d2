/*
 * Tests the notices tab with two or three users taking turns on one app. One user's uploads and
 * records become dynamics for another user, and invitations and comments become messages. Both
 * lists show twenty rows at first, more after a pull up, and twenty again after a pull down. The
 * static helpers script the screen paths the tests share: inviting, opening the first friend,
 * commenting on a friend's photo, signing out and opening the tab. The pull helpers feed raw touch
 * events to the pull-to-refresh list. Most helpers step through screens with AppDriver.next(), so
 * each must be called from the screen its comment names.
 */
package com.meldedor.module.dynamicmsg.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.activity.Baby56MainActivity;
import com.meldedor.module.feedflow.activity.Baby56FriendFeedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;

/** The notices tab: what B put into a baby A may read, B's invitations and comments to A, paging. */
@RunWith(RobolectricTestRunner.class)
public class Baby56DynamicMsgViewTest {
    @After
    public void closeScreens() {
        // Ends every screen the test opened, so the next test starts without them.
        AppDriver.closeAll();
    }

    /** From the main screen: invites the user with that id as mother of the baby 小米 (mother) or as a friend. */
    public static void invite(Activity main, String userId, boolean mother) {
        View mine = AppDriver.mineTab(main);
        // The mother path goes through the family tree and a confirm dialog. The friend path goes
        // through the friends list. Both then reach the same user search screen.
        if (mother) {
            mine.findViewById(R.id.rl_my_family).performClick();
            // The first page of the tree pager holds the mother icon, and choosing it is confirmed
            // with the dialog's first button.
            ViewPager pager = (ViewPager) AppDriver.next().findViewById(R.id.viewpager_tree);
            pager.getChildAt(0).findViewById(R.id.icon_mother).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
            AppDriver.idle(100);
        } else {
            mine.findViewById(R.id.rl_my_friends).performClick();
            AppDriver.next().findViewById(R.id.add_friend_view).performClick();
        }
        EditText id = (EditText) AppDriver.next().findViewById(R.id.search_userid_text);
        id.setText(userId);
        // The search runs through the keyboard's search action, not through a button.
        id.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
        AppDriver.next().findViewById(R.id.bt_addfriend).performClick();
        AppDriver.next().findViewById(R.id.tv_send).performClick();
        AppDriver.idle(100);
        // Takes the screen that sending opens, so a later next() does not return it.
        AppDriver.next();
    }

    /** Whether the badge on that view (a tab button) shows. */
    static boolean badge(View button) {
        // The badge is read as the second child of the button's parent, so this depends on that
        // layout.
        return ((ViewGroup) button.getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** From the main screen: the page of the first friend in the friends list. */
    public static Activity firstFriend(Activity main) {
        AppDriver.mineTab(main).findViewById(R.id.rl_my_friends).performClick();
        // Clicks the first row of the friends list; the page it starts is returned.
        shadowOf((ListView) AppDriver.next().findViewById(R.id.my_friends_list)).performItemClick(0);
        return AppDriver.next();
    }

    /** From B's main screen: B opens his friend A's baby (A opened his albums to him) and comments on its newest photo. */
    public static void commentOnFriendsPhoto(Activity main, String... texts) {
        firstFriend(main).findViewById(R.id.poplayout).findViewById(R.id.rl_user_item).performClick();
        AppDriver.next().findViewById(R.id.img_view).performClick();
        Activity viewer = AppDriver.next();
        for (String text : texts) {
            viewer.findViewById(R.id.img_comment).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).setText(text);
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_comment_send).performClick();
            // Each send is followed by a full second of idling, so one comment finishes before the
            // next dialog is taken as the latest.
            AppDriver.idle(1000);
        }
    }

    /** From the main screen: logs out in the mine tab's settings; returns the login screen. */
    public static Activity signOut(Activity main) {
        AppDriver.mineTab(main).findViewById(R.id.top_setting).performClick();
        AppDriver.next().findViewById(R.id.setting_login_in_out).performClick();
        // The confirm dialog's right button carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(500);
        return AppDriver.next();
    }

    /** The rows a list of the notices tab shows. */
    static ListView list(View tab, int id) {
        // The pull-to-refresh view wraps a ListView, and rows are counted on that wrapped view.
        return ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView();
    }

    /** The notices tab of the main screen. */
    static View noticesTab(Activity main) {
        main.findViewById(R.id.btn_tag_bell).performClick();
        // Idles long enough for the tab's lists to load before the container is returned. Opening
        // the tab is also what clears the bell badge in these tests.
        AppDriver.idle(1000);
        return main.findViewById(R.id.dynamicmsg_container);
    }

    /** Times on days from 2016-06-01 on: count of them, perDay a day. */
    public static long[] times(int count, int perDay) {
        long[] times = new long[count];
        for (int i = 0; i < count; i++) {
            // GregorianCalendar months start at zero, so 5 is June. For example, times(3, 2) gives
            // June 1 at 10:00 and 10:01, then June 2 at 10:00. perDay must be above zero because
            // it divides the index.
            times[i] = new GregorianCalendar(2016, 5, 1 + i / perDay, 10, i % perDay).getTimeInMillis();
        }
        return times;
    }

    @Test
    public void aRelativesUploadIsADynamicThatOpensItsMedia() throws Exception {
        // B puts ten photos of a day into his baby's album and makes A its mother.
        Activity main = AppDriver.babyWithPhotos("13912341001", times(10, 10));
        // A long idle lets the ten uploads' queued work run before the user changes.
        AppDriver.idle(20000);
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912341002"), "豆豆");
        main = AppDriver.switchUser(main, "13912341001");
        // User "2" is the second user signed up in this test, the one that just created 豆豆.
        invite(main, "2", true);
        main = AppDriver.switchUser(main, "13912341002");
        // Back as the invited user, a dialog asks about the invitation, and its right button
        // accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);

        View tab = noticesTab(main);
        ListView dynamics = list(tab, R.id.dynamic_list_view);
        // The ten photos of one day form a single dynamic row.
        assertEquals(1, dynamics.getChildCount());
        View row = dynamics.getChildAt(0);
        assertEquals(Arrays.asList("13912341001", "刚刚", "上传了10张照片到小米的成长日记"), AppDriver.shown(row));
        GridLayout grid = (GridLayout) row.findViewById(R.id.gl_dynamic_list_show);
        // The row's grid holds one cell for each photo, ten here.
        assertEquals(10, grid.getChildCount());

        // The last cell opens the page of the whole day, which lists all ten photos.
        grid.getChildAt(9).performClick();
        Activity oneDay = AppDriver.next();
        RecyclerView cells = (RecyclerView) oneDay.findViewById(R.id.rv_oneday_dynamic);
        assertEquals(10, cells.getChildCount());
        oneDay.finish();
        AppDriver.idle(100);

        // Any other cell opens the viewer on that photo: cell 1 shows as "2/10".
        grid.getChildAt(1).performClick();
        Activity viewer = AppDriver.next();
        assertEquals("[2/10, 13912341001拍摄于2016-06-01]", AppDriver.shown(viewer.findViewById(R.id.up_detail_bar)).toString());

        // A praises and comments from the item's detail page.
        viewer.findViewById(R.id.praise_comment_number_text_view).performClick();
        // The praise and comment count in the viewer opens the item's detail page.
        Activity detail = AppDriver.next();
        detail.findViewById(R.id.imgBtn_dynamic_list_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cb_layout_dynamic_more_float_dialog_praise).performClick();
        AppDriver.idle(1000);
        detail.findViewById(R.id.imgBtn_dynamic_list_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.img_layout_dynamic_more_float_dialog_comment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).setText("好看");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_comment_send).performClick();
        AppDriver.idle(1000);
        // After the praise and the comment, the detail content lists the baby, the date, the
        // praiser, and the comment with its author.
        assertEquals(Arrays.asList("小米", "2016年06月01日", "13912341002", "13912341002: 好看"),
                AppDriver.shown(detail.findViewById(R.id.detail_content)));
    }

    @Test
    public void invitationsAreAnsweredAndAFriendsCommentLeadsToThePhoto() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912341011", times(1, 1));
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912341012"), "豆豆");
        // The second user invites the first one twice, as 豆豆's mother and as a friend, so two
        // messages wait.
        invite(main, "1", true);
        invite(main, "1", false);
        main = AppDriver.switchUser(main, "13912341011");
        assertTrue(badge(main.findViewById(R.id.btn_tag_bell)));

        View tab = noticesTab(main);
        // Opening the notices tab clears the bell badge.
        assertFalse(badge(main.findViewById(R.id.btn_tag_bell)));
        tab.findViewById(R.id.btn_message).performClick();
        AppDriver.idle(1000);
        ListView messages = list(tab, R.id.message_list_view);
        // The friend request, sent last, is listed first; the mother invitation is second.
        assertEquals(2, messages.getChildCount());
        assertEquals(Arrays.asList("拒绝", "同意", "13912341012", "13912341012请求加你为好友：我是13912341012", "刚刚"),
                AppDriver.shown(messages.getChildAt(0)));
        assertEquals(Arrays.asList("拒绝", "同意", "13912341012", "13912341012邀请你作为妈妈加入豆豆的家人", "刚刚"),
                AppDriver.shown(messages.getChildAt(1)));
        // Rejects the mother invitation and accepts the friend request. Each row's first shown
        // text then becomes its status.
        messages.getChildAt(1).findViewById(R.id.cancel).performClick();
        AppDriver.idle(1000);
        messages.getChildAt(0).findViewById(R.id.ok).performClick();
        AppDriver.idle(1000);
        assertEquals("已同意", AppDriver.shown(messages.getChildAt(0)).get(0));
        assertEquals("已拒绝", AppDriver.shown(messages.getChildAt(1)).get(0));
        // The toggle on the friend's page opens this user's albums to that friend, which
        // commentOnFriendsPhoto needs.
        firstFriend(main).findViewById(R.id.togbutton).performClick();
        AppDriver.idle(100);

        main = AppDriver.switchUser(main, "13912341012");
        commentOnFriendsPhoto(main, "真可爱");
        main = AppDriver.switchUser(main, "13912341011");
        tab = noticesTab(main);
        tab.findViewById(R.id.btn_message).performClick();
        AppDriver.idle(1000);
        // The friend's comment arrives as a message showing the commenter, the text and the time.
        assertEquals(Arrays.asList("13912341012", "真可爱", "刚刚"), AppDriver.shown(list(tab, R.id.message_list_view).getChildAt(0)));

        // The feed's tip of new messages opens them; the comment leads to the photo.
        main.findViewById(R.id.btn_tag_photo).performClick();
        AppDriver.idle(1000);
        // The feed's new-message tip opens the unread messages screen.
        main.findViewById(R.id.feed_new_message_tips).performClick();
        ListView unread = (ListView) AppDriver.next().findViewById(R.id.message_list_view);
        assertEquals(Arrays.asList("13912341012", "真可爱", "刚刚"), AppDriver.shown(unread));
        shadowOf(unread).performItemClick(0);
        Activity detail = AppDriver.next();
        // The commented day holds one photo, so its detail page shows one image and the comment.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.images_area)).getChildCount());
        assertEquals(Arrays.asList("小米", "2016年06月01日", "13912341012: 真可爱"),
                AppDriver.shown(detail.findViewById(R.id.detail_content)));
    }

    /** Pulls a list of the notices tab down from its top, as a finger would. */
    static void pullDown(View list) {
        ((PullToRefreshListView) list).getRefreshableView().setSelection(0);
        // Selecting row 0 puts the list at its top before the drag.
        AppDriver.idle(100);
        long t = SystemClock.uptimeMillis();
        // All events share one down time and are 100 ms apart. The finger moves from y 50 to 300,
        // a 250-pixel pull, and then lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300, 0));
        // Gives the refresh time to finish before the rows are counted.
        AppDriver.idle(1000);
    }

    /** Scrolls a list of the notices tab to its end and drags on, as a finger would. */
    static void pullUp(View list) {
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // Selecting the last row puts the list at its end.
        rows.setSelection(rows.getCount() - 1);
        AppDriver.idle(100);
        long t = SystemClock.uptimeMillis();
        // The finger drags 100 pixels upward, from y 300 to 200, which asks for the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 200, 0));
        AppDriver.idle(1000);
    }

    @Test
    public void bothListsPageAndRefreshAndReadingClearsTheCounts() throws Exception {
        // A's friend B puts photos of 21 days into his baby's album and comments 21 times on A's photo.
        signOut(AppDriver.babyWithPhotos("13912341021", times(1, 1)));
        // The first user signs out first, so the second can sign up on the same app. One photo a
        // day for 21 days gives 21 dynamic rows.
        Activity main = AppDriver.babyWithPhotos("13912341022", times(21, 1));
        AppDriver.idle(42000);
        invite(main, "1", false);
        main = AppDriver.switchUser(main, "13912341021");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        // Each user switches the toggle on the other's page, so each opens albums to the other.
        firstFriend(main).findViewById(R.id.togbutton).performClick();
        main = AppDriver.switchUser(main, "13912341022");
        firstFriend(main).findViewById(R.id.togbutton).performClick();
        String[] comments = new String[21];
        for (int i = 0; i < comments.length; i++) {
            comments[i] = "评论" + i;
        }
        // The 21 comments make 21 messages, and with the friend invitation the message list holds
        // 22.
        commentOnFriendsPhoto(main, comments);
        main = AppDriver.switchUser(main, "13912341021");
        assertTrue(badge(main.findViewById(R.id.btn_tag_bell)));

        View tab = noticesTab(main);
        // The dynamics: 21 days; the messages: 21 comments and the invitation.
        for (int[] tabListCount : new int[][] { { R.id.btn_tweet, R.id.dynamic_list_view, 21 },
                { R.id.btn_message, R.id.message_list_view, 22 } }) {
            // Each entry pairs a tab button, a list id and a full count. A first page holds 20
            // rows. Pulling up loads the rest, 21 or 22, and pulling down reloads only the first
            // 20.
            tab.findViewById(tabListCount[0]).performClick();
            AppDriver.idle(1000);
            View rows = tab.findViewById(tabListCount[1]);
            assertEquals(20, list(tab, tabListCount[1]).getCount());
            pullUp(rows);
            assertEquals(tabListCount[2], list(tab, tabListCount[1]).getCount());
            pullDown(rows);
            assertEquals(20, list(tab, tabListCount[1]).getCount());
        }

        // After a restart the bell badge stays off, because reading the lists cleared the counts.
        AppDriver.restart();
        main = AppDriver.start();
        assertFalse(badge(main.findViewById(R.id.btn_tag_bell)));
    }

    @Test
    public void aRelativesRecordIsPushedAndListedAsADynamicThatOpensTheBabysFeed() throws Exception {
        // A records 小米's height and weight; B, her father, comes back.
        Activity main = AppDriver.withRelativeAndFriend("13912341041", "13912341042", "13912341043");
        main.findViewById(R.id.header_baby56_label).performClick();
        AppDriver.idle(100);
        Activity edit = AppDriver.next();
        edit.findViewById(R.id.container_date).performClick();
        AppDriver.pickDate("2016-03-07");
        ((EditText) edit.findViewById(R.id.container_height).findViewById(R.id.et_input)).setText("75");
        ((EditText) edit.findViewById(R.id.container_weight).findViewById(R.id.et_input)).setText("12.5");
        // The title bar's right button saves the record with the date 2016-03-07, height 75 and
        // weight 12.5.
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(3000);
        AppDriver.signIn(signOut(main), "13912341042", true);
        // The main screen is built by hand from the next started intent, so the notification can
        // be read before that activity is ended.
        ActivityController<Baby56MainActivity> controller = Robolectric.buildActivity(Baby56MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppDriver.idle(2000);
        Notification note = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3002);
        assertEquals("13912341041发表了小米20160307的身高、体重记录", shadowOf(note).getContentText());
        // Ends the hand-built activity before the notification's saved intent opens a new main
        // screen.
        controller.pause().stop().destroy();

        // The notification opens the dynamics tab with the record; the baby's name opens her feed.
        main = AppDriver.open(shadowOf(note.contentIntent).getSavedIntent());
        AppDriver.idle(1000);
        View row = list(main.findViewById(R.id.dynamicmsg_container), R.id.dynamic_list_view).getChildAt(0);
        TextView content = (TextView) row.findViewById(R.id.dynamic_list_item_content);
        // The height typed as "75" is shown with one decimal, as 75.0cm.
        assertEquals("发表了小米20160307的身高体重记录\n身高:75.0cm  体重:12.5kg", content.getText().toString());
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The first clickable span is clicked directly with its TextView, as a tap on it would do,
        // and the friend feed screen opens.
        assertEquals(Baby56FriendFeedActivity.class, AppDriver.next().getClass());
    }
}
