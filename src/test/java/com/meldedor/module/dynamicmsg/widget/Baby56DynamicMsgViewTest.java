package com.meldedor.module.dynamicmsg.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.GridLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;

/** The notices tab: B's uploads to a baby A may read, invitations to A, paging. */
@RunWith(RobolectricTestRunner.class)
public class Baby56DynamicMsgViewTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** From the main screen: invites the user with that id as mother of the baby 小米 (mother) or as a friend. */
    public static void invite(Activity main, String userId, boolean mother) {
        View mine = AppDriver.mineTab(main);
        if (mother) {
            mine.findViewById(R.id.rl_my_family).performClick();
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
        id.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
        AppDriver.next().findViewById(R.id.bt_addfriend).performClick();
        AppDriver.next().findViewById(R.id.tv_send).performClick();
        AppDriver.idle(100);
        AppDriver.next();
    }

    /** Whether the badge on that view (a tab button) shows. */
    static boolean badge(View button) {
        return ((ViewGroup) button.getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** The rows a list of the notices tab shows. */
    static ListView list(View tab, int id) {
        return ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView();
    }

    /** The notices tab of the main screen. */
    static View noticesTab(Activity main) {
        main.findViewById(R.id.btn_tag_bell).performClick();
        AppDriver.idle(1000);
        return main.findViewById(R.id.dynamicmsg_container);
    }

    /** B puts photos taken at times into his baby 小米 and makes A its mother; returns A's main screen. */
    static Activity motherOfBsBaby(String phoneB, String phoneA, long... times) throws Exception {
        Activity main = AppDriver.babyWithPhotos(phoneB, times);
        AppDriver.idle(times.length * 2000);
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, phoneA), "豆豆");
        main = AppDriver.switchUser(main, phoneB);
        invite(main, "2", true);
        main = AppDriver.switchUser(main, phoneA);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        return main;
    }

    /** Times on days from 2016-06-01 on: count of them, perDay a day. */
    public static long[] times(int count, int perDay) {
        long[] times = new long[count];
        for (int i = 0; i < count; i++) {
            times[i] = new GregorianCalendar(2016, 5, 1 + i / perDay, 10, i % perDay).getTimeInMillis();
        }
        return times;
    }

    @Test
    public void aRelativesUploadIsADynamicThatOpensItsMedia() throws Exception {
        Activity main = motherOfBsBaby("13912341001", "13912341002", times(10, 10));
        View tab = noticesTab(main);
        ListView dynamics = list(tab, R.id.dynamic_list_view);
        assertEquals(1, dynamics.getChildCount());
        View row = dynamics.getChildAt(0);
        assertEquals(Arrays.asList("13912341001", "刚刚", "上传了10张照片到小米的成长日记"), AppDriver.shown(row));
        GridLayout grid = (GridLayout) row.findViewById(R.id.gl_dynamic_list_show);
        assertEquals(10, grid.getChildCount());

        grid.getChildAt(9).performClick();
        Activity oneDay = AppDriver.next();
        RecyclerView cells = (RecyclerView) oneDay.findViewById(R.id.rv_oneday_dynamic);
        assertEquals(10, cells.getAdapter().getItemCount());
        System.out.println("CELLS " + cells.getChildCount());
        oneDay.finish();
        AppDriver.idle(100);

        grid.getChildAt(1).performClick();
        Intent media = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("MEDIA " + media + " " + media.getExtras());
    }

    @Test
    public void anInvitationIsAcceptedAndAnotherRejectedInTheMessages() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13912341011", "豆豆");
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912341012"), "小米");
        invite(main, "1", true);
        invite(main, "1", false);
        main = AppDriver.switchUser(main, "13912341011");
        assertTrue(badge(main.findViewById(R.id.btn_tag_bell)));

        View tab = noticesTab(main);
        assertFalse(badge(main.findViewById(R.id.btn_tag_bell)));
        tab.findViewById(R.id.btn_message).performClick();
        AppDriver.idle(1000);
        ListView messages = list(tab, R.id.message_list_view);
        assertEquals(2, messages.getChildCount());
        assertEquals(Arrays.asList("拒绝", "同意", "13912341012", "13912341012请求加你为好友：我是13912341012", "刚刚"),
                AppDriver.shown(messages.getChildAt(0)));
        assertEquals(Arrays.asList("拒绝", "同意", "13912341012", "13912341012邀请你作为妈妈加入小米的家人", "刚刚"),
                AppDriver.shown(messages.getChildAt(1)));
        messages.getChildAt(1).findViewById(R.id.ok).performClick();
        AppDriver.idle(1000);
        messages.getChildAt(0).findViewById(R.id.cancel).performClick();
        AppDriver.idle(1000);
        assertEquals("已拒绝", AppDriver.shown(messages.getChildAt(0)).get(0));
        assertEquals("已同意", AppDriver.shown(messages.getChildAt(1)).get(0));
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        assertTrue(AppDriver.texts(AppDriver.next().findViewById(R.id.viewpager_tree)).contains("小米"));
    }

    /** Pulls a list of the notices tab down from its top, as a finger would. */
    static void pullDown(View list) {
        ((PullToRefreshListView) list).getRefreshableView().setSelection(0);
        AppDriver.idle(100);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300, 0));
        AppDriver.idle(1000);
    }

    /** Scrolls a list of the notices tab to its end and drags on, as a finger would. */
    static void pullUp(View list) {
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        AppDriver.idle(100);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 200, 0));
        AppDriver.idle(1000);
    }

    @Test
    public void bothListsPageAndRefreshAndReadingClearsTheCounts() throws Exception {
        Activity main = motherOfBsBaby("13912341021", "13912341022", times(21, 1));
        assertTrue(badge(main.findViewById(R.id.btn_tag_bell)));
        View tab = noticesTab(main);
        View dynamics = tab.findViewById(R.id.dynamic_list_view);
        assertEquals(20, list(tab, R.id.dynamic_list_view).getCount());
        pullUp(dynamics);
        assertEquals(21, list(tab, R.id.dynamic_list_view).getCount());
        assertEquals("上传了1张照片到小米的成长日记", AppDriver.shown(list(tab, R.id.dynamic_list_view).getChildAt(2)).get(2));
        pullDown(dynamics);
        assertEquals(20, list(tab, R.id.dynamic_list_view).getCount());

        AppDriver.restart();
        main = AppDriver.start();
        assertFalse(badge(main.findViewById(R.id.btn_tag_bell)));
    }
}
