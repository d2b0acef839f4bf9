/*
 * Names the events table's columns and its content URI, for use as ContentValues keys, projections
 * and sort orders.
 */
package com.oblario.android.bills.trail.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * BaseColumns adds _ID, the "_id" column that BillsProvider's item URIs are matched against.
 */
public class Event implements BaseColumns {

	/**
	 * Event columns
	 */
	public static final Uri    CONTENT_URI   = Uri.parse("content://com.oblario.android.bills.trail/events");
	public static final String TITLE         = "title";
	public static final String EVENT_DATE    = "event_date";
	public static final String CATERGORY_ID  = "category_id";
	public static final String RECURSIVE_ID  = "recursive_id";
	public static final String PRIORITY_ID   = "priority_id";
	/**
	 * Stored as REAL in BillsProvider's schema; the other numeric columns are INTEGER and the
	 * dates are epoch milliseconds.
	 */
	public static final String AMOUNT        = "amount";
	public static final String STATUS        = "status";
	public static final String TYPE          = "type";
	public static final String REMIND_BEFORE = "remind_before";
	public static final String REMINDER_DATE = "reminder_date";
	public static final String IS_REMIND     = "is_remind";
	public static final String DESCRIPTION   = "description";

	/**
	 * The default sort order of the events
	 */
	public static final String DEFAULT_SORT_ORDER = TITLE + " ASC";

}
