package com.meldedor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text helpers.
 * <p>
 * A feed time starts with yyyyMMdd ("20150601", "20150601120000"); birthdays and picked dates are
 * yyyy-MM-dd. Methods taking such a text also accept the other form.
 */
public class Baby56TimeUtil {

	private static final String FORMAT_DATE = "yyyy-MM-dd";
	private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_CHINESE_DATE = "yyyy年MM月dd日";

	/**
	 * Orders the newer time first: positive when time1 is earlier than time2, negative when later,
	 * 0 when equal.
	 */
	public static int compareTimeByDay(long time1, long time2) {
		if (time1 < time2) {
			return 1;
		} else if (time1 > time2) {
			return -1;
		}
		return 0;
	}

	/**
	 * Parses both texts with format. Positive when time1 is the earlier date, negative when it is
	 * the later one, 0 when equal.
	 */
	public static int compareTimeByFormat(String time1, String time2, SimpleDateFormat format)
			throws ParseException {
		Date date1 = format.parse(time1);
		Date date2 = format.parse(time2);
		if (date1.before(date2)) {
			return 1;
		} else if (date1.after(date2)) {
			return -1;
		}
		return 0;
	}

	/**
	 * Whether the feed's day is before the birthday. False when either cannot be read.
	 */
	public static boolean isBirthBefore(String feedTime, String birthday) {
		Date feedDate = toDate(feedTime);
		Date birthDate = toDate(birthday);
		return feedDate != null && birthDate != null && feedDate.before(birthDate);
	}

	/**
	 * The baby's age on the feed's day, e.g. "1岁2个月3天", "3个月", "5天"; "出生当天" on the
	 * birthday and "出生前" before it. Empty when either date cannot be read.
	 */
	public static String getNetural(String feedTime, String birthday) {
		Date feedDate = toDate(feedTime);
		Date birthDate = toDate(birthday);
		if (feedDate == null || birthDate == null) {
			return "";
		}
		if (feedDate.before(birthDate)) {
			return "出生前";
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthDate);
		Calendar feed = Calendar.getInstance();
		feed.setTime(feedDate);

		// Whole months first (Jan 31 + 1 month is Feb 28), then the days left over.
		int totalMonths = (feed.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ feed.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		Calendar anchor = (Calendar) birth.clone();
		anchor.add(Calendar.MONTH, totalMonths);
		if (anchor.after(feed)) {
			totalMonths--;
			anchor = (Calendar) birth.clone();
			anchor.add(Calendar.MONTH, totalMonths);
		}
		int years = totalMonths / 12;
		int months = totalMonths % 12;
		// Rounded, so a daylight saving change does not lose a day.
		int days = Math.round((feed.getTimeInMillis() - anchor.getTimeInMillis()) / (float) (24 * 60 * 60 * 1000));

		StringBuilder sb = new StringBuilder();
		if (years > 0) {
			sb.append(years).append("岁");
		}
		if (months > 0) {
			sb.append(months).append("个月");
		}
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (sb.length() == 0) {
			sb.append("出生当天");
		}
		return sb.toString();
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String parseDateToDate(Date date) {
		return parseDateToDateByFormat(date, new SimpleDateFormat(FORMAT_DATE, Locale.CHINA));
	}

	/**
	 * A picked date as yyyy-MM-dd, e.g. ("2015", "3", "07") gives "2015-03-07". Texts that are not
	 * numbers are joined as they are.
	 */
	public static String parseDateToDate(String year, String month, String day) {
		try {
			return String.format(Locale.CHINA, "%04d-%02d-%02d", Integer.parseInt(year.trim()),
					Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
		} catch (Exception e) {
			return year + "-" + month + "-" + day;
		}
	}

	/**
	 * Empty for a null date.
	 */
	public static String parseDateToDateByFormat(Date date, SimpleDateFormat format) {
		if (date == null) {
			return "";
		}
		return format.format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String parseDateToTime(Date date) {
		return parseDateToDateByFormat(date, new SimpleDateFormat(FORMAT_TIME, Locale.CHINA));
	}

	/**
	 * A yyyy-MM-dd HH:mm:ss text (as parseDateToTime writes it) as milliseconds, in a String. "0"
	 * when it cannot be parsed.
	 */
	public static String parseCurrentTimeMillis(String time) {
		Date date = strToDateByFormat(time, new SimpleDateFormat(FORMAT_TIME, Locale.CHINA));
		return String.valueOf(date == null ? 0 : date.getTime());
	}

	/**
	 * A feed or birthday date as yyyy-MM-dd. Returns the text unchanged when it cannot be read.
	 */
	public static String parseDateToYYYYMMDD(String time) {
		Date date = toDate(time);
		return date == null ? time : parseDateToDate(date);
	}

	/**
	 * The day of a feed time (yyyyMMdd...), or null when it cannot be read.
	 */
	public static Date parseFeedTime(String feedTime) {
		return toDate(feedTime);
	}

	/**
	 * Milliseconds as a Date; null stays null.
	 */
	public static Date parseTimeToDate(Long time) {
		return time == null ? null : new Date(time);
	}

	/**
	 * A feed time as a Chinese date, e.g. "2015年06月01日".
	 * 
	 * @throws ParseException when the feed time cannot be read
	 */
	public static String parseTimeToDate(String feedTime) throws ParseException {
		Date date = toDate(feedTime);
		if (date == null) {
			throw new ParseException("Unparseable date: " + feedTime, 0);
		}
		return parseDateToDateByFormat(date, new SimpleDateFormat(FORMAT_CHINESE_DATE, Locale.CHINA));
	}

	/**
	 * A feed time as yyyy-MM-dd, e.g. "20150601" gives "2015-06-01". Returns the text unchanged
	 * when it cannot be read.
	 */
	public static String parseTimeYYYYMMDD(String feedTime) {
		return parseDateToYYYYMMDD(feedTime);
	}

	/**
	 * A feed time as a Chinese date, e.g. "2015年06月01日". Returns the text unchanged when it
	 * cannot be read.
	 */
	public static String parseTimeYYYYMMDDwithChinese(String feedTime) {
		Date date = toDate(feedTime);
		if (date == null) {
			return feedTime;
		}
		return parseDateToDateByFormat(date, new SimpleDateFormat(FORMAT_CHINESE_DATE, Locale.CHINA));
	}

	/**
	 * A yyyy-MM-dd date as a Chinese date, e.g. "2015年06月01日".
	 */
	public static String parseDateYYYYMMDDwithChinese(String date) {
		return parseTimeYYYYMMDDwithChinese(date);
	}

	/**
	 * A picked yyyy-MM-dd date for display, as a Chinese date.
	 */
	public static String convertDateToDisplay(String date) {
		return parseTimeYYYYMMDDwithChinese(date);
	}

	/**
	 * Null when the text cannot be parsed.
	 */
	public static Date strToDateByFormat(String time, SimpleDateFormat format) {
		if (time == null) {
			return null;
		}
		try {
			return format.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A feed time (yyyyMMdd...) as a Date, or null.
	 */
	public static Date strYYYYMMDDToDate(String feedTime) {
		return toDate(feedTime);
	}

	/**
	 * A video duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String parseTime(int duration) {
		int totalSeconds = Math.max(duration, 0) / 1000;
		int hours = totalSeconds / 3600;
		int minutes = totalSeconds % 3600 / 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
	}

	/**
	 * A media store time to milliseconds: values in seconds (as DATE_ADDED) are multiplied by 1000,
	 * values already in milliseconds are kept.
	 */
	public static long handleTime(long time) {
		if (time > 0 && time < 100000000000L) {
			return time * 1000;
		}
		return time;
	}

	/**
	 * Milliseconds formatted with format.
	 */
	public static String parseTimeByFormat(long time, SimpleDateFormat format) {
		return format.format(new Date(time));
	}

	/**
	 * Reads the day of "yyyyMMdd..." (8 leading digits) or of "yyyy-M-d..." (any separators).
	 * Null when neither form matches.
	 */
	private static Date toDate(String time) {
		if (time == null) {
			return null;
		}
		String[] parts = time.trim().split("[^0-9]+");
		if (parts.length == 0) {
			return null;
		}
		try {
			int year;
			int month;
			int day;
			if (parts[0].length() >= 8) {
				year = Integer.parseInt(parts[0].substring(0, 4));
				month = Integer.parseInt(parts[0].substring(4, 6));
				day = Integer.parseInt(parts[0].substring(6, 8));
			} else if (parts.length >= 3 && parts[0].length() == 4) {
				year = Integer.parseInt(parts[0]);
				month = Integer.parseInt(parts[1]);
				day = Integer.parseInt(parts[2]);
			} else {
				return null;
			}
			if (month < 1 || month > 12 || day < 1 || day > 31) {
				return null;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month - 1, day);
			return calendar.getTime();
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
