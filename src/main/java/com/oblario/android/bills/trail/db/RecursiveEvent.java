/*
 * Names the recursive_events table's URI and columns.
 */
package com.oblario.android.bills.trail.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A bill template: a bill without a date or a status.
 */
public class RecursiveEvent implements BaseColumns {

	public static final Uri    CONTENT_URI  = Uri.parse("content://com.oblario.android.bills.trail/recursive_events");
	/**
	 * Each column reuses Event's name, so the same key reads a field from a bill or from a
	 * template.
	 */
	public static final String TITLE        = Event.TITLE;
	public static final String AMOUNT       = Event.AMOUNT;
	public static final String CATERGORY_ID = Event.CATERGORY_ID;
	public static final String TYPE         = Event.TYPE;
	public static final String PRIORITY_ID  = Event.PRIORITY_ID;
	public static final String DESCRIPTION  = Event.DESCRIPTION;

	public static final String DEFAULT_SORT_ORDER = TITLE + " ASC";

}
