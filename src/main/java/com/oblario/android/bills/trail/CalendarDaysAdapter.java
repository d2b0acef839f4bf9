package com.oblario.android.bills.trail;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The seven short weekday names, from the first day of the week.
 */
public class CalendarDaysAdapter extends ArrayAdapter<String>
{
	public CalendarDaysAdapter(Context context, int textViewResourceId)
	{
		super(context, R.layout.calendar_day, textViewResourceId);
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = Calendar.getInstance().getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
			add(names[(first - 1 + i) % 7 + 1]);
	}
}
