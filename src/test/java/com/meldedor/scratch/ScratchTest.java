package com.meldedor.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void scratch() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912349901", "2023-01-05",
                new GregorianCalendar(2023, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2023, 5, 1, 11, 0).getTimeInMillis(),
                new GregorianCalendar(2023, 5, 1, 12, 0).getTimeInMillis(),
                new GregorianCalendar(2023, 4, 2, 9, 0).getTimeInMillis());
        System.out.println("FEEDS " + com.meldedor.shadows.ShadowBaby56App.store().feeds.size());
        ListView list = (ListView) main.findViewById(R.id.plv_feed);
        System.out.println("TEXTS " + AppDriver.texts(list));
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("CHILD " + i + " " + AppDriver.texts(list.getChildAt(i)));
        list.getChildAt(2).findViewById(R.id.feed_content_container).performClick();
        Activity day = AppDriver.next();
        System.out.println("DAY " + day + " " + AppDriver.texts(day.getWindow().getDecorView()));
        android.widget.GridView grid = (android.widget.GridView) day.findViewById(R.id.oneday_feed_grid);
        System.out.println("GRID " + grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.touch_img).performClick();
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("VIEW " + in + " " + in.getIntExtra("detail_current_feedflow_index", -1));
    }
}
