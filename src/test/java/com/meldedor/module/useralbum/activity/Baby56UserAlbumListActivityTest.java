package com.meldedor.module.useralbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A creates a personal album only his friend C may see and manage (not his relative B), and finds it in his album list. */
@RunWith(RobolectricTestRunner.class)
public class Baby56UserAlbumListActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** In the chooser opened from edit: ticks or unticks the one of that name in a group, then 完成. */
    static void choose(Activity edit, int group, String name) {
        Activity chooser = AppDriver.next();
        ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.expandable_lv_choose_friends_permission);
        list.performItemClick(list.getChildAt(group), group, group);
        AppDriver.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).toString().contains(name)) {
                list.getChildAt(i).findViewById(R.id.cb_item_expandable_one).performClick();
            }
        }
        chooser.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        AppDriver.deliverResult(edit, chooser);
    }

    @Test
    public void anAlbumForChosenPeopleIsCreatedAndListed() throws Exception {
        Activity main = AppDriver.withRelativeAndFriend("13912341103", "13912341101", "13912341102");
        AppDriver.mineTab(main).findViewById(R.id.rl_user_album).performClick();
        Activity list = AppDriver.next();
        RecyclerView albums = (RecyclerView) list.findViewById(R.id.gv_useralbum_list);
        assertEquals("[+ 新建相册, 小米, (0)]", AppDriver.texts(albums).toString());
        albums.getChildAt(0).findViewById(R.id.fl_item_useralbum_create_useralbum).performClick();
        Activity edit = AppDriver.next();
        ((EditText) edit.findViewById(R.id.et_edit_album_name)).setText("旅行");
        edit.findViewById(R.id.rb_check_album_part_family_friends).performClick();
        // Everyone may see a new album at first: A unticks B; nobody manages it but A at first: he ticks C.
        choose(edit, 0, "13912341101");
        assertEquals(View.GONE, edit.findViewById(R.id.rb_edit_album_family_friends).getVisibility());
        edit.findViewById(R.id.rb_edit_album_part_family_friends).performClick();
        choose(edit, 1, "13912341102");
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        Activity detail = AppDriver.next();
        assertTrue(AppDriver.shown(detail.getWindow().getDecorView()).toString(), edit.isFinishing());
        detail.findViewById(R.id.img_user_album_detail_back).performClick();
        AppDriver.idle(100);
        assertEquals("[+ 新建相册, 小米, (0), 旅行, (0)]", AppDriver.texts(albums).toString());
    }
}
