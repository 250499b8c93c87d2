/*
 * Covers the height and weight editor opened from the feed header's label. The first test fills in
 * a date, a height and a weight, publishes them, and checks that two feed cells appear and that
 * sharing the height cell is refused. It then deletes the height record from its page and checks
 * that the weight cell stays. The other two tests check the editor's guards: publishing with
 * nothing entered and setting an over-large height are both refused with nothing stored, and one
 * Enter press stores exactly one feed. The helpers open the editor from the main screen and pick
 * an input inside a row container by the shared et_input id.
 */
package com.meldedor.module.feedflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Recording the baby's height and weight from the feed's header, seeing and deleting a record. */
@RunWith(RobolectricTestRunner.class)
public class Baby56EditWHActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Returns the screen started by tapping the header label; the short idle lets it start before
     * AppDriver.next reads it.
     */
    private static Activity open(Activity main) {
        main.findViewById(R.id.header_baby56_label).performClick();
        AppDriver.idle(100);
        return AppDriver.next();
    }

    /**
     * The height and weight rows share one input id, so the container id selects which field is
     * meant.
     */
    private static EditText input(Activity edit, int container) {
        return (EditText) edit.findViewById(container).findViewById(R.id.et_input);
    }

    @Test
    public void aRecordShowsInTheFeedIsNotSharedAndItsPageWithTipAndAgeAndIsDeleted() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912340203");
        Activity edit = open(main);
        edit.findViewById(R.id.container_date).performClick();
        AppDriver.pickDate("2016-03-07");
        input(edit, R.id.container_height).setText("75");
        input(edit, R.id.container_weight).setText("12.5");
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(3000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        ListView feed = (ListView) main.findViewById(R.id.plv_feed);
        // The weight cell sits at child position 2 and the height cell at position 3 of the feed
        // list.
        assertEquals(Arrays.asList("2016.03.07", "体重12.5公斤", "比同龄宝宝重", "…"), AppDriver.shown(feed.getChildAt(2)));
        assertEquals(Arrays.asList("2016.03.07", "身高75.0厘米", "同龄宝宝一般在71.3-80.2厘米之间", "…"),
                AppDriver.shown(feed.getChildAt(3)));
        feed.getChildAt(3).findViewById(R.id.feed_button_container).performClick();
        // Sharing is reached through the popup that the cell's button container opens; its share
        // button answers with a refusal toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_button).performClick();
        assertEquals("身高体重记录暂不支持分享", ShadowToast.getTextOfLatestToast());

        feed.getChildAt(3).findViewById(R.id.feed_content_container).performClick();
        Activity record = AppDriver.next();
        assertEquals(Arrays.asList("宝宝身高", "删除", "1岁", "身高75.0厘米", "同龄宝宝一般在71.3-80.2厘米之间", "2016-03-07"),
                AppDriver.shown(record.getWindow().getDecorView()));
        record.findViewById(R.id.container_childtitlebar_right).performClick();
        // The confirm dialog's right button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(3000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isFinishing());
        // After the height record is deleted, the weight cell is unchanged at position 2.
        assertEquals(Arrays.asList("2016.03.07", "体重12.5公斤", "比同龄宝宝重", "…"), AppDriver.shown(feed.getChildAt(2)));
        assertFalse(AppDriver.shown(feed).contains("身高75.0厘米"));
    }

    @Test
    public void anEmptyOrTooLargeValueIsRefused() throws Exception {
        Activity edit = open(AppDriver.babyWithPhotos("13912340204"));
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        assertEquals("请编辑后再发布", ShadowToast.getTextOfLatestToast());
        input(edit, R.id.container_height).setText("600");
        // Setting 600 is refused at once, and the field then reads 60, so the text is cut back
        // rather than cleared.
        assertEquals("您的宝宝没这么高/重吧", ShadowToast.getTextOfLatestToast());
        assertEquals("60", input(edit, R.id.container_height).getText().toString());
        assertFalse(edit.isFinishing());
        // An empty store shows that neither refusal published anything.
        assertTrue(ShadowBaby56App.store().feeds.isEmpty());
    }

    @Test
    public void oneEnterPressPublishesOneRecord() throws Exception {
        Activity edit = open(AppDriver.babyWithPhotos("13912340208"));
        input(edit, R.id.container_height).setText("75");
        // A full key press, down and up, is sent; expecting one stored feed checks that the
        // publish does not happen once per event.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppDriver.idle(3000);
        assertTrue(edit.isFinishing());
        assertEquals(1, ShadowBaby56App.store().feeds.size());
    }
}
