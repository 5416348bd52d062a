/*
 * Date arithmetic and formatting helpers built on Calendar, plus conversion to and from the
 * "yyyy-MM-dd HH:mm:ss" timestamp string used elsewhere, for example by DBHelper. Each setter or
 * adder loads the Date into a fresh Calendar, changes one field and returns a new Date, leaving
 * the argument as it was. setHour, setMinute, addDays and the day comparison use the default time
 * zone, while setSeconds, addHours and addMinutes use a named zone.
 */
package com.zalsatro.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	// *****************************
	// Protected Constants
	// *****************************
	protected static final long MILLISECONDS_PER_DAY = 86400000;
	protected static final long MILLISECONDS_PER_HOUR = 3600000;
	protected static final long MILLISECONDS_PER_MINUTE = 60000;

	// *****************************
	// Public Methods
	// *****************************
	public static Date setHour(Date date, int hour) {
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(date);
		// Only the hour changes and minutes, seconds and milliseconds are kept, so 14:37:05 with
		// hour 9 gives 09:37:05; the lenient Calendar rolls hour 25 over to 01:00 the next day.
		cal.set(Calendar.HOUR_OF_DAY, hour);

		return cal.getTime();
	}

	public static Date setMinute(Date date, int minute) {
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(date);
		cal.set(Calendar.MINUTE, minute);

		return cal.getTime();
	}
	
	public static Date setSeconds(Date date, int seconds) {
		Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("CDT"));
		
		cal.setTime(date);
		cal.set(Calendar.SECOND, seconds);
		
		return cal.getTime();
	}	

	public static Date addDays(Date date, int days) {
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(date);
		// Adding to DAY_OF_MONTH carries into months and years, so the 31st of January plus 1
		// gives the 1st of February, and negative values move back.
		cal.add(Calendar.DAY_OF_MONTH, days);

		return cal.getTime();
	}

	public static Date addHours(Date date, int hours) {
		Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("CDT"));

		cal.setTime(date);
		cal.add(Calendar.HOUR_OF_DAY, hours);

		return cal.getTime();
	}

	public static Date addMinutes(Date date, int minutes) {
		Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("CDT"));

		cal.setTime(date);
		cal.add(Calendar.MINUTE, minutes);

		return cal.getTime();
	}

	public static int differenceInMinutes(Date date1, Date date2) {
		long msDiff = date1.getTime() - date2.getTime();
		
		// The result is signed, positive when date1 is later, and rounded to the nearest minute:
		// 90,000 ms gives 2 (1.5 rounds up) and 89,999 ms gives 1.
		return (int) Math.round(msDiff / (double) MILLISECONDS_PER_MINUTE);
	}
	
	/**
	 * Always non-negative. Time of day is cleared before comparing, so 23:00 and 01:00 the
	 * following day differ by 1. Rounding counts a 23- or 25-hour daylight-saving day as one.
	 */
	public static long differenceInDays(Date date1, Date date2) {
		Calendar cDay1 = getJustDay(date1);
		Calendar cDay2 = getJustDay(date2);

		return Math.abs(Math.round((cDay1.getTimeInMillis() - cDay2.getTimeInMillis()) / (double) MILLISECONDS_PER_DAY));
	}

	public static String get12HourTime(String dateTime) {
		String newTime = "";

		try {
			// An input whose time part is 14:05:00 gives "2:05 PM"; if parsing fails,
			// parseTimeStamp returns null, format then throws, and the catch leaves "".
			newTime = new SimpleDateFormat("h:mm aa", Locale.US).format(parseTimeStamp(dateTime));
		} catch (Exception e) {
		}

		return newTime;
	}

	public static String getTimeStamp(Date dt) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dt);
	}

	public static Date parseTimeStamp(String dateString) {
		// Malformed input returns null instead of throwing, so callers must check the result
		// before using it.
		Date rtn = null;

		try {
			rtn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateString);
		} catch (Exception e) {
		}

		return rtn;
	}

	// *****************************
	// Private Methods
	// *****************************
	private static Calendar getJustDay(Date date) {
		Calendar gcDay = GregorianCalendar.getInstance();

		gcDay.setTime(date);
		// Clearing all four fields gives midnight of the same calendar day in the default zone.
		gcDay.set(Calendar.HOUR_OF_DAY, 0);
		gcDay.set(Calendar.MINUTE, 0);
		gcDay.set(Calendar.SECOND, 0);
		gcDay.set(Calendar.MILLISECOND, 0);

		return gcDay;
	}

}
