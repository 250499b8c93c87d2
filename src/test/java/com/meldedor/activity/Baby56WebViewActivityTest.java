/*
 * Runs the app's web pages against a local stub of the web services. The stub is started and
 * handed to the app before each test, then stopped and its app settings cleared after. Each test
 * opens a page from the app's own screens and compares the URL the WebView last loaded with the
 * stub's base URL plus a page path. Robolectric's WebView runs no script, so the tests act for the
 * page's script. They call the stub over HTTP or call the registered JavaScript interface
 * directly, and they read the app's answers as loaded "javascript:" URLs.
 */
package com.meldedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.common.event.Baby56WXPayCompleteEvent;
import com.meldedor.shadows.ShadowBaby56App;
import com.meldedor.webstub.Baby56WebServices;
import com.meldedor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** The sdk's web pages: sign in for the day, the family score, and the print shop's pay call. */
@RunWith(RobolectricTestRunner.class)
public class Baby56WebViewActivityTest {
    /**
     * One stub per test, used by the setup, the teardown, and every expected URL built from its
     * base URL.
     */
    private final Baby56WebServices web = new Baby56WebServices();

    @Before
    public void startWebServices() throws Exception {
        web.start();
        web.useForApp();
    }

    @After
    public void closeScreensAndStopWebServices() {
        AppDriver.closeAll();
        web.stop();
        // Removes the settings the stub gave the app, so they do not carry into the next test.
        Baby56WebServices.clearAppSettings();
    }

    private static String loadedUrl(Activity page) {
        // The WebView shadow keeps the argument of the last load, so this returns both page URLs
        // and the "javascript:" calls the app makes into a page.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theSignPageOpensWithTheSdksUrlAndTheHeaderShowsTheDaysSignAfterIt() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13900000002", "小米");
        ImageButton sign = (ImageButton) main.findViewById(R.id.signButton);
        assertEquals(View.VISIBLE, sign.getVisibility());
        // The drawable is identified by the resource id it was created from; before signing, the
        // button shows the girl's sign drawable.
        assertEquals(R.drawable.btn_sign_girl, shadowOf(sign.getDrawable()).getCreatedFromResId());
        sign.performClick();
        Activity page = AppDriver.next();
        assertEquals(Baby56WebViewActivity.class, page.getClass());
        String url = loadedUrl(page);
        assertTrue(url.startsWith(web.baseUrl() + "/h5/sign.html?id="));
        // The page's script signs for the day (Robolectric's WebView runs no script).
        HttpURLConnection signRequest = (HttpURLConnection) new URL(url.replace("sign.html", "sign")).openConnection();
        // Replacing sign.html with sign keeps the id query and gives the stub's endpoint that
        // records the sign, as the page's script would call it.
        assertEquals(200, signRequest.getResponseCode());
        page.onBackPressed();
        AppDriver.idle(1000); // the page closes and tells the header, which asks the sdk again
        // A second idle gives the header's new request to the sdk time to answer and change the
        // drawable.
        AppDriver.idle(1000);
        // Once the day is signed, the button shows the gray drawable.
        assertEquals(R.drawable.sign_gray, shadowOf(sign.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFamilyScorePageOpensWithTheSdksUrlForThatFamily() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13900000003", "小米");
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        Activity family = AppDriver.next();
        family.findViewById(R.id.ji_fen_layout).performClick();
        Activity page = AppDriver.next();
        assertEquals(Baby56WebViewActivity.class, page.getClass());
        // The family id comes from the first baby in the shadow store, the one this new user
        // created.
        int familyId = ShadowBaby56App.store().babies.get(0).familyId;
        assertEquals(web.baseUrl() + "/h5/score.html?id=" + familyId, loadedUrl(page));
    }

    @Test
    public void thePrintShopsWeChatPayGoesThroughWeChatAndItsAnswerBackToThePage() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13900000004", "小米");
        AppDriver.mineTab(main).findViewById(R.id.rl_print).performClick();
        Baby56PhotoPrintActivity shop = (Baby56PhotoPrintActivity) AppDriver.next();
        assertEquals(web.baseUrl() + "/h5/print.html", loadedUrl(shop));
        // The page calls its JavaScript interface, as the shop's script does on "pay".
        Object bridge = shadowOf((WebView) shop.findViewById(R.id.webview)).getJavascriptInterface("baby56print");
        ((Baby56PhotoPrintActivity.Baby56PrintJSInterface) bridge).startPay("{\"orderId\":\"A100\",\"type\":1}");
        // startPay opens the WeChat pay entry screen; with no pay result set, it finishes at once
        // and the page is told the pay failed, with the cancel text.
        Activity pay = AppDriver.next();
        assertEquals(WXPayEntryActivity.class, pay.getClass());
        assertTrue(pay.isFinishing());
        // The orderId of the JSON reaches the pay request as its extData, which ties WeChat's
        // answer back to the order.
        assertEquals("A100", ((PayReq) WXAPIFactory.getLastRequest()).extData);
        // The answer is a loaded "javascript:onPayComplete({...})" URL whose JSON carries orderNo,
        // status and a message.
        String call = loadedUrl(shop);
        assertTrue(call, call.startsWith("javascript:onPayComplete({"));
        assertTrue(call, call.contains("\"orderNo\":\"A100\""));
        assertTrue(call, call.contains("\"status\":" + Baby56WXPayCompleteEvent.WXPAY_FAILED));
        assertTrue(call, call.contains("支付取消"));
        // Paid this time.
        WXAPIFactory.setNextPayResult(0);
        ((Baby56PhotoPrintActivity.Baby56PrintJSInterface) bridge).startPay("{\"orderId\":\"A100\",\"type\":1}");
        // With result 0 set, the same call now succeeds; next() takes the pay screen it opens.
        AppDriver.next();
        call = loadedUrl(shop);
        assertTrue(call, call.contains("\"status\":" + Baby56WXPayCompleteEvent.WXPAY_SUCCESS));
        assertTrue(call, call.contains("支付成功"));
    }

    @Test
    public void theShopsOwnLinksStayInsideAndItsScriptTurnsTheBackButtonOff() throws Exception {
        Activity main = AppDriver.newUserWithBaby("13900000005", "小米");
        AppDriver.mineTab(main).findViewById(R.id.rl_print).performClick();
        final Baby56PhotoPrintActivity shop = (Baby56PhotoPrintActivity) AppDriver.next();
        WebView view = (WebView) shop.findViewById(R.id.webview);
        // The client's shouldOverrideUrlLoading is called directly. A URL under the stub's base
        // loads in the same WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web.baseUrl() + "/h5/cart.html");
        assertEquals(web.baseUrl() + "/h5/cart.html", loadedUrl(shop));
        // A link to another site opens in the browser, away from the shop's pay bridge.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page");
        assertEquals(web.baseUrl() + "/h5/cart.html", loadedUrl(shop));
        // The outside link did not change the loaded URL; an ACTION_VIEW intent carrying it was
        // started instead.
        Intent browser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/page", browser.getDataString());
        // The page's script calls the bridge on its own thread.
        final Baby56PhotoPrintActivity.Baby56PrintJSInterface bridge =
                (Baby56PhotoPrintActivity.Baby56PrintJSInterface) shadowOf(view).getJavascriptInterface("baby56print");
        // Holds whatever the bridge throws on the other thread, so the test thread can check it
        // after join().
        final Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bridge.setGoBackEnable(false);
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        script.start();
        script.join();
        // Runs what the bridge posted to the main thread before the title bar is read.
        AppDriver.idle(0);
        assertNull(thrown[0]);
        assertFalse(shop.mTitleBar.isLeftButtonEnable());
    }
}
