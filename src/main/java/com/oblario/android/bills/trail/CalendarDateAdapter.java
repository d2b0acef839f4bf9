/*
 * Lays out one month as a grid of day cells for a seven-column view. The constructor builds every
 * cell up front as an int pair of day number and kind: the closing days of the previous month to
 * fill the first week, then each day of this month, then days of the next month until the count is
 * a multiple of seven. Today is marked only when the month shown is the current one. getView turns
 * a cell into a styled, tagged view and highlights the in-month day equal to date.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The cells of a month from the first day of its first week. This month's cells are tagged
 * "day-month-year" (month 0-based); the days of the previous and next month are shown untagged.
 */
public class CalendarDateAdapter extends BaseAdapter
{
	private final Context context;
	private final int textViewResourceId;
	private final int month;
	private final int year;
	private final int date;
	private final List<int[]> cells = new ArrayList<int[]>();

	public CalendarDateAdapter(Context context, int textViewResourceId, int month, int year, int date)
	{
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.month = month;
		this.year = year;
		this.date = date;

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		// Counts the cells before day 1 from the locale's first weekday. A month starting on
		// Wednesday (4) with weeks starting on Sunday (1) gives (4 - 1 + 7) % 7 = 3, so the loop
		// below adds the previous month's last three days, e.g. 29, 30, 31.
		int leading = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Steps back to the 1st of the previous month to learn its length; January rolls back to
		// December of the year before.
		calendar.add(Calendar.MONTH, -1);
		int previousDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
		for (int i = leading; i > 0; i--)
			cells.add(new int[] { previousDays - i + 1, Utils.CALENDAR_PREVIOUS_MONTH_DAY });
		for (int day = 1; day <= days; day++)
			cells.add(new int[] { day, thisMonth && today.get(Calendar.DAY_OF_MONTH) == day ? Utils.CALENDAR_TODAY : Utils.CALENDAR_PRESENT_MONTH_DAY });
		// Pads the last week; when the month already ends on a full week nothing is added.
		for (int day = 1; cells.size() % 7 != 0; day++)
			cells.add(new int[] { day, Utils.CALENDAR_NEXT_MONTH_DAY });
	}

	public int getCount()
	{
		return cells.size();
	}

	public Object getItem(int position)
	{
		return cells.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.calendar_day, parent, false);
		TextView day = (TextView) view.findViewById(textViewResourceId);
		Resources resources = context.getResources();
		int[] cell = cells.get(position);
		int kind = cell[1];
		boolean inMonth = kind == Utils.CALENDAR_PRESENT_MONTH_DAY || kind == Utils.CALENDAR_TODAY;

		day.setText("" + cell[0]);
		view.setTag(inMonth ? cell[0] + "-" + month + "-" + year : null);
		day.setTextColor(resources.getColor(kind == Utils.CALENDAR_TODAY ? R.color.day_today
				: inMonth ? R.color.day_this_month : R.color.day_other_month));
		day.setTypeface(null, kind == Utils.CALENDAR_TODAY ? Typeface.BOLD : Typeface.NORMAL);
		// Every property is set on each call because convertView may still carry another cell's
		// tag, colour or highlight. With date at -1, no cell matches.
		view.setBackgroundColor(inMonth && cell[0] == date ? resources.getColor(R.color.day_selected) : 0);
		return view;
	}
}
