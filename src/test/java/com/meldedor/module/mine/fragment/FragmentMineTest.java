/*
 * Drives the mine tab of a newly created user through Robolectric. It first checks that the header
 * shows the signed-in phone number and the ID label. It then walks from the family row into baby
 * creation and saves a second baby. Finally it confirms the new baby appears in the family tree
 * pager and in the album switcher popup on the photo tab. Each AppDriver.next call is taken as the
 * screen the preceding click opened, so the clicks must follow the order in which the app opens
 * screens.
 */
package com.meldedor.module.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The mine tab: the signed-in user's name, ID and babies; a second baby created from it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {
    /**
     * Runs after each test, pass or fail, so that screens a test left open are closed before the
     * next test begins.
     */
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void theMineTabShowsTheUserAndASecondBabyCreatedFromIt() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13912340101", "豆豆");
        View mine = AppDriver.mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.content_layout).getVisibility());
        assertEquals("13912340101", ((TextView) mine.findViewById(R.id.tv_userName)).getText().toString());
        // The ID label is expected as the prefix "ID:" followed by the user id, here 1.
        assertEquals("ID:1", ((TextView) mine.findViewById(R.id.tv_userId)).getText().toString());

        mine.findViewById(R.id.rl_my_family).performClick();
        Activity family = AppDriver.next();
        family.findViewById(R.id.add_baby_view).performClick();
        Activity create = AppDriver.next();
        ((EditText) create.findViewById(R.id.editBabyname)).setText("果果");
        create.findViewById(R.id.rbGirl).performClick();
        create.findViewById(R.id.vgBabyBirthday).performClick();
        // Confirming the birthday picker without changing it accepts whatever date it starts on;
        // the test never checks that date.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        create.findViewById(R.id.savebaby).performClick();
        // Idling gives the save's posted work time to finish before the test checks that the
        // create screen is finishing.
        AppDriver.idle(100);
        assertTrue(create.isFinishing());
        // The tree is read from the family screen still open underneath, so the new baby must
        // reach it without that screen being reopened.
        List<String> tree = AppDriver.texts(family.findViewById(R.id.viewpager_tree));
        assertTrue(tree.toString(), tree.contains("豆豆") && tree.contains("果果"));

        family.findViewById(R.id.img_user_album_detail_back).performClick();
        main.findViewById(R.id.btn_tag_photo).performClick();
        AppDriver.idle(100);
        main.findViewById(R.id.header_baby56_name).performClick();
        AppDriver.idle(100);
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Comparing the popup's texts as one list string checks both names and their order, with
        // the existing baby first.
        assertEquals("[豆豆, 果果]", AppDriver.texts(albums.getContentView()).toString());
    }
}
