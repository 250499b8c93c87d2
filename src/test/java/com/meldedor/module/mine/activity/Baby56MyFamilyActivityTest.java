/*
 * Plays a family slot through its whole life between two users. The owner of 豆豆 invites the other
 * user, whose ID is 1, into the father's slot, removes him, and invites him again; then he leaves.
 * Helpers open the family screen, find a baby's tree page in the pager by its text, run the invite
 * chain by ID search, and accept the dialog shown on sign-in. Each user switch returns a new main
 * screen, which the test keeps using.
 */
package com.meldedor.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Family: B takes the father's slot of A's baby, A removes him, B joins again and leaves. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MyFamilyActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static Activity family(Activity main) {
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        return AppDriver.next();
    }

    /** The tree page of the family whose baby has that name. */
    private static View tree(Activity family, String babyName) {
        // Pages are matched by the baby name in their texts, not by position; an unmatched name
        // fails with an AssertionError.
        ViewPager pager = (ViewPager) family.findViewById(R.id.viewpager_tree);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppDriver.texts(pager.getChildAt(i)).contains(babyName)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no tree of " + babyName);
    }

    /** A invites user 1 from the empty father's slot of his tree. */
    private static void inviteAsFather(Activity family) {
        tree(family, "豆豆").findViewById(R.id.icon_father).performClick();
        // The slot dialog's first button leads to the add-family screen, checked by its title.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        Activity add = AppDriver.next();
        assertEquals("添加家人", AppDriver.texts(add.findViewById(R.id.layout_titlebar)).get(0));
        EditText id = (EditText) add.findViewById(R.id.search_userid_text);
        // User 1 is the first user created in the test, the one with 果果.
        id.setText("1");
        id.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
        // The search opens the user's page, whose add button leads to a check screen already set
        // to 爸爸 from the slot.
        AppDriver.next().findViewById(R.id.bt_addfriend).performClick();
        Activity check = AppDriver.next();
        assertEquals("爸爸", ((TextView) check.findViewById(R.id.check_tv_relationship)).getText().toString());
        check.findViewById(R.id.tv_send).performClick();
        AppDriver.idle(100);
        // next() takes the screen started after sending off the queue, so later next() calls see
        // fresh screens.
        AppDriver.next();
    }

    /** B signs in and accepts the invitation the app shows him. */
    private static Activity accept(Activity main) throws Exception {
        main = AppDriver.switchUser(main, "13912340502");
        // The invitation is the latest dialog right after signing in; its right button accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals("添加家人成功", ShadowToast.getTextOfLatestToast());
        return main;
    }

    @Test
    public void aRelativeJoinsIsRemovedJoinsAgainAndLeaves() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13912340502", "果果");
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912340501"), "豆豆");
        inviteAsFather(family(main));
        main = accept(main);

        main = AppDriver.switchUser(main, "13912340501");
        Activity family = family(main);
        assertEquals("爸爸", ((TextView) tree(family, "豆豆").findViewById(R.id.tv_add_father)).getText().toString());
        tree(family, "豆豆").findViewById(R.id.icon_father).performClick();
        Activity relative = AppDriver.next();
        assertEquals("13912340502", ((TextView) relative.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("ID:1", ((TextView) relative.findViewById(R.id.tv_userId)).getText().toString());
        // To the owner the button removes the father; to the father himself it reads 退出家庭, as
        // checked later.
        assertEquals("删除宝宝爸爸", ((TextView) relative.findViewById(R.id.delete)).getText().toString());
        relative.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Removal empties the slot, so its label turns back to an invitation.
        assertEquals("邀请爸爸", ((TextView) tree(family, "豆豆").findViewById(R.id.tv_add_father)).getText().toString());

        // The owner's family screen is still open and is reused for the second invitation.
        inviteAsFather(family);
        main = accept(main);
        family = family(main);
        tree(family, "豆豆").findViewById(R.id.icon_father).performClick();
        relative = AppDriver.next();
        assertEquals("退出家庭", ((TextView) relative.findViewById(R.id.delete)).getText().toString());
        relative.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        assertEquals("已退出家庭", ShadowToast.getTextOfLatestToast());
        // After leaving, the invited user's pager keeps only his own baby's tree.
        assertTrue(AppDriver.texts(family.findViewById(R.id.viewpager_tree)).contains("果果"));
        assertTrue(!AppDriver.texts(family.findViewById(R.id.viewpager_tree)).contains("豆豆"));
    }
}
