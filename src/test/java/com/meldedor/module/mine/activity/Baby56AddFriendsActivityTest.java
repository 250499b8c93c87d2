/*
 * Drives a full invitation round trip in Robolectric against a local web stub. The owner of the
 * second baby opens the add-family screen from his tree's father slot and invites by WeChat, QQ
 * and SMS, and the test captures what each channel would send. All three payloads are checked for
 * the same invite code. The other user then answers twice: first from the QQ link placed on the
 * clipboard, then from the SMS link opened as a deep link. Finally the store must record him in
 * the family.
 */
package com.meldedor.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.activity.Baby56WelcomeActivity;
import com.meldedor.contacts.ContactsProvider;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;
import com.meldedor.webstub.Baby56WebServices;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** A invites B by WeChat, QQ and SMS to be his baby's father; B finds the invitation and joins. */
@RunWith(RobolectricTestRunner.class)
public class Baby56AddFriendsActivityTest {
    /**
     * The stub answers the app's web calls and, as the SMS check shows, a redirecting short link
     * on the local host; it is started inside the test, not here.
     */
    private final Baby56WebServices web = new Baby56WebServices();

    /**
     * Screens close first, then the stub stops and the app settings set for it are cleared, so the
     * next test starts fresh.
     */
    @After
    public void closeScreensAndStopWebServices() {
        AppDriver.closeAll();
        web.stop();
        Baby56WebServices.clearAppSettings();
    }

    /** The dialog asking B to join, and its text. */
    private static Dialog invitation(String text) {
        // Keeps the last dialog that is still showing and has a title view; if none matches,
        // invitation stays null and the text check throws, failing the test.
        Dialog invitation = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog_title) != null) {
                invitation = d;
            }
        }
        assertEquals(text, ((TextView) invitation.findViewById(R.id.tv_dialog_title)).getText().toString());
        return invitation;
    }

    @Test
    public void bJoinsFromTheInvitationOnTheClipboardOrItsLink() throws Exception {
        web.start();
        web.useForApp();
        AppDriver.installQQ();
        ContactsProvider contacts = ContactsProvider.install();
        // The user with 果果 is created first, so index 1 in the store's babies is 豆豆, owned by the
        // user switched to next.
        Activity main = AppDriver.newUserWithBaby("13912340702", "果果");
        main = AppDriver.createFirstBaby(AppDriver.switchUser(main, "13912340701"), "豆豆");
        // 豆豆's picture, a photo of 64x48 on the server.
        ShadowBaby56App.store().babies.get(1).pic = ShadowBaby56App.storeMediaFile(GalleryDriver.photo("DCIM/豆豆.jpg", 0).getPath());
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        AppDriver.next().findViewById(R.id.icon_father).performClick();
        // The first button of the slot's dialog leads, after the idle, to the add screen with the
        // invite channels.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        Activity add = AppDriver.next();

        add.findViewById(R.id.rl_search_by_wechat).performClick();
        // The WeChat request comes only after work that finishes later, so the test polls up to
        // 5000 ms for the started activity, and next() then takes it off the queue.
        AppDriver.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppDriver.next();
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals("豆豆爸爸，快来加入豆豆的家庭", wx.message.title);
        // The 64x48 picture arrives as a 200x150 thumbnail: the same 4:3 shape, scaled to 200
        // wide.
        Bitmap thumb = BitmapFactory.decodeByteArray(wx.message.thumbData, 0, wx.message.thumbData.length);
        assertEquals(200 + "x" + 150, thumb.getWidth() + "x" + thumb.getHeight());
        // The invite code travels in the WeChat extInfo; the QQ and SMS links are later checked to
        // carry the same one.
        String code = ((WXAppExtendObject) wx.message.mediaObject).extInfo;

        // Kept by identity: the wait below ends when a new share Bundle replaces this one.
        Bundle before = Tencent.getLastShare();
        add.findViewById(R.id.rl_search_by_qq).performClick();
        AppDriver.waitFor(5000, () -> Tencent.getLastShare() != before);
        String qqLink = Tencent.getLastShare().getString("targetUrl");
        // Dots are escaped; the feed code may be any word characters, and the picture part is left
        // open.
        assertTrue(qqLink, qqLink.matches("http://h5\\.example/h5/html/v2/index\\.html\\?feedtype=invite&feedcode=\\w+"
                + "&invitecode=" + code + "&babyname=%E8%B1%86%E8%B1%86&babypic=.*"));

        // Drains earlier starts from the for-result queue, so the wait below is met only by the
        // contact picker.
        while (shadowOf(add).getNextStartedActivityForResult() != null) {
            // WeChat, opened with no result asked.
        }
        add.findViewById(R.id.rl_search_contacts).performClick();
        AppDriver.waitFor(5000, () -> shadowOf(add).peekNextStartedActivityForResult() != null);
        // The picker is answered with a freshly added contact's URI, and the SMS target asserted
        // next is that contact's number.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(contacts.add("果果爸爸", "13912340702")));
        Intent sms = shadowOf(add).getNextStartedActivity();
        // The contact picker and the messages app have closed.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals("smsto:13912340702", sms.getDataString());
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.startsWith("13912340701邀请你来56宝宝一起见证豆豆成长http://127.0.0.1:"));
        // With redirects off, the short link's response is read as is, and its Location header
        // gives the long link.
        HttpURLConnection shortLink = (HttpURLConnection) new URL(text.substring(text.indexOf("http://"))).openConnection();
        shortLink.setInstanceFollowRedirects(false);
        String smsLink = shortLink.getHeaderField("Location");
        // The long link carries the same invite code as WeChat and QQ, between other query
        // parameters.
        assertTrue(smsLink, smsLink.contains("&invitecode=" + code + "&"));

        // B copies the link of A's QQ message: back in the app, it asks him.
        main = AppDriver.switchUser(main, "13912340702");
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", qqLink));
        // Pausing and resuming the main screen makes the app look at the clipboard and show the
        // invitation dialog.
        AppDriver.controller(main).pause().resume();
        AppDriver.idle(100);
        // Only the left button is pressed here; the join the toast confirms follows the right
        // button on the link's dialog.
        invitation("13912340701邀请你为宝宝的爸爸").findViewById(R.id.btn_left).performClick();

        // B opens the link of A's text message: its page opens the app.
        AppDriver.open(new Intent(Intent.ACTION_VIEW, Uri.parse(smsLink.replace("http://", "baby56://")))
                .setClass(RuntimeEnvironment.getApplication(), Baby56WelcomeActivity.class));
        invitation("13912340701邀请你为宝宝的爸爸").findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals("添加爸爸成功", ShadowToast.getTextOfLatestToast());
        Baby56Store s = ShadowBaby56App.store();
        // Role 1 is what the father's slot records for the invited user in the baby's family.
        assertEquals(1, s.findMember(s.babies.get(1).familyId, s.currentUserId).role);
    }
}
