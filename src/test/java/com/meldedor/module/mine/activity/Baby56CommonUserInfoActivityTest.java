package com.meldedor.module.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.common.utils.Baby56IntentUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Another user's page. The app opens it from a feed photo's uploader, a comment's name or a
 * notice (Baby56IntentUtil.goToCommonUserInfoActivity); the test opens it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Baby56CommonUserInfoActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void anotherUsersPageShowsTheirNameAndId() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13912340602", "果果");
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912340601"), "豆豆");
        Baby56IntentUtil.goToCommonUserInfoActivity(main, 1);
        Activity page = AppDriver.next();
        assertEquals("13912340602", ((TextView) page.findViewById(R.id.backname)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.userid)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bt_addfriend).getVisibility());
    }
}
