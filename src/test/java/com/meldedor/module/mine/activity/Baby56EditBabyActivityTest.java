/*
 * Edits one baby through its edit screen, reached from the mine tab's family tree, and checks that
 * each change lands in the store. Name, sex and birthday are set through their dialogs. The
 * picture goes through a pick and a crop whose results the test supplies itself. Finally the baby
 * is deleted, and with no baby left the app returns to the choice screen.
 */
package com.meldedor.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.common.widget.wheel.Baby56WheelView;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Editing a baby from the family tree: name, sex, birthday, a picked picture; then deleting it. */
@RunWith(RobolectricTestRunner.class)
public class Baby56EditBabyActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void aBabyIsEditedAndDeleted() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13912340201", "豆豆");
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        // The baby's icon on the tree opens the edit screen after the idle.
        AppDriver.next().findViewById(R.id.baby_icon).performClick();
        AppDriver.idle(100);
        Activity edit = AppDriver.next();
        assertEquals("2015-03-07", ((TextView) edit.findViewById(R.id.textBabyBirthday)).getText().toString());

        edit.findViewById(R.id.babyname).performClick();
        // The name field is the first child of the search widget that the name row reveals; the
        // done action submits it.
        EditText name = (EditText) ((android.view.ViewGroup) edit.findViewById(R.id.search_widget)).getChildAt(0);
        name.setText("小豆");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle(100);
        edit.findViewById(R.id.babysexlayout).performClick();
        // Button 2 stores sex 2, as the store check below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn2).performClick();
        AppDriver.idle(100);
        edit.findViewById(R.id.vgBabyBirthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((Baby56WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(9);
        picker.findViewById(R.id.btn_confirm).performClick();
        AppDriver.idle(100);
        assertEquals("宝宝信息已修改", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.user_info_linearlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn2).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is a gallery URI; the app answers with a crop request, which is answered
        // in turn with a 200x200 red bitmap in the data extra.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        AppDriver.idle(100);

        Baby56Store.Baby baby = ShadowBaby56App.store().babies.get(0);
        assertEquals("小豆 2 2015-03-10", baby.name + " " + baby.sex + " " + baby.birthday);
        // The stored picture URL must answer HTTP 200, so the upload reached the server.
        assertEquals(200, ((HttpURLConnection) new URL(baby.pic).openConnection()).getResponseCode());

        edit.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        assertEquals("宝宝已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowBaby56App.store().babies.isEmpty());
        // With its only baby gone, the app opens the same choice screen a new user sees after
        // signing in.
        assertEquals(Baby56CreatBabyFriendActivity.class, AppDriver.next().getClass());
    }
}
