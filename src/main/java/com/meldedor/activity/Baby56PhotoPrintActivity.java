/*
 * Hosts a web print page inside the shared web view activity and connects it to native payment.
 * After the parent's onCreate has built the web view, a JS object is registered under the print
 * interface name. When the page calls startPay with a JSON request whose type is WX_PAY, the
 * activity opens WXPayEntryActivity with the order id. The later pay-complete event arrives
 * through the event bus, which isEventBusAvailable turns on. It is packed as JSON and passed to
 * the page's onPayComplete function. Going back closes the activity when the web view shows the
 * home URL.
 */
package com.meldedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.meldedor.common.event.Baby56WXPayCompleteEvent;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.wxapi.WXPayEntryActivity;

public class Baby56PhotoPrintActivity extends Baby56WebViewActivity {
    /**
     * goBack compares this with the web view's current URL by exact string equality, so any extra
     * query or fragment makes back step through history instead.
     */
    private static final String HOME_URL = "http://api.photoapp.example/app/n/v2/print/v_index.h5";
    private static final String PRINT_JS_INTERFACE = "baby56print";
    /**
     * Name of the page-side function that receives the result; callJavascript builds a call such
     * as onPayComplete({...}).
     */
    private static final String PAY_SUCCEED_INTERFACE = "onPayComplete";
    /**
     * Type codes read from the request's type field; only WX_PAY leads to a payment screen in
     * startPay.
     */
    private static final int WX_PAY = 1;
    private static final int WX_ALI = 2;
    private static final int WX_BANK = 3;
    private Baby56PrintJSInterface mJavascriptInterface;
    /**
     * Holds -1 until startPay parses a request, then the last request's type, whichever code it
     * is.
     */
    private int mPayType = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加js接口，因此需要在父类onCreate之后调用
        if (mJavascriptInterface == null) {
            mJavascriptInterface = new Baby56PrintJSInterface();
        }
        // Must come after super.onCreate because the parent creates mWebView there; if the parent
        // finished early, mWebView is null and no interface is added.
        addJavascriptInterface(mJavascriptInterface, PRINT_JS_INTERFACE);

    }

    protected void onPayComplete(int status, String orderNo, String msg) {
        Baby56PayResult result = new Baby56PayResult(status, orderNo, msg);
        // If serialization fails, packResultToJson returns an empty string and the page function
        // is called with no argument.
        callJavascript(PAY_SUCCEED_INTERFACE, packResultToJson(result));
    }

    /**
     * The event bus calls this on the main thread for each pay-complete event.
     */
    public void onEventMainThread(Baby56WXPayCompleteEvent event) {
        onPayComplete(event.getStatus(), event.getOrderNo(), event.getMsg());
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    private String packResultToJson(Baby56PayResult result) {
        String ret = "";
        try {
            // fastjson serializes through the getters, giving the keys status, orderNo and msg.
            ret = JSONObject.toJSONString(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * WebView calls these methods on a background thread, so UI work is posted with runOnUiThread.
     */
    public class Baby56PrintJSInterface {
        @JavascriptInterface
        public void startPay(String obj) {
            try {
                // fastjson fills the private fields through the setters; a missing type stays 0
                // and matches no pay code.
                Baby56PayRequest request = JSONObject.parseObject(obj, Baby56PayRequest.class);
                if (request != null) {
                    mPayType = request.type;
                    if (mPayType == WX_PAY) {
                        // 微信支付
                        Intent intent = new Intent(Baby56PhotoPrintActivity.this,
                                WXPayEntryActivity.class);
                        intent.putExtra("WEIXIN_PAY_FLAG", 1);
                        intent.putExtra("WEIXIN_PAY_ORDERID", request.orderId);
                        startActivity(intent);
                        // Returning skips the failure log; a null request, a non-WX type and
                        // malformed JSON (caught below) all reach it.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Baby56Trace.log(2, "pay", "支付失败" + obj);
        }

        @JavascriptInterface
        public void setGoBackEnable(final boolean enable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Enables or disables the title bar's left button, which the parent wires to
                    // goBack.
                    mTitleBar.setLeftButtonEnable(enable);
                }
            });
        }
    }

    public static class Baby56PayRequest {
        private String orderId;
        private int type;

        public Baby56PayRequest() {

        }

        public Baby56PayRequest(String orderId, int type) {
            this.orderId = orderId;
            this.type = type;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Fields are copied straight from the pay-complete event and serialized back to the page.
     */
    public static class Baby56PayResult {
        private int status;
        private String orderNo;
        private String msg;

        public Baby56PayResult(int status, String orderNo, String msg) {
            setStatus(status);
            setOrderNo(orderNo);
            setMsg(msg);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    @Override
    protected void goBack() {
        // 如果在web下面要回主界面则关闭掉该页面，其余的则执行webview的后退操作
        if (mWebView != null && HOME_URL.equals(mWebView.getUrl())) {
            // On the home page, back closes the activity; elsewhere the parent steps back in
            // history or closes when there is none.
            finishWidthAnim();
        } else {
            super.goBack();
        }
    }
}
