/*
 * Maps each connectivity broadcast to an app-wide network state and passes an upload notification
 * carrying a mobile-data tip. The last seen type is kept in an instance field, so both steps run
 * only when the type differs from the previous broadcast handled by this same receiver object.
 */
package com.meldedor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.upload.Baby56UploadNotificationReceiver;
import com.meldedor.sdk.Baby56App;

/**
 * 网络切换的广播
 */
public class Baby56NetworkReceiver extends BroadcastReceiver {

    /**
     * Starts null, so the first broadcast counts as a change unless getNetType also returns null.
     */
    private Baby56NetWorkUtils.NetWorkType mNetworkType; // 当前网络类型

    @Override
    public void onReceive(Context context, Intent intent) {

        Baby56NetWorkUtils.NetWorkType netWorkType = Baby56NetWorkUtils.getNetType(context);

        Baby56Trace.i("NetworkReceiver","net workd change netWorkType=" + netWorkType  + " mNetWorkType=" + mNetworkType);
        //网络没有发生变化的话 不需要改变状态啊
        if (mNetworkType != netWorkType) {
            //通知网络类型变化
            if (netWorkType == null || netWorkType == Baby56NetWorkUtils.NetWorkType.NONE) {
                // A null type and NONE are both reported as not reachable.
                Baby56App.getInstance().notifyNetTypeChanged(Baby56App.Baby56NetType.Baby56NetType_NotReachable);
            } else if (netWorkType == Baby56NetWorkUtils.NetWorkType.MOBLIE) {
                Baby56Trace.i("NetworkReceiver","移动网络");
                Baby56App.getInstance().notifyNetTypeChanged(Baby56App.Baby56NetType.Baby56NetType_MOBILE);
            } else if (netWorkType == Baby56NetWorkUtils.NetWorkType.WIFI) {
                Baby56App.getInstance().notifyNetTypeChanged(Baby56App.Baby56NetType.Baby56NetType_WIFI);
            }

            //通知上传数据 上传周管的上传状态有变化
            Intent uploadIntent = new Intent("com.meldedor.module.upload.ACTION_UPLOAD_NOTIFICATION");
            uploadIntent.putExtra("INTENT_UPLOAD_NOTIFICATION_NAME", "INTENT_UPLOAD_3G_TIP");
            // The shared receiver is called directly on this thread rather than through a
            // broadcast. It runs on every change, even to a type none of the branches above map.
            Baby56UploadNotificationReceiver.getInstance().onReceive(context, uploadIntent);
        }
        // Stored after the comparison on every call, so the next broadcast compares against this
        // one.
        mNetworkType = netWorkType;
    }
}
