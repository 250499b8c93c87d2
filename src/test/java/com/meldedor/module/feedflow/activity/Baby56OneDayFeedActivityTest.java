/*
 * Opens a day cell of the feed into its grid screen and checks the title bar and that the grid
 * holds all three of the day's photos. It then taps the third photo and reads the intent aimed at
 * the media viewer without running that viewer. The intent must carry every item of the day and an
 * index whose item has the same id as the grid's tapped entry.
 */
package com.meldedor.module.feedflow.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** A day of the feed opened as a grid of its photos. */
@RunWith(RobolectricTestRunner.class)
public class Baby56OneDayFeedActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aDayOpensFromTheFeedAndATappedPhotoIsHandedToTheViewer() throws Exception {
        // GregorianCalendar months are zero-based; the three photos fall on one day an hour apart.
        Activity main = AppDriver.babyWithPhotos("13912340201",
                new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 12, 0).getTimeInMillis());
        ListView feed = (ListView) main.findViewById(R.id.plv_feed);
        feed.getChildAt(2).findViewById(R.id.feed_content_container).performClick();
        Activity day = AppDriver.next();
        assertEquals(Arrays.asList("1岁2个月25天", "2016.06.01", "编辑"), AppDriver.shown(day.findViewById(R.id.layout_titlebar)));
        GridView grid = (GridView) day.findViewById(R.id.oneday_feed_grid);
        assertEquals(3, grid.getChildCount());

        grid.getChildAt(2).findViewById(R.id.touch_img).performClick();
        // getNextStartedActivity returns the queued intent, so its extras can be read directly.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Baby56MediaDetailActivity.class.getName(), viewer.getComponent().getClassName());
        List<FeedFlow> items = viewer.getParcelableArrayListExtra("detail_feedflowlist");
        assertEquals(3, items.size());
        // With a default of -1, a missing index makes items.get throw, which fails the test.
        int index = viewer.getIntExtra("detail_current_feedflow_index", -1);
        // Ids are compared rather than positions, so the check holds whatever order the passed
        // list uses.
        assertEquals(((Baby56FeedInfo) grid.getAdapter().getItem(2)).getFeedId(), items.get(index).getContentId());
    }
}
