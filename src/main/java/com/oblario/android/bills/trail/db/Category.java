/*
 * Declares the content URI, column names and default sort order used to read and write category
 * rows through the app's content provider.
 */
package com.oblario.android.bills.trail.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in the standard _ID and _COUNT column names, so category rows
 * can use _ID as their key.
 */
public class Category implements BaseColumns {
	
	/**
	 * Category columns
	 */
	public static final Uri    CONTENT_URI          = Uri.parse("content://com.oblario.android.bills.trail/category");
	public static String CATERGORY_NAME =  "category_name";
	public static String CATERGORY_TYPE = "category_type";
	public static String CATERGORY_DESCRIPTION =  "description";
	public static String COLOR =  "color";
	public static String IS_DELETED = "is_deleted";
	public static String CREATED_DATE = "created_date";
	
	/**
	 * The default sort order of the category
	 */
	public static final String DEFAULT_SORT_ORDER = CATERGORY_NAME + " ASC";

}
