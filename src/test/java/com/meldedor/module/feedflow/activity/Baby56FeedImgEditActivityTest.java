/*
 * Edits one day of the feed through its edit screen, which opens from the title area of the feed's
 * child 2. The first test changes the day's description. It then selects the first and third of
 * four photos and deletes them after a confirm dialog. Last, it selects a remaining photo and
 * moves it to another day with the date picker, checking the feed cell after each step. The second
 * test checks that the back key, with an unsaved description, keeps the screen open behind a
 * dialog. The photo helper collects the touchable image of each grid child and skips children that
 * have none.
 */
package com.meldedor.module.feedflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** Editing a day of the feed: its text, deleting and moving its photos. */
@RunWith(RobolectricTestRunner.class)
public class Baby56FeedImgEditActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Child 2 of the feed list is the day cell in these tests; the idle lets the edit screen start
     * before it is fetched.
     */
    private static Activity edit(ListView feed) {
        feed.getChildAt(2).findViewById(R.id.feed_title_container).performClick();
        AppDriver.idle(100);
        return AppDriver.next();
    }

    private static List<View> photos(Activity edit) {
        ViewGroup grid = (ViewGroup) edit.findViewById(R.id.grid_item);
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Grid children without a touch_img are left out, so list indices count photos only.
            View photo = grid.getChildAt(i).findViewById(R.id.touch_img);
            if (photo != null) {
                out.add(photo);
            }
        }
        return out;
    }

    @Test
    public void aDaysTextChangesTwoPhotosAreDeletedAndOneMovesToAnotherDay() throws Exception {
        // GregorianCalendar months are zero-based; the four photos are an hour apart and all fall
        // on one day.
        Activity main = AppDriver.babyWithPhotos("13912340202",
                new GregorianCalendar(2016, 5, 1, 9, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 12, 0).getTimeInMillis());
        ListView feed = (ListView) main.findViewById(R.id.plv_feed);
        assertEquals(Arrays.asList("2016.06.01", "添加描述", "4张", "…"), AppDriver.shown(feed.getChildAt(2)));

        Activity edit = edit(feed);
        assertEquals(4, photos(edit).size());
        ((EditText) edit.findViewById(R.id.edit_feed_describe)).setText("第一次游泳");
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(3000);
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("2016.06.01", "第一次游泳", "4张", "…"), AppDriver.shown(feed.getChildAt(2)));

        edit = edit(feed);
        assertEquals("第一次游泳", ((EditText) edit.findViewById(R.id.edit_feed_describe)).getText().toString());
        // photos(edit) is read again before each click because the grid may rebuild its children;
        // indices 0 and 2 mark two of the four.
        photos(edit).get(0).performClick();
        photos(edit).get(2).performClick();
        edit.findViewById(R.id.edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(3000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Two photos remain in the open editor, and the feed cell's count drops to match without
        // the editor being reopened.
        assertEquals(2, photos(edit).size());
        assertEquals(Arrays.asList("2016.06.01", "第一次游泳", "2张", "…"), AppDriver.shown(feed.getChildAt(2)));

        photos(edit).get(0).performClick();
        edit.findViewById(R.id.edit_time).performClick();
        AppDriver.pickDate("2016-06-20");
        AppDriver.idle(3000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Moving the photo takes it out of this day and leaves one in the grid. The feed's child 2
        // then shows the new day with its single photo and the default description.
        assertEquals(1, photos(edit).size());
        assertEquals(Arrays.asList("2016.06.20", "添加描述", "1张", "…"), AppDriver.shown(feed.getChildAt(2)));
    }

    @Test
    public void theBackKeyAsksBeforeAnEditedTextIsDropped() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912340209", new GregorianCalendar(2016, 5, 1, 9, 0).getTimeInMillis());
        Activity edit = edit((ListView) main.findViewById(R.id.plv_feed));
        ((EditText) edit.findViewById(R.id.edit_feed_describe)).setText("第一次游泳");
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
        // The dialog is showing and the screen is not finishing, so the edited text is kept until
        // the dialog is answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
