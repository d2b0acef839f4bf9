/*
 * Wraps one Calendar, in the default time zone current when the object is made, to turn a date
 * into epoch milliseconds and back; the no-argument form holds the current moment.
 */
package com.oblario.android.bills.trail.db;

import java.util.Calendar;

/**
 * A date stored as local-time epoch milliseconds. Months are 0-based, as Calendar.MONTH.
 */
public class DateSerializer {

	private final Calendar calendar = Calendar.getInstance();

	public DateSerializer() {
	}

	public DateSerializer(long serializedDate) {
		calendar.setTimeInMillis(serializedDate);
	}

	public DateSerializer(int year, int month, int day, int hour, int minute) {
		calendar.clear();
		// clear() zeroes the milliseconds, so equal inputs give equal values. Calendar is lenient,
		// so day 32 of January becomes 1 February.
		calendar.set(year, month, day, hour, minute, 0);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public long getSerializedDate() {
		return calendar.getTimeInMillis();
	}
}
