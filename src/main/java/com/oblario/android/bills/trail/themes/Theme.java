/*
 * Bundles the drawables and colours of one calendar look into two fixed instances, CLASSIC and
 * PLAIN; the private constructor allows no others. Drawable values are resource ids and colours
 * are ARGB ints. A date grid drawable id of 0 means there is none, and then the colour is the
 * grid's background. hasDateGridBackground and hasDateGridBackgroundColor test the same field, so
 * exactly one of them is true.
 */
package com.oblario.android.bills.trail.themes;

import com.oblario.android.bills.trail.R;

/**
 * Look of the calendar header, weekday row, date grid and summary (Preferences' calendar theme).
 */
public class Theme {

	/** With the hook and a drawable behind the date grid. */
	public static final Theme CLASSIC = new Theme(true, R.drawable.header_classic, R.drawable.day_header_classic, R.drawable.grid_classic, 0xFFF7F3E8,
			R.drawable.prev_classic, R.drawable.next_classic, 0xFFFFFFFF, R.drawable.summary_classic);
	/** Without the hook, with a colour behind the date grid. */
	public static final Theme PLAIN = new Theme(false, R.drawable.header_plain, R.drawable.day_header_plain, 0, 0xFFEEF3F8,
			R.drawable.prev_plain, R.drawable.next_plain, 0xFF1E2F40, R.drawable.summary_plain);

	/**
	 * True for CLASSIC only; BillsTest sees the hook view visible under CLASSIC and invisible
	 * under PLAIN.
	 */
	private final boolean hook;
	private final int headerBackground;
	private final int dayHeader;
	private final int dateGridBackground;
	private final int dateGridBackgroundColor;
	private final int previousMonthIcon;
	private final int nextMonthIcon;
	/**
	 * ARGB colour; in BillsTest, PLAIN's value becomes the month title's text colour.
	 */
	private final int headerColor;
	private final int summaryBackground;

	private Theme(boolean hook, int headerBackground, int dayHeader, int dateGridBackground, int dateGridBackgroundColor,
			int previousMonthIcon, int nextMonthIcon, int headerColor, int summaryBackground) {
		this.hook = hook;
		this.headerBackground = headerBackground;
		this.dayHeader = dayHeader;
		this.dateGridBackground = dateGridBackground;
		this.dateGridBackgroundColor = dateGridBackgroundColor;
		this.previousMonthIcon = previousMonthIcon;
		this.nextMonthIcon = nextMonthIcon;
		this.headerColor = headerColor;
		this.summaryBackground = summaryBackground;
	}

	public boolean hasHook() {
		return hook;
	}

	public int getHeaderBackground() {
		return headerBackground;
	}

	public int getDayHeader() {
		return dayHeader;
	}

	public boolean hasDateGridBackground() {
		return dateGridBackground != 0;
	}

	public int getDateGridBackground() {
		return dateGridBackground;
	}

	public boolean hasDateGridBackgroundColor() {
		// Tests the drawable id, not the colour: PLAIN's 0 makes this true, and its 0xFFEEF3F8
		// becomes the grid background.
		return dateGridBackground == 0;
	}

	public int getDateGridBackgroundColor() {
		return dateGridBackgroundColor;
	}

	public int getPreviousMonthIcon() {
		return previousMonthIcon;
	}

	public int getNextMonthIcon() {
		return nextMonthIcon;
	}

	public int getHeaderColor() {
		return headerColor;
	}

	public int getSummaryBackground() {
		return summaryBackground;
	}
}
