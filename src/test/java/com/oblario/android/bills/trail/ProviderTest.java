/*
 * Exercises the content provider through a ContentResolver. For each of three tables, it inserts,
 * updates, queries and deletes through the table URI and the item URIs that insert returns. It
 * also records every change notification. A second test expects query and insert to reject URIs
 * that match no table with IllegalArgumentException. names reads one column of every matching row,
 * ordered by _id, as a space-separated string.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.db.RecursiveEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
	final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void eachTableServesItsUriAndItemUriAndNotifiesChanges() {
		final List<Uri> notified = new ArrayList<Uri>();
		List<Uri> expected = new ArrayList<Uri>();
		for (Uri table : new Uri[] { Event.CONTENT_URI, Category.CONTENT_URI, RecursiveEvent.CONTENT_URI }) {
			// Category rows are written and read through their name column; the other two tables
			// use Event.TITLE.
			String column = table == Category.CONTENT_URI ? Category.CATERGORY_NAME : Event.TITLE;
			// With descendants set to true, the observer also catches notifications for item URIs
			// under the table.
			resolver.registerContentObserver(table, true, new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange, Uri uri) {
					notified.add(uri);
				}
			});
			Uri a = resolver.insert(table, values(column, "a"));
			Uri b = resolver.insert(table, values(column, "b"));
			// Updating through b's item URI touches exactly one row.
			assertEquals(1, resolver.update(b, values(column, "c"), null, null));
			assertEquals("a c", names(table, column));
			// b's item URI yields only b's row, now named c.
			assertEquals("c", names(b, column));
			// An item URI's selection narrows the row further.
			assertEquals(0, resolver.query(b, null, column + " = ?", new String[] { "a" }, null).getCount());
			// Deleting a with a selection that matches it removes one row, leaving c alone.
			assertEquals(1, resolver.delete(a, column + " = ?", new String[] { "a" }));
			assertEquals("c", names(table, column));
			// Expected per table, in order: the table URI for each of the two inserts, then b's
			// URI for the update and a's for the delete.
			expected.add(table);
			expected.add(table);
			expected.add(b);
			expected.add(a);
		}
		// The whole list is compared, so a missing, extra or reordered notification fails.
		assertEquals(expected, notified);
	}

	@Test
	public void unknownUrisAreRefused() {
		// The bare authority, an unknown path and an item URI with an extra segment are each
		// expected to be refused.
		for (String path : new String[] { "", "/bills", "/events/1/2" }) {
			Uri uri = Uri.parse("content://com.oblario.android.bills.trail" + path);
			try {
				resolver.query(uri, null, null, null, null);
				// Reached only when no exception was thrown; the path names the failing case.
				fail(path);
			} catch (IllegalArgumentException e) {
			}
			try {
				resolver.insert(uri, values(Event.TITLE, "a"));
				fail(path);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	private static ContentValues values(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return values;
	}

	private String names(Uri uri, String column) {
		Cursor c = resolver.query(uri, new String[] { column }, null, null, "_id");
		StringBuilder text = new StringBuilder();
		while (c.moveToNext())
			text.append(text.length() == 0 ? "" : " ").append(c.getString(0));
		c.close();
		return text.toString();
	}
}
