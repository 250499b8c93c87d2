/*
 * Collects device, app, network and user fields for statistics reports, mostly as strings with ""
 * for a missing value. Instance methods read from the Context and the TelephonyManager captured at
 * construction, while static methods need no context. getFrom reads a manifest meta-data entry
 * through getAppMetaData, and getEncrypt joins that channel with the SIM serial before passing the
 * result to TEA.Encrypt.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meldedor.sdk.Baby56User;
import com.sohu.baby.encrypt.TEA;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 
 * 统计的通用字段
 * 
 */
public class Baby56StatisticBean {

	/**
	 * Fetched once in the constructor and shared by getOP, getIMEI, getSIMID and getPhoneNumber.
	 */
	private TelephonyManager telephonyManager;
	private Context context;

	public Baby56StatisticBean(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取设备id
	 */
	public String getDeviceId() {
		String mdString = Baby56ClientInfoUtil.getDeviceId(context);
		// A null device id is reported as "".
		if (mdString == null) {
			mdString = "";
		}

		return mdString;
	}

	/**
	 * 获取用户id
	 * 
	 */
	public static String getUserId() {
		// A user id of 0 is reported as ""; any other id is reported as its decimal string.
		return Baby56User.getInstance().getUserId() == 0 ? "" : Baby56User
				.getInstance().getUserId() + "";
	}

	/**
	 * 获取登陆类型
	 */
	public static String getLoginType() {
		// Always returns "", as getEnterId does too.
		String logintype = "";

		return logintype;
	}

	public static String getEnterId() {
		String entid = "";

		return entid;
	}

	/**
	 * 获取手机型号
	 */
	public static String getModel() {
		return "".equals(Build.MODEL) ? "" : Build.MODEL;
	}

	/**
	 * 获取手机的操作系统
	 */
	public static String getOS() {
		return "2";
	}

	/**
	 * 获取当前的屏幕的分辨率
	 * 
	 */
	public String getScreen() {

		// Returns pixel width and height joined by "x", for example "1080x1920"; the density is
		// only logged.
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Baby56Trace.d("Statistic", "屏幕密度=" + dm.density);

		return String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight);
	}

	/**
	 * 获取当前的产品的渠道号
	 */
	public String getFrom() {
		// Reads the channel from manifest meta-data, giving "" when the entry is absent.
		String from = getAppMetaData(context,"UMENG_CHANNEL_ID");
		return from;
	}

	/**
	 * 获取当前版本
	 * 
	 */
	public String getProductVersion() {
		String pName = "";

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// Any exception, such as a lookup failure, leaves the version as "".
			pName = packInfo.versionName;
		} catch (Exception e) {

		}

		return pName;

	}

	/**
	 * 获取本机（WIFI能用）的mac地址
	 * 
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return "".equals(info.getMacAddress()) ? "" : info.getMacAddress();
	}

	/**
	 * 获取当前的产品的名称
	 */
	public static String getProductname() {
		return "baby56";

	}

	/**
	 * 获取当前的网络类型
	 */
	public String getNetType() {
		ConnectivityManager conManger = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManger == null) {
			return "";
		}
		
		NetworkInfo networkInfo = conManger.getActiveNetworkInfo();
		
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return "";
		}
		
		// Wi-Fi maps to "1". Mobile LTE maps to "2". The listed mobile subtypes and raw subtype 15
		// map to "3". Unlisted mobile subtypes and other network types fall through to "".
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "1";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int networkType = networkInfo.getSubtype();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return "3";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "3";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "3";
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "3";
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "3";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "3";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "2";
			case 15:
				return "3";
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * 获取当前手机的运营商
	 * 
	 */
	public String getOP() {
		return "".equals(telephonyManager.getSimOperator()) ? ""
				: telephonyManager.getSimOperator();
	}

	/**
	 * 获取操作系统类型
	 */
	public static String getOSInfo() {
		// Returns "Android" followed by the release, for example "Android9", or "" when the
		// release is empty.
		return "".equals(Build.VERSION.RELEASE) ? "" : "Android"
				+ Build.VERSION.RELEASE;
	}

	/**
	 * 获取IMEI
	 * 
	 */
	public String getIMEI() {
		String imei = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			imei = "";
		}
		return imei;
	}

	/**
	 * 获取本机的IP
	 */
	public static String getIP() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order; a
			// SocketException or no match gives "".
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "";
	}

	/**
	 * 获取SIMID
	 */
	public String getSIMID() {
		String simid = telephonyManager.getSimSerialNumber();
		if (TextUtils.isEmpty(simid)) {
			simid = "";
		}

		return simid;
	}

	/**
	 * 设置参数加密
	 * 
	 */
	public String getEncrypt() {
		// The plaintext looks like "from=abc;simid=123", and a missing value leaves its part empty
		// after "=".
		String keyValue = "from=" + getFrom() + ";" + "simid=" + getSIMID();
		return TEA.Encrypt(keyValue);
	}

	/**
	 * 获取手机号
	 */
	public String getPhoneNumber() {
		// The value is returned as the telephony API gives it, without the "" normalization the
		// other getters apply.
		return telephonyManager.getLine1Number();
	}

	/**
	 * A null context or empty key gives "". The value goes through toString, so an integer
	 * meta-data entry comes back as its decimal text. An unknown package gives "".
	 */
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return "";
		}
		String resultData = "";
		try {
			PackageManager packageManager = ctx.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				if (applicationInfo.metaData != null) {
					Object value = applicationInfo.metaData.get(key);
					if(value !=null){
						resultData = value.toString();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

}
