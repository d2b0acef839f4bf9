/*
 * Robolectric tests of the export screen, reached from Main's export menu item, for its three
 * actions: a dated text file of all bills, a backup of the database and a restore from that
 * backup. choose clicks a list position, so the constants must match the order of the export list.
 * bill inserts an event dated a number of days from today at midnight, and date formats such a day
 * the way the export file name and lines expect.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;

import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DBExportImport;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	/**
	 * List positions of text export, backup and restore on the export screen.
	 */
	static final int TEXT = 0, BACKUP = 1, RESTORE = 2;

	@Test
	public void exportWritesALinePerBillUnderTheAppFolder() throws Exception {
		// Mounted storage lets each action reach the file system instead of stopping at the
		// storage check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Export export = openExport();
		ContentValues food = new ContentValues();
		food.put(Category.CATERGORY_NAME, "Food");
		// The provider's returned URI ends in the new category's id.
		long foodId = Long.parseLong(export.getContentResolver().insert(Category.CONTENT_URI, food).getLastPathSegment());
		bill(export, "Rent", 0, foodId, Utils.TYPE_PAYABLE, Utils.TASK_STATE_UNPAID, 700);
		// Loan is dated yesterday with category id 0, so it exports as No category and comes
		// before today's Rent.
		bill(export, "Loan", -1, 0, Utils.TYPE_RECEIVABLE, Utils.TASK_STATE_PAID, 30.5);

		choose(export, TEXT);
		String saved = ShadowToast.getTextOfLatestToast();
		// The file sits in the Bills Trail folder under external storage, named after today's date
		// with slashes turned into underscores, so MM/dd/yyyy becomes MM_dd_yyyy.
		File file = new File(Environment.getExternalStorageDirectory(), "Bills Trail/Bills_Trail_" + date(0).replace('/', '_') + ".txt");
		assertEquals("Saved at " + file.getAbsolutePath(), saved);
		// Each bill is one line of date, title, category, type, status and a dollar amount with
		// two decimals, ending in CRLF, and the lines run in date order.
		assertEquals(date(-1) + ", Loan, No category, Receivable, Paid, $30.50\r\n" + date(0) + ", Rent, Food, Payable, Unpaid, $700.00\r\n",
				new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void restoreAsksFirstAndBringsBackTheBillsOfTheBackup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Export export = openExport();
		bill(export, "Rent", 0, 0, Utils.TYPE_PAYABLE, Utils.TASK_STATE_UNPAID, 700);
		// As on a device, the path the backup reads is the provider's database file.
		File link = DBExportImport.DATA_DIRECTORY_DATABASE;
		link.getParentFile().mkdirs();
		// Creating a link over an existing file would fail, so any earlier one is removed after
		// its folder has been made.
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), export.getDatabasePath(DBExportImport.DATABASE_NAME).toPath());

		choose(export, RESTORE);
		// Restore before any backup only reports that no backup exists.
		assertEquals("No backup file found", ShadowToast.getTextOfLatestToast());
		choose(export, BACKUP);
		assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
		// Water is added after the backup, so a restore that works must drop it.
		bill(export, "Water", 1, 0, Utils.TYPE_PAYABLE, Utils.TASK_STATE_UNPAID, 20);

		choose(export, RESTORE);
		// Answering No leaves the current data, Water included.
		ShadowDialog.getLatestDialog().findViewById(R.id.bmessageDialogNo).performClick();
		assertEquals("Rent Water", titles(export));

		choose(export, RESTORE);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Yes replaces the data with the backup, which held only Rent.
		ShadowDialog.getLatestDialog().findViewById(R.id.bmessageDialogYes).performClick();
		assertEquals("Restore done", ShadowToast.getTextOfLatestToast());
		assertEquals("Rent", titles(export));
	}

	@Test
	public void withNoExternalStorageEachSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Export export = openExport();
		choose(export, TEXT);
		assertEquals("No SD card found.", ShadowToast.getTextOfLatestToast());
		// Backup, restore and the position after restore each report missing storage; the toast is
		// reset each time so an earlier toast cannot satisfy the check.
		for (int item = BACKUP; item <= RESTORE + 1; item++) {
			ShadowToast.reset();
			choose(export, item);
			assertEquals("item " + item, "No external storage found", ShadowToast.getTextOfLatestToast());
		}
	}

	private static Export openExport() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_export);
		return Robolectric.buildActivity(Export.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void choose(Export export, int position) {
		ListView list = export.getListView();
		// The row view is built fresh from the adapter, and the position also serves as the item
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String titles(Activity activity) {
		// Ordering by _id returns titles in insertion order, joined by single spaces.
		Cursor c = activity.getContentResolver().query(Event.CONTENT_URI, new String[] { Event.TITLE }, null, null, "_id");
		StringBuilder text = new StringBuilder();
		while (c.moveToNext())
			text.append(text.length() == 0 ? "" : " ").append(c.getString(0));
		c.close();
		return text.toString();
	}

	private static long day(int offset) {
		DateSerializer today = new DateSerializer();
		// Midnight of today moved by offset days, so -1 gives yesterday and 0 today.
		return new DateSerializer(today.getYear(), today.getMonth(), today.getDay() + offset, 0, 0).getSerializedDate();
	}

	private static String date(int offset) {
		// The serialized day is used as epoch milliseconds, so this formats the same day a bill
		// with that offset was stored under.
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date(day(offset)));
	}

	private static void bill(Activity activity, String title, int offset, long category, int type, int status, double amount) {
		ContentValues values = new ContentValues();
		values.put(Event.TITLE, title);
		values.put(Event.EVENT_DATE, day(offset));
		values.put(Event.CATERGORY_ID, category);
		values.put(Event.TYPE, type);
		values.put(Event.STATUS, status);
		values.put(Event.AMOUNT, amount);
		activity.getContentResolver().insert(Event.CONTENT_URI, values);
	}
}
