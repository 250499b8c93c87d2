/*
 * Walks a newly signed-in user through the create-baby form and checks what follows: the toast,
 * the store record, and the main screen, both at once and after a restart. A helper signs in,
 * passes the choice screen and returns the form, and each test fills it differently. The second
 * test leaves the name empty and checks that nothing is saved or opened.
 */
package com.meldedor.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.activity.Baby56MainActivity;
import com.meldedor.common.widget.wheel.Baby56WheelView;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.sdk.Baby56User;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A new user creates his first baby from the screen the sign-in leads to. */
@RunWith(RobolectricTestRunner.class)
public class Baby56CreateBabyActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Sign-in with the true flag is followed by the choice screen, whose add-baby image leads to
     * the form; both screen classes are asserted, so a changed route fails here.
     */
    private static Activity openCreateBaby() throws Exception {
        AppDriver.signIn(AppDriver.start(), "13912340001", true);
        Activity choice = AppDriver.next();
        assertEquals(Baby56CreatBabyFriendActivity.class, choice.getClass());
        choice.findViewById(R.id.image_addbaby).performClick();
        Activity create = AppDriver.next();
        assertEquals(Baby56CreateBabyActivity.class, create.getClass());
        return create;
    }

    @Test
    public void aNewUserCreatesABabyAndTheMainScreenOpensAlsoAfterARestart() throws Exception {
        Activity create = openCreateBaby();
        ((EditText) create.findViewById(R.id.editBabyname)).setText("小米");
        create.findViewById(R.id.rbGirl).performClick();
        create.findViewById(R.id.vgBabyBirthday).performClick();
        // Wheel indexes are zero-based offsets: the year wheel starts at 1900, and month index 2
        // with day index 6 give the third month and seventh day shown below.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((Baby56WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(2015 - 1900);
        ((Baby56WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(2);
        ((Baby56WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(6);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2015-03-07", ((TextView) create.findViewById(R.id.textBabyBirthday)).getText().toString());
        // The relationship dialog's sixth button sets the creator's relation, shown as 妈妈 and
        // stored as role 2.
        create.findViewById(R.id.relative_layout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn6).performClick();
        assertEquals("妈妈", ((TextView) create.findViewById(R.id.relative_content_text_view)).getText().toString());

        create.findViewById(R.id.savebaby).performClick();
        AppDriver.idle(100);
        assertEquals("添加宝宝成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        // peek leaves the main-screen intent queued, so next() below can still open it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Baby56MainActivity.class.getName(), next.getComponent().getClassName());

        Baby56Store.Baby baby = ShadowBaby56App.store().babies.get(0);
        // Sex 2 matches the girl button picked above.
        assertEquals("小米 2 2015-03-07", baby.name + " " + baby.sex + " " + baby.birthday);
        Baby56Store.Member me = ShadowBaby56App.store().findMember(baby.familyId, Baby56User.getInstance().getUserId());
        assertEquals(2, me.role);
        Activity main = AppDriver.next();
        assertEquals(Baby56MainActivity.class, main.getClass());
        assertTrue(AppDriver.texts(main.findViewById(R.id.rootContainer)).contains("小米"));
        // After the restart the start screen goes straight to the main screen, so the baby and the
        // session were kept across it.
        AppDriver.restart();
        main = AppDriver.start();
        assertEquals(Baby56MainActivity.class, main.getClass());
        assertTrue(AppDriver.texts(main.findViewById(R.id.rootContainer)).contains("小米"));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Activity create = openCreateBaby();
        // A sex is chosen but the name is left blank, so only the name check can refuse the save.
        create.findViewById(R.id.rbBoy).performClick();
        create.findViewById(R.id.savebaby).performClick();
        AppDriver.idle(100);
        assertEquals("请输入宝宝小名", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Nothing was started and the store holds no baby, so the refusal saved nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowBaby56App.store().babies.isEmpty());
    }
}
