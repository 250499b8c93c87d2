/*
 * Runs a friendship between two users from request to removal: a search by ID, the request dialog
 * on the other side, a remark and an album permission on the detail screen, and deletion. A
 * restart in the middle checks that the remark and permission were saved, not only shown. Helpers
 * open the friends list from the mine tab, read its texts, and search an ID on the add screen.
 */
package com.meldedor.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Friends: A finds B by ID and asks, B accepts, A names B and opens his albums to him, then ends it. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MyFriendsListActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static Activity friendsList(Activity main) {
        AppDriver.mineTab(main).findViewById(R.id.rl_my_friends).performClick();
        return AppDriver.next();
    }

    private static List<String> texts(Activity screen) {
        return AppDriver.texts(screen.findViewById(R.id.my_friends_list));
    }

    private static void search(Activity add, String id) {
        EditText field = (EditText) add.findViewById(R.id.search_userid_text);
        field.setText(id);
        // The search action submits; the idle lets the reply arrive before the caller checks the
        // toast or the next screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
    }

    @Test
    public void twoUsersBecomeFriendsAndPartAgain() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13912340402", "果果");
        main = AppDriver.switchUser(main, "13912340401");
        main = AppDriver.createFirstBaby(main, "豆豆");
        Activity list = friendsList(main);
        list.findViewById(R.id.add_friend_view).performClick();
        Activity add = AppDriver.next();
        // ID 99 belongs to no user, so a toast answers and no screen opens; ID 1 is the user
        // created first.
        search(add, "99");
        assertEquals("您查找的用户不存在", ShadowToast.getTextOfLatestToast());
        search(add, "1");
        Activity found = AppDriver.next();
        assertEquals("13912340402", ((TextView) found.findViewById(R.id.tv_userName)).getText().toString());
        found.findViewById(R.id.bt_addfriend).performClick();
        Activity check = AppDriver.next();
        check.findViewById(R.id.tv_send).performClick();
        AppDriver.idle(100);
        assertEquals("邀请成功，等待好友验证", ShadowToast.getTextOfLatestToast());
        // Takes the screen opened after sending off the queue.
        AppDriver.next();

        main = AppDriver.switchUser(main, "13912340402");
        // The request dialog is the latest one right after switching; its title joins the sender's
        // name and his default message.
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("13912340401请求加你为好友：我是13912340401",
                ((TextView) invite.findViewById(R.id.tv_dialog_title)).getText().toString());
        invite.findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(friendsList(main)).contains("13912340401"));

        main = AppDriver.switchUser(main, "13912340401");
        list = friendsList(main);
        assertEquals("[13912340402]", texts(list).toString());
        // Item 0 is the only friend.
        shadowOf((ListView) list.findViewById(R.id.my_friends_list)).performItemClick(0);
        Activity detail = AppDriver.next();
        assertEquals("好友", ((TextView) detail.findViewById(R.id.relative_content_text_view)).getText().toString());
        detail.findViewById(R.id.edit_layout_container).performClick();
        EditText remark = (EditText) ((ViewGroup) detail.findViewById(R.id.search_widget)).getChildAt(0);
        remark.setText("老同学");
        remark.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle(100);
        assertEquals("修改亲友备注成功", ShadowToast.getTextOfLatestToast());
        // The permission toggle starts off, and one click turns it on.
        assertFalse(((CompoundButton) detail.findViewById(R.id.togbutton)).isChecked());
        detail.findViewById(R.id.togbutton).performClick();
        AppDriver.idle(100);
        assertEquals("权限修改成功", ShadowToast.getTextOfLatestToast());

        // Closing everything and restarting shows whether the remark and permission survive beyond
        // the open screens.
        AppDriver.closeAll();
        AppDriver.restart();
        list = friendsList(AppDriver.start());
        // The row now shows the remark and, after it, the nickname with its label.
        assertEquals("[老同学, 昵称：13912340402]", texts(list).toString());
        shadowOf((ListView) list.findViewById(R.id.my_friends_list)).performItemClick(0);
        detail = AppDriver.next();
        assertTrue(((CompoundButton) detail.findViewById(R.id.togbutton)).isChecked());
        detail.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the only friend removed, the list's empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_friend).getVisibility());
    }
}
