/*
 * Robolectric tests for bill templates, which are stored as rows of the RecursiveEvent provider.
 * The first test opens Templates from Main's grid and adds a template through AddEvent. It then
 * checks the list row, edits the template and checks the stored columns, then uses the long-press
 * menu to open the template and to delete it. The second test goes from a ListStyle day to
 * RecursiveList and picks a template that was inserted directly. The saved bill must carry that
 * day. The helpers build the next started activity, fill and save AddEvent, and flatten provider
 * queries with CategoryListTest.join.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.db.RecursiveEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
	@Test
	public void templateIsAddedListedEditedAndDeleted() {
		CategoryListTest.insert(Category.CONTENT_URI, Category.CATERGORY_NAME, "Home", Category.IS_DELETED, 0);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		Templates t = Robolectric.buildActivity(Templates.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(t.getString(R.string.no_templates), shownText(t.findViewById(android.R.id.empty)));
		t.findViewById(R.id.add_item).performClick();
		AddEvent add = next(t);
		// A template has no date, so AddEvent hides the date row in this mode.
		assertEquals(View.GONE, add.findViewById(R.id.row_date).getVisibility());
		save(add, "Rent", "12.5", 1, 1);
		// Runs queued main-thread work, such as the list refresh after saving, before any row is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = t.getListView();
		View row = lv.getAdapter().getView(0, null, lv);
		// The amount 12.5 is shown as "$12.50", and the description cell holds the category name
		// and the type label.
		assertEquals("Rent $12.50 Home | Receivable", shownText(row.findViewById(R.id.item_title)) + " " + shownText(row.findViewById(R.id.amount)) + " "
				+ shownText(row.findViewById(R.id.description)));

		lv.performItemClick(row, 0, lv.getAdapter().getItemId(0));
		add = next(t);
		assertEquals("Rent", ((EditText) add.findViewById(R.id.title)).getText().toString());
		assertEquals(1, ((Spinner) add.findViewById(R.id.category)).getSelectedItemPosition());
		save(add, "Gas", "9.25", 0, 0);
		// Exactly one row remains, so saving an opened template updates it rather than inserting a
		// new one; spinner position 0 gives category id 0 and type 1.
		assertEquals("Gas|9.25|0|1", templates());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getChildCount());
		context(lv, 0);
		// Menu item 0 opens the template, passing its row id as a String extra named "_id".
		assertEquals(t.getListAdapter().getItemId(0) + "", shadowOf(t).getNextStartedActivity().getStringExtra("_id"));
		// Menu item 1 deletes; after idling, both the table and the adapter are empty.
		context(lv, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", templates());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void recursiveListStartsABillOnItsDayFromATemplate() {
		DateSerializer now = new DateSerializer();
		// The day is three days ahead of today at 00:00, in the serialized form the activities
		// exchange.
		long day = new DateSerializer(now.getYear(), now.getMonth(), now.getDay() + 3, 0, 0).getSerializedDate();
		ListStyle list = Robolectric.buildActivity(ListStyle.class, new Intent().putExtra("date", "" + day)).setup().get();
		list.findViewById(R.id.recursive_icon).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		RecursiveList r = Robolectric.buildActivity(RecursiveList.class, open).setup().get();
		assertEquals(r.getString(R.string.no_templates), shownText(r.findViewById(android.R.id.empty)));

		CategoryListTest.insert(RecursiveEvent.CONTENT_URI, RecursiveEvent.TITLE, "Rent", RecursiveEvent.AMOUNT, 12.5, RecursiveEvent.TYPE, 2, RecursiveEvent.PRIORITY_ID, 3,
				RecursiveEvent.CATERGORY_ID, 0, RecursiveEvent.DESCRIPTION, "flat");
		// The activity is rebuilt with the same intent so that it reads the row inserted after the
		// empty-list check.
		r = Robolectric.buildActivity(RecursiveList.class, open).setup().get();
		ListView lv = r.getListView();
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		// Picking a template finishes RecursiveList and starts AddEvent with the template's
		// values.
		assertTrue(r.isFinishing());
		AddEvent add = next(r);
		assertEquals("Rent", ((EditText) add.findViewById(R.id.title)).getText().toString());
		add.findViewById(R.id.save).performClick();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Event.CONTENT_URI, new String[] { Event.TITLE, Event.AMOUNT, Event.TYPE,
				Event.PRIORITY_ID, Event.DESCRIPTION, Event.EVENT_DATE, Event.STATUS }, null, null, null);
		// The bill keeps the template's fields, takes the chosen day as its date and is stored
		// with status 2.
		assertEquals("Rent|12.5|2|3|flat|" + day + "|2", CategoryListTest.join(c));
	}

	static void context(ListView lv, int item) {
		// This always long-clicks the first visible row; item selects the entry in the resulting
		// dialog.
		lv.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static AddEvent next(Activity from) {
		return Robolectric.buildActivity(AddEvent.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static void save(AddEvent add, String title, String amount, int category, int type) {
		((EditText) add.findViewById(R.id.title)).setText(title);
		((EditText) add.findViewById(R.id.amount)).setText(amount);
		((Spinner) add.findViewById(R.id.category)).setSelection(category);
		((Spinner) add.findViewById(R.id.type)).setSelection(type);
		add.findViewById(R.id.save).performClick();
		// This fails if the input was rejected and AddEvent stayed open.
		assertTrue(add.isFinishing());
	}

	static String shownText(View v) {
		// Views that are GONE or INVISIBLE read as "(hidden)", so a hidden view can be told apart
		// from one with empty text.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "(hidden)";
	}

	static String templates() {
		// The columns are title, amount, category id and type, matching strings like
		// "Gas|9.25|0|1"; an empty table gives "".
		return CategoryListTest.join(RuntimeEnvironment.getApplication().getContentResolver().query(RecursiveEvent.CONTENT_URI,
				new String[] { RecursiveEvent.TITLE, RecursiveEvent.AMOUNT, RecursiveEvent.CATERGORY_ID, RecursiveEvent.TYPE }, null, null, null));
	}
}
