/*
 * Robolectric tests of the personal album edit screen, driven screen by screen by helpers that
 * click and then take the started activity from AppDriver.next. albums opens the mine tab's album
 * list, newAlbum opens the create screen with a name typed, edit reaches an album's edit screen
 * from its detail, and create saves an album with a chosen read group. Because each helper reads
 * the activity its last click started, calls must follow the order the screens open in. The tests
 * cover renaming, restricting and deleting an album, what a relative and a friend see on A's page,
 * and refusing a nameless album.
 */
package com.meldedor.module.useralbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A renames his personal album, lets only his family see it, then deletes it; his relative B and
 * his friend C see on his page the albums whose read groups hold them; an album needs a name.
 */
@RunWith(RobolectricTestRunner.class)
public class Baby56EditAlbumPermissionActivityTest {
    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** From the main screen: the album list of the mine tab. */
    private static RecyclerView albums(Activity main) {
        AppDriver.mineTab(main).findViewById(R.id.rl_user_album).performClick();
        // The list belongs to the activity the click starts, so the click must come before
        // AppDriver.next.
        return (RecyclerView) AppDriver.next().findViewById(R.id.gv_useralbum_list);
    }

    /** From the album list: the new-album screen with that name typed. */
    private static Activity newAlbum(RecyclerView albums, String name) {
        // Child 0 is the create tile, which the asserted list texts show first ("+ 新建相册").
        albums.getChildAt(0).findViewById(R.id.fl_item_useralbum_create_useralbum).performClick();
        Activity edit = AppDriver.next();
        ((EditText) edit.findViewById(R.id.et_edit_album_name)).setText(name);
        return edit;
    }

    /** From the album's detail screen: its edit screen. */
    private static Activity edit(Activity detail) {
        detail.findViewById(R.id.img_user_album_detail_more).performClick();
        detail.findViewById(R.id.edit_album_view).performClick();
        // The more button is clicked before the edit entry on the same detail screen; the edit
        // screen this starts is returned.
        return AppDriver.next();
    }

    private static boolean checked(Activity edit, int id) {
        // The cast throws if the id names no RadioButton, and a missing view gives a
        // NullPointerException.
        return ((RadioButton) edit.findViewById(id)).isChecked();
    }

    @Test
    public void anAlbumIsRenamedRestrictedAndDeleted() throws Exception {
        // withRelativeAndFriend takes A's number, then relative B's, then friend C's; the second
        // test proves this order by signing in as each one.
        Activity main = AppDriver.withRelativeAndFriend("13912341303", "13912341301", "13912341302");
        RecyclerView albums = albums(main);
        Activity edit = newAlbum(albums, "旅行");
        // Saving without touching the radio buttons keeps the defaults that the first edit screen
        // then shows checked: everyone reads, family manages.
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        // The saved album opens in its detail screen, which stays open beneath each edit screen
        // started from it.
        Activity detail = AppDriver.next();

        edit = edit(detail);
        assertEquals("旅行", ((EditText) edit.findViewById(R.id.et_edit_album_name)).getText().toString());
        assertTrue(checked(edit, R.id.rb_check_album_family_friends));
        assertTrue(checked(edit, R.id.rb_edit_album_family));
        ((EditText) edit.findViewById(R.id.et_edit_album_name)).setText("家");
        edit.findViewById(R.id.rb_check_album_family).performClick();
        // Reading is narrowed to family, and managing to A alone.
        edit.findViewById(R.id.rb_edit_album_only_myself).performClick();
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The album list, still alive behind the screens, already shows 家 after the baby's album
        // 小米, each with a count of (0).
        assertEquals("[+ 新建相册, 小米, (0), 家, (0)]", AppDriver.texts(albums).toString());

        // Reopening the edit screen proves the changes were stored, not just shown.
        edit = edit(detail);
        assertEquals("家", ((EditText) edit.findViewById(R.id.et_edit_album_name)).getText().toString());
        assertTrue(checked(edit, R.id.rb_check_album_family));
        assertTrue(checked(edit, R.id.rb_edit_album_only_myself));
        edit.findViewById(R.id.btn_edit_album_delete_album).performClick();
        // btn_right confirms the delete; afterwards both the edit and the detail screens finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals("相册已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals("[+ 新建相册, 小米, (0)]", AppDriver.texts(albums).toString());
    }
    /** From the album list: a new album only A manages, seen by the read group that click picks. */
    private static void create(RecyclerView albums, String name, int read, String unchosen) {
        // read is the id of the read-group radio button; when unchosen is not null, that person is
        // unticked in group 0 of the chooser the radio opens.
        Activity edit = newAlbum(albums, name);
        edit.findViewById(read).performClick();
        if (unchosen != null) {
            Baby56UserAlbumListActivityTest.choose(edit, 0, unchosen);
        }
        // Every album is managed by A alone, so only the read groups decide what B and C can see.
        edit.findViewById(R.id.rb_edit_album_only_myself).performClick();
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        // The detail screen that saving opens is backed out of, so that the next create starts
        // from the list again.
        AppDriver.next().findViewById(R.id.img_user_album_detail_back).performClick();
        AppDriver.idle(100);
    }

    @Test
    public void relativeAndFriendSeeTheAlbumsTheirReadGroupsLetThem() throws Exception {
        Activity main = AppDriver.withRelativeAndFriend("13912341403", "13912341401", "13912341402");
        RecyclerView albums = albums(main);
        create(albums, "家", R.id.rb_check_album_family, null);
        create(albums, "好友", R.id.rb_check_album_part_family_friends, "13912341401");
        create(albums, "私", R.id.rb_check_album_only_myself, null);
        // There is one album per read group: family only, everyone but B, A alone, and everyone.
        create(albums, "大家", R.id.rb_check_album_family_friends, null);

        main = AppDriver.switchUser(main, "13912341401");
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        ViewPager trees = (ViewPager) AppDriver.next().findViewById(R.id.viewpager_tree);
        for (int i = 0; i < trees.getChildCount(); i++) {
            // Only the tree page that holds the baby 小米 has its icon_grandpa clicked, which opens
            // A's page.
            if (AppDriver.texts(trees.getChildAt(i)).contains("小米")) {
                trees.getChildAt(i).findViewById(R.id.icon_grandpa).performClick();
            }
        }
        Activity relative = AppDriver.next();
        // B, a relative, sees 家 and 大家; he does not see 好友, from which he was unticked, or 私.
        assertEquals("[家, 大家]", names(relative.findViewById(R.id.ll_direct_ta_useralbum)));

        main = AppDriver.switchUser(main, "13912341402");
        AppDriver.mineTab(main).findViewById(R.id.rl_my_friends).performClick();
        // A is at position 0 of C's friend list.
        shadowOf((ListView) AppDriver.next().findViewById(R.id.my_friends_list)).performItemClick(0);
        Activity friend = AppDriver.next();
        // C, a friend, sees 好友 and 大家; he does not see the family-only or the private album.
        assertEquals("[好友, 大家]", names(friend.findViewById(R.id.ll_ta_useralbum)));
    }

    /** The album names a user page lists. */
    private static String names(View list) {
        List<String> out = new ArrayList<String>();
        // Each row must hold tv_friend_useralbum_name; a list with no rows gives "[]".
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            out.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.tv_friend_useralbum_name)).getText().toString());
        }
        return out.toString();
    }

    @Test
    public void anAlbumWithoutNameIsRefused() throws Exception {
        // A fresh user with the baby 小米 and no other users is created, and the album name is left
        // empty.
        Activity edit = newAlbum(albums(AppDriver.newUserWithBaby("13912341501", "小米")), "");
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The screen stays open and the store gains no personal album.
        assertTrue(ShadowBaby56App.store().personalAlbums.isEmpty());
    }
}
