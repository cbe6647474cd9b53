package com.melrirel.hoteldroid.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the reserve-time choices of the order form.
 */
public class DateUtil {

	/**
	 * The current hour of the day (0-23), with the minutes as a fraction, e.g. 14:30 gives 14.5.
	 */
	public static float getCurrentHour() {
		Calendar now = Calendar.getInstance();
		// Integer minutes over 60.0f give the fraction, e.g. 45 minutes adds 0.75.
		return now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0f;
	}

	/**
	 * True when both dates fall on the same calendar day.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Comparing DAY_OF_YEAR alone would also match the same day of another year.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
