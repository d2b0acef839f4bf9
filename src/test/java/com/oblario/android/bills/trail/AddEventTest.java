/*
 * Robolectric tests of the bill form. They reach AddEvent from ListStyle, Main or an "_id" extra,
 * fill and save it, and read the stored rows back through the content resolver with rows(). Each
 * test runs in UTC and restores the previous default zone afterwards. insertBill puts in rows
 * directly, so the edit and payment tests start from known values.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.reminder.ScheduledActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AddEventTest {
	TimeZone zone = TimeZone.getDefault();

	// Reminder dates are whole 24-hour steps back, so a day without a clock change is used.
	@Before
	public void noClockChange() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void newBillFromListIsSavedShownRemindedAndWidgetsTold() {
		DateSerializer now = new DateSerializer();
		// Tomorrow at midnight; lenient Calendar rolls the day over the month end, so 31 January
		// gives 1 February.
		long day = new DateSerializer(now.getYear(), now.getMonth(), now.getDay() + 1, 0, 0).getSerializedDate();
		ContentValues cat = new ContentValues();
		cat.put(Category.CATERGORY_NAME, "Home");
		cat.put(Category.IS_DELETED, 0);
		// The category is stored before the form opens, so the category spinner has it; the
		// expected row below needs spinner position 1 to be this id.
		long catId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Category.CONTENT_URI, cat));
		// The date extra is the epoch milliseconds as a string.
		Intent show = new Intent().putExtra("date", "" + day);
		ListStyle list = Robolectric.buildActivity(ListStyle.class, show).setup().get();
		shadowOf(list).clickMenuItem(R.id.menu_add_event);
		// Built from the intent ListStyle started, so AddEvent gets the extras the menu passed on.
		AddEvent add = Robolectric.buildActivity(AddEvent.class, shadowOf(list).getNextStartedActivity()).setup().get();
		fill(add, "Rent", "12.5");
		select(add, R.id.category, 1);
		select(add, R.id.type, 1);
		select(add, R.id.priority, 2);
		select(add, R.id.repeat, 2);
		select(add, R.id.remind_before, 2);
		((EditText) add.findViewById(R.id.description)).setText("flat");
		add.findViewById(R.id.save).performClick();

		assertTrue(add.isFinishing());
		// Columns in rows(null) order. Type, priority, repeat and remind-before come out as the
		// chosen spinner position plus one (1→2, 2→3), and the reminder date is recomputed with
		// the same Utils helper for remind-before 3.
		assertEquals("Rent|12.5|" + day + "|" + catId + "|2|2|3|3|3|" + Utils.calculateReminderDate(3, day) + "|1|flat", rows(null));
		boolean told = false;
		// Passes if any broadcast, not just the last, is a widget update addressed to
		// WidgetProvider.
		for (Intent b : shadowOf(add.getApplication()).getBroadcastIntents())
			told |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(b.getAction()) && b.getComponent().getClassName().equals(WidgetProvider.class.getName());
		assertTrue(told);
		// A fresh ListStyle for the same day shows the saved bill as its only row.
		ListView shown = Robolectric.buildActivity(ListStyle.class, show).setup().get().findViewById(R.id.event_list);
		assertEquals(1, shown.getAdapter().getCount());
		assertEquals("Rent", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.item_title)).getText().toString());
		Activity reminder = Robolectric.buildActivity(ScheduledActivity.class).setup().get();
		// The reminder screen writes the amount 12.5 with two decimals and ends each bill with a
		// newline.
		assertEquals("Receive $12.50 from Rent\n", ((TextView) reminder.findViewById(R.id.tvmessagedialogtext)).getText().toString());
	}

	@Test
	public void editingShowsSavedValuesAndSavesChanges() {
		DateSerializer now = new DateSerializer();
		// First day of the current month, so the bill falls in the month that ListStyle opens on.
		long day = new DateSerializer(now.getYear(), now.getMonth(), 1, 0, 0).getSerializedDate();
		insertBill("Water", day, Utils.REPEAT_NO, Utils.TASK_STATE_UNPAID);
		ListStyle list = Robolectric.buildActivity(ListStyle.class, new Intent().putExtra("date", "" + day)).setup().get();
		ListView lv = list.findViewById(R.id.event_list);
		// Clicking a row with its item id starts AddEvent for that bill.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		AddEvent add = Robolectric.buildActivity(AddEvent.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("Water", ((EditText) add.findViewById(R.id.title)).getText().toString());
		// The form shows insertBill's values: amount 7.5, and spinner positions type 1, priority 2
		// and remind-before 2.
		assertEquals("7.5", ((EditText) add.findViewById(R.id.amount)).getText().toString());
		assertEquals(1, ((Spinner) add.findViewById(R.id.type)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) add.findViewById(R.id.priority)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) add.findViewById(R.id.remind_before)).getSelectedItemPosition());
		assertEquals("d", ((EditText) add.findViewById(R.id.description)).getText().toString());
		fill(add, "Gas", "9.25");
		select(add, R.id.priority, 0);
		add.findViewById(R.id.save).performClick();
		// Priority position 0 is stored as 1, and the date is kept while the title and amount
		// change.
		assertEquals("Gas|9.25|1|" + day, rows(new String[] { Event.TITLE, Event.AMOUNT, Event.PRIORITY_ID, Event.EVENT_DATE }));
	}

	@Test
	public void emptyTitleOrAmountNotANumberIsRefused() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.add).performClick();
		AddEvent add = Robolectric.buildActivity(AddEvent.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A title of only a space counts as empty.
		fill(add, " ", "5");
		add.findViewById(R.id.save).performClick();
		assertEquals(add.getString(R.string.invalid_title), ShadowToast.getTextOfLatestToast());
		fill(add, "Rent", "1.2.3");
		add.findViewById(R.id.save).performClick();
		assertEquals(add.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
		// Both refusals leave the table empty and the form open.
		assertEquals("", rows(null));
		assertFalse(add.isFinishing());
	}

	@Test
	public void paidRepeatingBillAddsItsNextOccurrenceOnce() {
		// 15 March 2027, month 2 because months are 0-based.
		long march = new DateSerializer(2027, 2, 15, 0, 0).getSerializedDate();
		long monthly = insertBill("Rent", march, Utils.REPEAT_MONTHLY, Utils.TASK_STATE_UNPAID);
		long once = insertBill("Fee", march, Utils.REPEAT_NO, Utils.TASK_STATE_UNPAID);
		payAndSave(monthly);
		payAndSave(once);
		// Paying an already paid bill again must not add another occurrence.
		payAndSave(monthly);
		// 31 January, to test a month with fewer days.
		long january = new DateSerializer(2027, 0, 31, 0, 0).getSerializedDate();
		payAndSave(insertBill("Phone", january, Utils.REPEAT_MONTHLY, Utils.TASK_STATE_UNPAID));
		String[] cols = { Event.TITLE, Event.EVENT_DATE, Event.STATUS, Event.RECURSIVE_ID };
		// Expected rows: each paid bill keeps its row; Fee, which does not repeat, gains nothing;
		// Rent gains one unpaid row on 15 April; Phone gains one on 28 February, because 2027 is
		// not a leap year and the day is clamped to the month's last day.
		assertEquals("Fee|" + march + "|1|1\nPhone|" + january + "|1|4\nPhone|" + new DateSerializer(2027, 1, 28, 0, 0).getSerializedDate() + "|2|4\nRent|" + march + "|1|4\nRent|" + new DateSerializer(2027, 3, 15, 0, 0).getSerializedDate() + "|2|4", rows(cols));
	}

	void payAndSave(long id) {
		// An "_id" extra, as a string, opens the form on an existing bill.
		AddEvent add = Robolectric.buildActivity(AddEvent.class, new Intent().putExtra("_id", "" + id)).setup().get();
		// Spinner positions are status values minus one.
		select(add, R.id.status, Utils.TASK_STATE_PAID - 1);
		add.findViewById(R.id.save).performClick();
	}

	static void fill(Activity a, String title, String amount) {
		((EditText) a.findViewById(R.id.title)).setText(title);
		((EditText) a.findViewById(R.id.amount)).setText(amount);
	}

	static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	/**
	 * Fills every form column with fixed values, so the edit test can check them, and returns the
	 * new row id parsed from the inserted URI.
	 */
	static long insertBill(String title, long date, int repeat, int status) {
		ContentValues v = new ContentValues();
		v.put(Event.TITLE, title);
		v.put(Event.AMOUNT, 7.5);
		v.put(Event.EVENT_DATE, date);
		v.put(Event.CATERGORY_ID, 0);
		v.put(Event.TYPE, Utils.TYPE_RECEIVABLE);
		v.put(Event.STATUS, status);
		v.put(Event.PRIORITY_ID, Utils.PRIORITY_LEVEL_HIGH);
		v.put(Event.RECURSIVE_ID, repeat);
		v.put(Event.REMIND_BEFORE, Utils.REMINDER_BEFORE_ONE_DAY);
		v.put(Event.REMINDER_DATE, Utils.calculateReminderDate(Utils.REMINDER_BEFORE_ONE_DAY, date));
		v.put(Event.IS_REMIND, Utils.REMIND_YES);
		v.put(Event.DESCRIPTION, "d");
		return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Event.CONTENT_URI, v));
	}

	/** The bills by title and date, a line each, with the given columns (all the form's by default). */
	static String rows(String[] cols) {
		// Default columns in the form's order, as the expected strings in the tests list them.
		if (cols == null)
			cols = new String[] { Event.TITLE, Event.AMOUNT, Event.EVENT_DATE, Event.CATERGORY_ID, Event.TYPE, Event.STATUS, Event.PRIORITY_ID, Event.RECURSIVE_ID,
					Event.REMIND_BEFORE, Event.REMINDER_DATE, Event.IS_REMIND, Event.DESCRIPTION };
		// Ordered by title, then by date, so the expected strings do not depend on insertion
		// order.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Event.CONTENT_URI, cols, null, null, Event.TITLE + ", " + Event.EVENT_DATE);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < cols.length; i++)
				s.append(c.getString(i)).append(i < cols.length - 1 ? "|" : c.isLast() ? "" : "\n");
		c.close();
		return s.toString();
	}
}
