package com.meldedor.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.meldedor.application.Baby56Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App state and date text helpers.
 */
public class Tools {

	/**
	 * Whether one of the app's screens is in front.
	 */
	public static boolean isRunningForeground() {
		Context context = Baby56Application.getInstance();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A feed time such as "20150601" or "2015-06-01" as "2015年6月1日".
	 */
	public static String parseTimeToChineseDate(String time) {
		String digits = time == null ? "" : time.replaceAll("\\D", "");
		if (digits.length() < 8) {
			return time;
		}
		return Integer.parseInt(digits.substring(0, 4)) + "年" + Integer.parseInt(digits.substring(4, 6)) + "月"
				+ Integer.parseInt(digits.substring(6, 8)) + "日";
	}

	/**
	 * A video position or length in milliseconds as "mm:ss" ("h:mm:ss" from one hour on).
	 */
	public static String parseVideoTime(int time) {
		return Baby56TimeUtil.parseTime(time);
	}

	/**
	 * A feed time such as "20150601" as "2015-06-01".
	 */
	public static String parseTimeYYYYMMDD(String time) {
		return Baby56TimeUtil.parseTimeYYYYMMDD(time);
	}

	/**
	 * A birthday as yyyy-MM-dd, e.g. "2015-3-7" gives "2015-03-07".
	 * 
	 * @throws ParseException when it is not a yyyy-MM-dd date
	 */
	public static String parseYYYY_MM_DDTime(String time) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		format.setLenient(false);
		Date date = format.parse(time);
		return format.format(date);
	}

	/**
	 * A picked date "year-month-day" as the yyyy-MM-dd birthday sent to the server. Returns the
	 * text unchanged when it is not such a date.
	 */
	public static String changedate(String date) {
		try {
			return parseYYYY_MM_DDTime(date);
		} catch (Exception e) {
			return date;
		}
	}
}
