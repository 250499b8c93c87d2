/*
 * Robolectric tests that share a day of the feed, or a photo in the viewer, through the app's
 * share sheet against a local web-service stub, then read the last request the WeChat, QQ and
 * Weibo sdks recorded. keyOf turns each shared link back into the store's share key: it checks the
 * link's fixed prefix and looks up the rest among ShadowBaby56App's stored keys, so the tests
 * prove the link leads to the shared album, day or photo. Each test starts the stub and sets it
 * for the app before the feed is built. After each test the stub is stopped and the app settings
 * are cleared, so no server or setting outlives the test.
 */
package com.meldedor.module.login.share.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.media.Baby56MediaDetailActivityTest;
import com.meldedor.common.utils.Tools;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;
import com.meldedor.webstub.Baby56WebServices;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** A day of the feed shared from its "…" menu to WeChat, QQ and Weibo, and a photo from the viewer. */
@RunWith(RobolectricTestRunner.class)
public class Baby56SharePopupTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own stub.
     */
    private final Baby56WebServices web = new Baby56WebServices();

    @After
    public void closeScreensAndStopWebServices() {
        AppDriver.closeAll();
        web.stop();
        Baby56WebServices.clearAppSettings();
    }

    /** Opens the day's "…" menu, its share item, then a target of the share sheet. */
    private static void share(Activity main, int target) throws Exception {
        // popup() always reads the latest popup window, so each click here finds its view in the
        // window the previous click opened.
        main.findViewById(R.id.feed_button_container).performClick();
        popup(R.id.share_button).performClick();
        popup(target).performClick();
    }

    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** What the share link leads to: its key in the store. */
    private static Baby56Store.ShareKey keyOf(String link) {
        // The rest of the link after this prefix is the key itself; a link ending in feedcode=abc
        // matches the stored key whose key field is abc.
        String prefix = "http://h5.example/h5/html/v2/index.html?feedtype=share&feedcode=";
        assertEquals(prefix, link.substring(0, prefix.length()));
        for (Baby56Store.ShareKey k : ShadowBaby56App.store().shareKeys) {
            if (k.key.equals(link.substring(prefix.length()))) {
                return k;
            }
        }
        // A link with the right prefix but an unknown key fails the test instead of returning
        // null.
        throw new AssertionError("no key " + link);
    }

    @Test
    public void aDayGoesToWeChatQQAndWeiboWithALinkBackToIt() throws Exception {
        web.start();
        web.useForApp();
        AppDriver.installQQ();
        // The arguments after the phone are photo times; one photo taken now gives the album a
        // single day, read back as feeds.get(0).
        Activity main = AppDriver.babyWithPhotos("13912340601", System.currentTimeMillis());
        Baby56Store.Feed photo = ShadowBaby56App.store().feeds.get(0);

        share(main, R.id.dlg_btn1);
        // The share finishes off the main thread, so the test polls for up to 5000 ms for a
        // started activity before next() takes it and the success toast is read.
        AppDriver.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppDriver.next();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        // Scene 0 is the WeChat sdk's session scene, a share to a chat.
        assertEquals(0, wx.scene);
        // The title is the photo's day in Chinese date form followed by fixed text.
        assertEquals(Tools.parseTimeToChineseDate(photo.feedTime) + "，小米是这样度过的。", wx.message.title);
        Baby56Store.ShareKey key = keyOf(((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        assertEquals(photo.albumId, key.albumId);
        // The key's day is the first eight characters of the photo's feedTime, so the link leads
        // to that day of that album.
        assertEquals(photo.feedTime.substring(0, 8), key.day);

        // The wait compares references: it ends once Tencent records a Bundle that is not the one
        // held before.
        Bundle before = Tencent.getLastShare();
        share(main, R.id.dlg_btn3);
        AppDriver.waitFor(5000, () -> Tencent.getLastShare() != before);
        assertEquals(photo.feedTime.substring(0, 8), keyOf(Tencent.getLastShare().getString("targetUrl")).day);

        // The count taken before the share lets the test require exactly one new toast after Weibo
        // answers.
        int toasts = ShadowToast.shownToastCount();
        share(main, R.id.dlg_btn5);
        AppDriver.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Weibo answers with an intent back to the sharing screen; the test delivers the started
        // intent to main as a new intent, as that return would.
        AppDriver.controller(main).newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.idle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String text = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.getLastRequest()).multiMessage.textObject.text;
        // The Weibo text ends with a short link on the local stub; with redirects off, its
        // Location header is the full share link that keyOf resolves.
        HttpURLConnection shortLink = (HttpURLConnection) new URL(text.substring(text.indexOf("http://127.0.0.1"))).openConnection();
        shortLink.setInstanceFollowRedirects(false);
        assertEquals(photo.feedTime.substring(0, 8), keyOf(shortLink.getHeaderField("Location")).day);
    }

    @Test
    public void aPhotoGoesToWeChatAndWeiboFromTheViewerWithALinkBackToIt() throws Exception {
        web.start();
        web.useForApp();
        long now = System.currentTimeMillis();
        Activity main = AppDriver.babyWithPhotos("13912340602", now - 60000, now);
        // Two photos a minute apart make one day; row 2, index 0 opens that cell's first
        // thumbnail.
        Activity viewer = Baby56MediaDetailActivityTest.open(main, 2, 0);
        viewer.findViewById(R.id.img_share).performClick();
        popup(R.id.dlg_btn1).performClick();
        AppDriver.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppDriver.next();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        Baby56Store.ShareKey key = keyOf(((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        // A photo share carries a nonzero contentId as well as the album.
        assertTrue(key.contentId != 0);
        assertEquals(ShadowBaby56App.store().feeds.get(0).albumId, key.albumId);
        // The thumbnail: the photo (64x48) as the server scales it to fit 200x200.
        Bitmap thumb = BitmapFactory.decodeByteArray(wx.message.thumbData, 0, wx.message.thumbData.length);
        assertEquals(200 + "x" + 150, thumb.getWidth() + "x" + thumb.getHeight());

        int toasts = ShadowToast.shownToastCount();
        viewer.findViewById(R.id.img_share).performClick();
        popup(R.id.dlg_btn5).performClick();
        AppDriver.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The viewer did the sharing, so the Weibo answer goes back to the viewer, not the main
        // screen.
        AppDriver.controller(viewer).newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.idle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
