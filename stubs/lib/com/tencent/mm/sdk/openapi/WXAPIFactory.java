// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory, written from the app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The returned API reports WeChat as installed and accepts every request; the last request is
 * kept for tests to read through {@link #getLastRequest()}.
 *
 * <p>A sign-in request (SendAuth.Req) is answered as the WeChat app would: the app's
 * {@code <package>.wxapi.WXEntryActivity} is started (FLAG_ACTIVITY_NEW_TASK) with a successful
 * SendAuth.Resp in its extras, carrying the request's state and a fresh code of the form
 * {@code "wx" + counter + "_" + account}, where account is {@link #setSignedInAccount}'s value
 * (by default {@code "wxuser-" + appId}). A message (SendMessageToWX.Req) is answered the same
 * way with a successful SendMessageToWX.Resp.
 *
 * <p>A payment (PayReq) is answered by starting the app's {@code <package>.wxapi.WXPayEntryActivity}
 * with a PayResp carrying the request's extData. Its errCode is -2 (the user backed out) unless a
 * test set the next answer with {@link #setNextPayResult}.
 */
public final class WXAPIFactory {

    private static final String KEY_RESP_TYPE = "wxstub.resp.type";

    private static final AtomicInteger codeCounter = new AtomicInteger();
    private static volatile BaseReq lastRequest;
    private static volatile String signedInAccount;
    private static volatile Integer nextPayResult;

    private WXAPIFactory() {
    }

    /** Sets the account the next sign-ins answer for; null restores the app-id-derived default. */
    public static void setSignedInAccount(String account) {
        signedInAccount = account;
    }

    /** Sets the errCode of the next payment's answer (0 paid); used once. */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq request) {
                lastRequest = request;
                if (request instanceof SendAuth.Req) {
                    answerSignIn(context, appId, (SendAuth.Req) request);
                } else if (request instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.transaction = request.transaction;
                    answer(context, resp, "WXEntryActivity");
                } else if (request instanceof PayReq) {
                    answerPay(context, (PayReq) request);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                int type = extras == null ? 0 : extras.getInt(KEY_RESP_TYPE);
                BaseResp resp;
                if (type == SendAuth.Resp.TYPE) {
                    resp = new SendAuth.Resp();
                } else if (type == SendMessageToWX.Resp.TYPE) {
                    resp = new SendMessageToWX.Resp();
                } else if (type == PayResp.TYPE) {
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static void answerSignIn(Context context, String appId, SendAuth.Req request) {
        String account = signedInAccount;
        if (account == null) {
            account = "wxuser-" + appId;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.transaction = request.transaction;
        resp.state = request.state;
        resp.code = "wx" + codeCounter.incrementAndGet() + "_" + account;
        answer(context, resp, "WXEntryActivity");
    }

    private static void answerPay(Context context, PayReq request) {
        Integer next = nextPayResult;
        nextPayResult = null;
        PayResp resp = new PayResp();
        resp.errCode = next == null ? -2 : next;
        resp.transaction = request.transaction;
        resp.extData = request.extData;
        answer(context, resp, "WXPayEntryActivity");
    }

    /** Opens the app's wxapi.NAME activity with an answer, as WeChat does when it returns to the app. */
    private static void answer(Context context, BaseResp resp, String name) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putInt(KEY_RESP_TYPE, resp.getType());
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /** The request most recently passed to sendReq on any API from this factory, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
