/*
 * Exercises the feed list's paging. Three gallery photos taken on different days are uploaded
 * through the album picker. The feed's cell data is then read straight from the adapter to check
 * which days are shown and in what order. A drag helper sends a down event, ten moves and an up
 * event to the list. The test uses it first to pull up for the next page, then, after scrolling to
 * the top, to pull down and refresh back to the first page. A recursive view search finds the
 * first-run guide's button by the drawable resource it was built from, since that button is
 * reached by its image rather than by an id.
 */
package com.meldedor.module.feedflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.feedflow.event.Baby56FeedCellData;
import com.meldedor.module.upload.GalleryDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed tab: the album's photos by day, pull down to refresh, pull up for older days. */
@RunWith(RobolectricTestRunner.class)
public class Baby56FeedFragmentTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void photosUploadedToThreeDaysShowNewestDayFirstAndPageByPullingUpAndDown() throws Exception {
        // The gallery is set up before sign-in, so the photos already exist when the album picker
        // lists them.
        GalleryDriver.setUp();
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        GalleryDriver.photo("DCIM/Camera/a.jpg", minute.parse("2015-06-01 10:00").getTime());
        GalleryDriver.photo("DCIM/Camera/b.jpg", minute.parse("2015-06-02 10:00").getTime());
        GalleryDriver.photo("DCIM/Camera/c.jpg", minute.parse("2015-06-03 10:00").getTime());
        Activity main = AppDriver.newUserWithBaby("13912340041", "豆豆");
        AppDriver.idle(1000);

        // The first-run guide points at the camera button; its "现在就去" opens the upload choices.
        find(main.getWindow().getDecorView(), R.drawable.xian_zai_jiu_qu).performClick();
        AppDriver.idle(1000);
        main.findViewById(R.id.album_button).performClick();
        final Activity album = AppDriver.next();
        AppDriver.waitFor(5000, () -> album.findViewById(R.id.container_header) != null);
        ListView days = (ListView) album.findViewById(R.id.plv_thumb);
        // Each day row currently laid out in the picker has its header clicked; getChildAt only
        // reaches rows that are on screen.
        for (int i = 0; i < days.getChildCount(); i++) {
            days.getChildAt(i).findViewById(R.id.container_header).performClick();
        }
        album.findViewById(R.id.btn_upload).performClick();
        AppDriver.idle(10000);

        ListView feed = (ListView) main.findViewById(R.id.plv_feed);
        // The first page holds two days, newest first; the third photo day is not loaded yet.
        assertEquals(Arrays.asList("20150603", "20150602"), shownDays(feed));
        assertTrue(AppDriver.texts(feed).contains("2015.06.03"));

        // Pulling up at the end of the list adds the next page: the older day and the birthday.
        drag(feed, 400, 50);
        assertEquals(Arrays.asList("20150603", "20150602", "20150601", "20150307"), shownDays(feed));

        // Pulling the header down refreshes: the first page again.
        feed.smoothScrollToPosition(0);
        AppDriver.idle(3000);
        // A downward drag from y=50 to y=400 at the top of the list triggers the refresh.
        drag(feed, 50, 400);
        assertEquals(Arrays.asList("20150603", "20150602"), shownDays(feed));
    }

    /** The image showing the drawable. */
    private static View find(View view, int drawable) {
        // Depth-first search: a match is an ImageView whose drawable Robolectric records as
        // created from the given resource id. Otherwise the children are searched in order and the
        // first hit is returned, or null if the subtree has none.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view simply runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The days of the list's cells, in their order. */
    private static List<String> shownDays(ListView feed) {
        List<String> out = new ArrayList<String>();
        // Reads the adapter, not the child views, so cells scrolled off screen still count; items
        // of any other type are skipped.
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            if (feed.getAdapter().getItem(i) instanceof Baby56FeedCellData) {
                // The first eight characters of the feed time are kept, giving day strings of
                // eight digits with no separators, as in the expected lists.
                out.add(((Baby56FeedCellData) feed.getAdapter().getItem(i)).getFeedTime().substring(0, 8));
            }
        }
        return out;
    }

    /** A finger moving from y to y over the view. */
    private static void drag(View view, float fromY, float toY) {
        // All events share one down time, so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            AppDriver.idle(16);
            // Move i is placed at fromY + (toY - fromY) * i / 10. A drag from 400 to 50 therefore
            // passes 365, 330 and so on, reaching 50 on the tenth step, with each step 16 ms
            // apart.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event is stamped 200 ms after the down, later than the last move at 160 ms, and
        // sits at the final y.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
        // The idle after release gives the load or refresh time to finish before the caller
        // asserts.
        AppDriver.idle(2000);
    }
}
