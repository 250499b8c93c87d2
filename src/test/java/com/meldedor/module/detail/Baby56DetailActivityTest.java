/*
 * A user with two photos on one day praises that day from its feed cell's popup menu, then
 * comments through the input dialog. The cell's comment list must then show the praise and the
 * comment. The test next opens the detail page directly, with the intent extras the unread
 * messages use. It expects the baby's name, the date, the same praise and comment, and one image
 * view for each photo.
 */
package com.meldedor.module.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/** A day's praises and comments, given in the feed and listed on the detail page. */
@RunWith(RobolectricTestRunner.class)
public class Baby56DetailActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aDayPraisedAndCommentedInTheFeedListsThemOnItsDetailPage() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912340911",
                new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis());
        // Child 2 of the feed list is the cell of that day's photos.
        View cell = ((ListView) main.findViewById(R.id.plv_feed)).getChildAt(2);
        cell.findViewById(R.id.feed_button_container).performClick();
        // The button opens a PopupWindow. The application shadow keeps only the latest one, so the
        // menu is fetched again after each click.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.praise_checkbox).performClick();
        AppDriver.idle(100);
        // The menu is opened once more for the comment button and fetched anew.
        cell.findViewById(R.id.feed_button_container).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.comment_button).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("这一天真好");
        input.findViewById(R.id.layout_comment_send).performClick();
        AppDriver.idle(100);
        // The first entry is the praiser's name; the second is the comment, prefixed with the
        // commenter's name.
        assertEquals("[13912340911, 13912340911: 这一天真好]",
                AppDriver.shown(cell.findViewById(R.id.comment_list_view)).toString());

        // The detail page of the day, as the unread messages open it.
        Intent intent = new Intent(main, Baby56DetailActivity.class);
        // The day time is written as yyyyMMddHHmmss: "20160601110000" is June 1 at 11:00, the time
        // of the later photo. The album id is the first baby's id.
        intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_TYPE_KEY, 2);
        intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_DAY_TIME_KEY, "20160601110000");
        intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_ALBUMN_ID_KEY, ShadowBaby56App.store().babies.get(0).id);
        Activity detail = AppDriver.open(intent);
        assertEquals("[小米, 2016年06月01日, 13912340911, 13912340911: 这一天真好]",
                AppDriver.shown(detail.findViewById(R.id.detail_content)).toString());
        // There is one image view for each of the day's two photos.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.images_area)).getChildCount());
    }
}
