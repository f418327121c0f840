/*
 * Parses and formats dates with SimpleDateFormat, using a fixed UTC+8 zone by default. Each call
 * creates its own formatter. Failures print a stack trace and return 0, an empty string or false
 * instead of throwing.
 */
package com.sf.stickerfactory.Utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

	/**
	 * Etc zone names invert the sign, so this is UTC+8 with no daylight saving.
	 */
	private static final TimeZone sHONGKONG_TIMEZONE = TimeZone.getTimeZone("Etc/GMT-8");
	private static final Locale LOCALE_ENG = Locale.ENGLISH;

	public interface DateFormat {
		String Y_M_D = "yyyy-MM-dd";
		String Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
		/**
		 * Starts with a space, so Y_M_D + H_M_S gives Y_M_D_H_M_S.
		 */
		String H_M_S = " HH:mm:ss";
	}

	/**
	 * @return the current year
	 */
	public static int getCurrentYear() {
		Time time = new Time();
		time.setToNow();
		return time.year;
	}

	/**
	 * @param dateTime
	 *            with pattern(yyyy-MM-dd)
	 * @return timestamp
	 */
	public static long getTimeStamp(String dateTime) {
		return getTimeStamp(dateTime, DateFormat.Y_M_D);
	}

	/**
	 * Parses in the fixed zone with the default locale. Any failure, including a null string,
	 * returns 0, which is also the epoch's timestamp.
	 */
	public static long getTimeStamp(String dateTime ,String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		simpleDateFormat.setTimeZone(sHONGKONG_TIMEZONE);
		try {
			Date date = simpleDateFormat.parse(dateTime);
			return date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getStringFromDate(Date date, String pattern) {
		return getStringFromDate(date, pattern, sHONGKONG_TIMEZONE);
	}

	public static String getStringFromDate(Date date, String pattern,
			TimeZone timeZone) {
		if (date == null) {
			return "";
		}

		// Month and day names come out in English whatever the device locale. A null zone keeps
		// the device default zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, LOCALE_ENG);

		if (timeZone != null) {
			simpleDateFormat.setTimeZone(timeZone);
		}

		return simpleDateFormat.format(date);
	}

	public static boolean isInputDateLarger(String inputDateString,
											String compareDateString, String pattern) {
		// Unlike getTimeStamp, this parses in the device's default zone. Both strings use the same
		// zone, so their order is kept.
		SimpleDateFormat myDateFormat = new SimpleDateFormat(pattern);
		Date compareDate = null;
		Date inputDate = null;
		// A parse failure leaves a date null, and the input then counts as not larger.
		try {
			compareDate = myDateFormat.parse(compareDateString);
			inputDate = myDateFormat.parse(inputDateString);
		} catch (Exception e) {
		}
		// after is strict, so equal dates count as not larger.
		if (inputDate != null && inputDate.after(compareDate)) {
			return true;
		} else {
			return false;
		}
	}
}
