/*
 * Collects device, app and screen facts for Baby56App: version codes and names, model, MAC,
 * telephony ids, OS version, channel meta-data and display metrics. Many getters turn a null or
 * missing value into an empty string. getAppInfo ties these together into a
 * Baby56App.Baby56AppInfo. getMobileLocation fills the static latitude and longitude fields, which
 * getAppInfo also reads, through an asynchronous listener. The Wi-Fi MAC is cached in shared
 * preferences after its first successful lookup.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meldedor.application.Baby56Application;
import com.meldedor.module.push.Baby56PushEventListener;
import com.meldedor.sdk.Baby56App;

public class Baby56ClientInfoUtil {

    /** get App's Version Code */
    public static int getAppVersionCode(Context context) {
        // Falls back to 1, not 0, when the package lookup fails.
        int verCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verCode = 1;
        }
        return verCode;
    }

    /**
     * get App's Version Name
     */
    public static String getAppVersionName(Context context) {
        // Splits the code as major*10000 + minor*100 + patch. For example, 20315 gives 2, then 203
        // - 200 = 3, then 20315 - 300 - 20000 = 15, so "2.3.15". Minor and patch must each stay
        // below 100 for the split to hold.
        int verCode = getAppVersionCode(context);
        String verName = "";

        verName += String.valueOf(verCode / 10000);
        verName += ".";
        verName += String.valueOf((verCode / 100) - (verCode / 10000) * 100);
        verName += ".";
        verName += String.valueOf(verCode - ((verCode / 100) - (verCode / 10000) * 100) * 100 - (verCode / 10000) * 10000);

        return verName;
    }

    public static String getAppVersionDisplayName(Context context) {
        String verName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            // Returns the manifest's versionName as written, or an empty string if the lookup
            // fails.
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    /**
     * Roughly inverts getAppVersionName: every part after the first is zero-padded to two digits
     * and appended. So "2.3.15" becomes 20315 and "1.10.2" becomes 11002. Parts of three or more
     * digits are appended unpadded and shift the layout. Integer.valueOf throws
     * NumberFormatException for an empty string or any non-digit part.
     */
    public static int calcVersionCode(String version) {
        String[] versionsPart = version.split("\\.");
        String versionResult = "";
        for (int index = 0; index < versionsPart.length; index++) {
            if (index > 0) {
                if (versionsPart[index].length() < 2) {
                    versionResult += "0";
                }
                versionResult += versionsPart[index];
            } else {
                versionResult += versionsPart[index];
            }
        }
        int versionCode = Integer.valueOf(versionResult);
        return versionCode;
    }

    /** get Mobile Model info */
    public static String getModel(Context context) {
        String phoneModel = android.os.Build.MODEL;
        if (null == phoneModel || phoneModel.equals("")) {
            phoneModel = "";
        }
        return phoneModel;
    }

    /** get Mobile MAC info */
    public static String getMAC(Context context) {
        return getWifiMacAddress(context);
    }

    /**
     * Returns the cached address from shared preferences when one is present. Otherwise it queries
     * WifiManager and caches any non-empty result, so the hardware is touched only until one
     * lookup succeeds.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            String macAddress = null;
            SharedPreferences sharedPreference = context.getSharedPreferences(
                    "BABY56_PREFERENCE", Context.MODE_PRIVATE);
            macAddress = sharedPreference.getString("SAVED_MAC_ADDRESS", "");
            if (TextUtils.isEmpty(macAddress)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi == null) {
                    macAddress = "";
                } else {
                    WifiInfo info = wifi.getConnectionInfo();
                    macAddress = info.getMacAddress();
                    // When no address is reported and Wi-Fi is off, Wi-Fi is switched on
                    // temporarily and polled up to 5 times with 500 ms sleeps, then switched off
                    // again. This blocks the calling thread for up to about 2.5 s.
                    if (macAddress == null && !wifi.isWifiEnabled()) {
                        wifi.setWifiEnabled(true);
                        for (int i = 0; i < 5; ++i) {
                            info = wifi.getConnectionInfo();
                            macAddress = info.getMacAddress();
                            if (macAddress != null) {
                                // Colons are replaced with dashes only on this polling path; an
                                // address read directly above keeps its original separators.
                                macAddress = macAddress.replace(":", "-");
                                break;
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        wifi.setWifiEnabled(false);
                    }
                    // An empty or null result is not cached, so the next call tries the hardware
                    // again.
                    if (!TextUtils.isEmpty(macAddress)) {
                        SharedPreferences.Editor preferenceEditor = sharedPreference.edit();

                        preferenceEditor.putString("SAVED_MAC_ADDRESS", macAddress);
                        preferenceEditor.commit();
                    }
                }
            }
            return macAddress;
        } catch (Exception ex) {
            // Any exception, including one from a null WifiInfo, is logged and turns into an empty
            // string.
            Baby56Trace.log(Log.VERBOSE, "getmacaddress", "error " + ex.getMessage());
        }
        return "";
    }

    /** get Mobile IMEI info */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (null == imei || imei.equals("")) {
            imei = "";
        }
        return imei;
    }

    /** get SIM serial number */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String tmSerial = tm.getSimSerialNumber();
        if (null == tmSerial || tmSerial.equals("")) {
            tmSerial = "";
        }
        return tmSerial;
    }

    /**
     * Shared between getMobileLocation's listener, which writes them once, and getAppInfo, which
     * reads them; empty means no fix has arrived yet.
     */
    private static String latitude = "";
    private static String longitude = "";

    /** get Mobile Location info */
    public static void getMobileLocation() {

        // define LocationManager
        final LocationManager locationManager = (LocationManager)Baby56Application.getInstance().
                getSystemService(Context.LOCATION_SERVICE);

        // Select the location tool
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // get the position
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 0,
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location loc) {
                            // Only the first fix is stored and passed to Baby56App. Each
                            // listener is removed after its first update.
                            locationManager.removeUpdates(this);
                            // This emptiness check also stops listeners from later calls from
                            // overwriting the values. Each call to getMobileLocation registers a
                            // new network-provider listener with a 10 ms minimum interval and no
                            // distance filter. Nothing is requested when that provider is
                            // disabled.
                            if (TextUtils.isEmpty(latitude)
                                    || TextUtils.isEmpty(longitude)) {
                                latitude = "" + loc.getLatitude();
                                longitude = "" + loc.getLongitude();
                                Baby56App.getInstance().updateLocationInfo(latitude, longitude);
                            }
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                        @Override
                        public void onProviderEnabled(String arg0) {
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }
                    });
        }
    }

    /** get OS Version info */
    public static String getOSVersion(Context context) {
        String osInfo = android.os.Build.VERSION.RELEASE;
        if (null == osInfo) {
            osInfo = "";
        }
        return osInfo;
    }

    /** get SIM operator */
    public static String getOP(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

        String op = tm.getSimOperator();

        if (null == op || op.equals("")) {
            op = "";
        }

        return op;
    }

    /** get device id. it's md5(imei@mac) */
    public static String getDeviceId(Context context) {
        // Joins the device id (empty if null), an "@" and the Wi-Fi MAC, then passes the result
        // through Baby56Utils.getMD5; with no device id the input is just "@" plus the MAC.
        // Getting the MAC can trigger the Wi-Fi polling in getWifiMacAddress.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (null == deviceId) {
            deviceId = "";
        }
        deviceId = deviceId + "@" + getMAC(context);
        String finalDeviceId = Baby56Utils.getMD5(deviceId);
        return finalDeviceId;
    }

    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm;
    }

    /** get the shorter side of the screen */
    public static int getPotraitWidth(Context context) {
        // Returns the smaller of width and height, so a 1920x1080 screen yields 1080 in either
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int portraitWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        return portraitWidth;
    }

    public static int getSystemPortraitWidth(Context context) {
        // Unlike getPotraitWidth, this and getSystemPortraitHeight return the raw current
        // widthPixels and heightPixels, which swap when the device rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    public static int getSystemPortraitHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /** get the longer side of the screen */
    public static int getPortraitHeight(Context context) {
        // Returns the larger dimension, for example 1920 for a 1080x1920 screen in either
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int portraitHeight = screenWidth > screenHeight ? screenWidth : screenHeight;
        return portraitHeight;
    }

    public static String getChannelId(Context context) {
        // Reads the channel tag from manifest meta-data under UMENG_CHANNEL_ID; empty when absent.
        String from = getAppMetaData(context, "UMENG_CHANNEL_ID");
        return from;
    }

    public static String getAppMetaData(Context ctx, String key) {
        // Returns an empty string for a null context, an empty key, missing meta-data, a missing
        // key or a failed lookup. Other values are converted with toString, so an integer entry 12
        // becomes "12".
        if (ctx == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String resultData = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    Object obj = applicationInfo.metaData.get(key);
                    if (obj != null) {
                        resultData = obj.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /* get the Application Information */
    public static Baby56App.Baby56AppInfo getAppInfo(Context context, boolean hasPush) {
        // Calls getDeviceId, which may run the Wi-Fi polling in getWifiMacAddress.
        String deviceId = getDeviceId(context);
        DisplayMetrics dm = getScreenSize(context);
        String change = Baby56ClientInfoUtil.getOSVersion(context);
        String appVersionName = Baby56ClientInfoUtil.getAppVersionName(context);
        String imei = Baby56ClientInfoUtil.getIMEI(context);
        String op = Baby56ClientInfoUtil.getOP(context);
        String phoneModel = Baby56ClientInfoUtil.getModel(context);
        String imsi = Baby56ClientInfoUtil.getSimSerialNumber(context);
        int channelId = 0;
        String channelStr = getChannelId(context);
        // Only registers a location listener; its fix arrives later through a callback. The
        // longitude and latitude passed below are therefore those stored by an earlier fix, or
        // empty strings before any fix.
        Baby56ClientInfoUtil.getMobileLocation();
        // A missing or non-numeric channel leaves channelId at 0; the parse failure is only
        // logged.
        if (!TextUtils.isEmpty(channelStr)) {
            try {
                channelId = Integer.parseInt(channelStr);
            } catch (NumberFormatException e) {
                Baby56Trace.log(Log.VERBOSE, "init", "get channel id failed"+channelStr);
            }
        }

        int netType = Baby56NetWorkUtils.getSystemNetType(context);
        Baby56App.Baby56NetType appNetType = Baby56NetWorkUtils.convertToNetType(netType);
        Baby56PushEventListener pushListener = null;
        // A push listener is created only when push is requested; otherwise null is passed.
        if (hasPush) {
            pushListener = new Baby56PushEventListener();
        }
        // Width and height are the current display metrics, so they follow the orientation at call
        // time; the scale argument is fixed at 1.0f.
        Baby56App.Baby56AppInfo appInfo = new Baby56App.Baby56AppInfo(hasPush, appNetType, deviceId,
                Baby56EnvUtils.getAppCacheDir(), Baby56App.Baby56DeviceType.Baby56DeviceType_Android, dm.widthPixels,
                dm.heightPixels, 1.0f, appVersionName, change, phoneModel,
                channelId, op, imei, imsi, pushListener, longitude, latitude);
        return appInfo;
    }

    /**
     * Get status bar height
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; returns 0 when it is not
        // defined.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
