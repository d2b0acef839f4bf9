/*
 * Exposes three SQLite tables of one database to other components through the ContentProvider API.
 * onCreate only makes the helper. The database file is opened, and built by
 * DatabaseHelper.onCreate if it is absent, on the first getReadableDatabase or getWritableDatabase
 * call. Every query, insert, update and delete first passes its URI through table(), which throws
 * for a table it does not know. For an item URI, selection() and selectionArgs() add an id test.
 * Query cursors watch the URI they were read from, and each successful insert and every update and
 * delete notifies the URI it was given, so open lists can reload.
 */
package com.oblario.android.bills.trail.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves the tables events, category and recursive_events of bills.db, each on its own URI
 * (content://com.oblario.android.bills.trail/TABLE) and item URI (.../TABLE/ID).
 */
public class BillsProvider extends ContentProvider {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves existing tables as they
	 * are, so new columns added to onCreate reach only devices without the database file.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String CATEGORY_TABLE = "category";
	private static final String RECURSIVE_TABLE = "recursive_events";
	/**
	 * The only first path segments table() accepts. That segment is used as the table name in SQL,
	 * so it has to be one of these.
	 */
	private static final List<String> TABLES = Arrays.asList(DBExportImport.DATABASE_TABLE, CATEGORY_TABLE, RECURSIVE_TABLE);

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DBExportImport.DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs this once, when the database file does not exist yet; a device
			// that already has the file never runs these statements again.
			db.execSQL("CREATE TABLE " + DBExportImport.DATABASE_TABLE + " (" + Event._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Event.TITLE + " TEXT, " + Event.EVENT_DATE + " INTEGER, " + Event.CATERGORY_ID + " INTEGER, "
					+ Event.RECURSIVE_ID + " INTEGER, " + Event.PRIORITY_ID + " INTEGER, " + Event.AMOUNT + " REAL, "
					+ Event.STATUS + " INTEGER, " + Event.TYPE + " INTEGER, " + Event.REMIND_BEFORE + " INTEGER, "
					+ Event.REMINDER_DATE + " INTEGER, " + Event.IS_REMIND + " INTEGER, " + Event.DESCRIPTION + " TEXT)");
			db.execSQL("CREATE TABLE " + CATEGORY_TABLE + " (" + Category._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Category.CATERGORY_NAME + " TEXT, " + Category.CATERGORY_TYPE + " INTEGER, " + Category.CATERGORY_DESCRIPTION + " TEXT, "
					+ Category.COLOR + " INTEGER, " + Category.IS_DELETED + " INTEGER DEFAULT 0, " + Category.CREATED_DATE + " INTEGER)");
			db.execSQL("CREATE TABLE " + RECURSIVE_TABLE + " (" + RecursiveEvent._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RecursiveEvent.TITLE + " TEXT, " + RecursiveEvent.AMOUNT + " REAL, " + RecursiveEvent.CATERGORY_ID + " INTEGER, "
					+ RecursiveEvent.TYPE + " INTEGER, " + RecursiveEvent.PRIORITY_ID + " INTEGER, " + RecursiveEvent.DESCRIPTION + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * The table a URI names; an item URI also narrows the selection to its id.
	 */
	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Accepts /TABLE and /TABLE/ID only, for example /events/3/x has three segments and
		// throws. The second segment is not checked here; selectionArgs() later binds it as a
		// string argument.
		if (segments.isEmpty() || segments.size() > 2 || !TABLES.contains(segments.get(0)))
			throw new IllegalArgumentException("Unknown URI " + uri);
		return segments.get(0);
	}

	private static String selection(Uri uri, String selection) {
		if (uri.getPathSegments().size() == 1)
			return selection;
		// Example: item URI .../events/7 with selection "status = ?" gives "_id = ? AND (status =
		// ?)". The brackets keep an OR in the caller's selection from escaping the id test. With
		// no selection, only the id test remains.
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() == 1)
			return selectionArgs;
		List<String> args = new ArrayList<String>();
		// The id goes first to match the first ? that selection() puts in front; continuing the
		// example, args {"1"} become {"7", "1"}.
		args.add(uri.getLastPathSegment());
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[args.size()]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having clause is passed; a null projection returns all columns.
		Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
		// Ties the cursor to this URI, so the notifyChange calls made by the write methods reach
		// whoever holds it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 when the row could not be inserted; in that case no
		// change is announced.
		if (id < 0)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		// For a table URI such as .../events and new id 12, returns .../events/12.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
		// Notifies even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection(uri, selection), selectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
