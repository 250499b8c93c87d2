/*
 * Checks three parts of the my-info screen. A nickname edit must show on the mine tab without
 * reopening it. An avatar is uploaded through pick and crop results the test supplies. A QR code
 * is decoded with ZXing and parsed by the app back into a card of user 1.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** My info: the nickname (the mine tab follows), the avatar, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MyInfoActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void theNicknameAndAvatarChangeAndTheQrCodeDecodesToMyCard() throws Exception {
        // The tab View is kept so the later nickname check reads the same view, updated in place.
        View mine = AppDriver.mineTab(AppDriver.newUserWithBaby("13912340301", "豆豆"));
        mine.findViewById(R.id.rl_user_item).performClick();
        Activity info = AppDriver.next();

        info.findViewById(R.id.babyname).performClick();
        // The nickname field is the first child of the search widget; done submits it.
        EditText nick = (EditText) ((ViewGroup) info.findViewById(R.id.search_widget)).getChildAt(0);
        nick.setText("豆豆妈");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle(100);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("豆豆妈", ((TextView) mine.findViewById(R.id.tv_userName)).getText().toString());

        info.findViewById(R.id.user_info_linearlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn2).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pick result is a gallery URI; the crop started next is answered with a 200x200 blue
        // bitmap.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(info).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        AppDriver.idle(100);
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        String pic = Baby56User.getInstance().getUserInfo().getHeaderPic();
        // The stored header picture URL answers HTTP 200, so the upload reached the server.
        assertEquals(200, ((HttpURLConnection) new URL(pic).openConnection()).getResponseCode());

        info.findViewById(R.id.rl_my_info_my_qrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("ID: 1", ((TextView) qr.findViewById(R.id.tv_dialog_my_qrcode_id)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_dialog_my_qrcode)).getDrawable()).getBitmap();
        // Pixels are copied row by row, with a stride equal to the width, one ARGB int per pixel,
        // the form RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into black and white, and QRCodeReader reads the text
        // from it.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The app's own parser turns the text into a type and a user ID, so the checks do not rest
        // on the text's format.
        Baby56App.Baby56QRCodeInfo card = Baby56App.getInstance().parseQRCodeContent(text);
        assertEquals(Baby56App.Baby56QRCodeContentType.QRCodeContentType_MyCard.getValue(), card.getContentType());
        assertEquals(1, card.getUserId());
    }
}
