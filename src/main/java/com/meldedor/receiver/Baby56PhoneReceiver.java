/*
 * Tracks whether a call is in progress from outgoing-call and phone-state broadcasts. When that
 * changes, it tells the upload notification receiver, naming either calling or hangup. The flag is
 * static, so it carries over between receiver objects.
 */
package com.meldedor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.meldedor.module.upload.Baby56UploadNotificationReceiver;

public class Baby56PhoneReceiver extends BroadcastReceiver {

    /**
     * Starts false, so the first ringing or outgoing call counts as a change.
     */
    private static boolean isCallingFlag = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // This snapshot lets the code notify only on transitions, not on every broadcast.
        boolean oldCallingFlag = isCallingFlag;

        String action = intent.getAction();
        // An outgoing call is marked as calling without querying the telephony state.
        if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)){
            //呼出
            isCallingFlag = true;
        }else{
            //电话状态改变 来电/呼出/挂断
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Ringing and off-hook count as calling; idle and any other state count as not
            // calling.
            switch(tm.getCallState()){
                case TelephonyManager.CALL_STATE_RINGING:
                    isCallingFlag = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCallingFlag = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    isCallingFlag = false;
                    break;
                default:
                    isCallingFlag = false;
                    break;
            }
        }

        // From idle to ringing, false becomes true and CALLING is sent; from ringing to off-hook,
        // both values are true and nothing is sent.
        if(isCallingFlag != oldCallingFlag){
            //通知上的状态发生变化 通知上传数据
            Intent uploadIntent = new Intent("com.meldedor.module.upload.ACTION_UPLOAD_NOTIFICATION");
            String value = "INTENT_UPLOAD_PHONE_HANGUP";
            if (isCallingFlag) {
                value = "INTENT_UPLOAD_PHONE_CALLING";
            }
            uploadIntent.putExtra("INTENT_UPLOAD_NOTIFICATION_NAME", value);
            Baby56UploadNotificationReceiver.getInstance().onReceive(context, uploadIntent);
        }
    }
}
