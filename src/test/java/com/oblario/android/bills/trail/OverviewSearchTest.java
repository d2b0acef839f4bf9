/*
 * Drives the Overview and Search screens under Robolectric. Each test starts Main and follows the
 * intent Main fires to reach the screen. It then inserts bills through the content resolver and
 * reads back what the screen's adapter renders. The helpers groups and find flatten the rendered
 * rows into one pipe-separated string, so a single assertEquals checks both membership and order.
 * Bills are dated relative to today through day, and date formats the same instant as MM/dd/yyyy,
 * so the expected strings follow the run date.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OverviewSearchTest {
	/**
	 * Short aliases for the type and status constants keep each bill(...) call below on one
	 * readable line.
	 */
	static final int PAY = Utils.TYPE_PAYABLE, GET = Utils.TYPE_RECEIVABLE, UNPAID = Utils.TASK_STATE_UNPAID;

	@Test
	public void overviewGroupsTheUnpaidBillsOfTheComingWeekAndOpensOne() {
		// Clicking the style view on Main is expected to start Overview; that intent builds the
		// activity, so this navigation is checked too.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.style).performClick();
		ActivityController<Overview> controller = Robolectric.buildActivity(Overview.class, shadowOf(main).getNextStartedActivity()).setup();
		// With no rows, each of the three groups shows its title followed by its "No bills" line.
		assertEquals("Overdue No bills|Today No bills|Next seven days No bills", groups(controller.get()));

		ContentValues food = new ContentValues();
		food.put(Category.CATERGORY_NAME, "Food");
		// The category id is parsed from the inserted row's URI and given to Phone, so Phone's row
		// can show "Food".
		long foodId = ContentUris.parseId(main.getContentResolver().insert(Category.CONTENT_URI, food));
		// Out of date order, so that the groups come right only when the rows are sorted by date.
		bill("Loan", 7, GET, UNPAID, 0);
		bill("Gas", 2, PAY, UNPAID, 0);
		bill("Rent", 0, PAY, UNPAID, 0);
		bill("Tax", 5, PAY, UNPAID, 0);
		// Phone is three days overdue and is the only bill with a category; its id is kept to
		// check the edit intent at the end.
		long phone = bill("Phone", -3, PAY, UNPAID, foodId);
		// Paid is due today but marked paid, and the expected Today group holds only Rent, so paid
		// bills are left out.
		bill("Paid", 0, PAY, Utils.TASK_STATE_PAID, 0);
		// Later, eight days ahead, is past the seven-day window and is expected in no group.
		bill("Later", 8, PAY, UNPAID, 0);
		ContentValues note = new ContentValues();
		note.put(Event.DESCRIPTION, "first line\nsecond line");
		// Fee is inserted and then given a two-line description through its item URI; it is still
		// expected to be listed by its title.
		main.getContentResolver().update(ContentUris.withAppendedId(Event.CONTENT_URI, bill("Fee", 1, PAY, UNPAID, 0)), note, null, null);
		// The rows inserted since setup are read back only after a pause and resume of the
		// controller.
		Overview overview = controller.pause().resume().get();
		// Within Next seven days the order is by date whatever the insert order: Fee +1, Gas +2,
		// Tax +5, Loan +7. Loan at +7 is in, Later at +8 is out, and the receivable sits among the
		// payables.
		assertEquals("Overdue Phone|Today Rent|Next seven days Fee Gas Tax Loan", groups(overview));

		ExpandableListView list = overview.getExpandableListView();
		// Child 0 of group 0 is Phone, the only overdue bill; a null convertView makes the adapter
		// build a fresh row.
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// The description joins the due date, the category name and the type with " | ".
		assertEquals(date(-3) + " | Food | Payable", text(row, R.id.description));
		// The 12.5 stored by bill is shown as $12.50, two decimals with the dollar sign used when
		// no symbol is set.
		assertEquals("$12.50 Unpaid", text(row, R.id.amount) + " " + text(row, R.id.status));
		// Every bill here is high priority, so the swatch is expected to carry the priority_high
		// colour.
		assertEquals(overview.getResources().getColor(R.color.priority_high),
				((ColorDrawable) row.findViewById(R.id.priority_color).getBackground()).getColor());

		// performItemClick takes flat positions, which count group headers, so the packed child
		// position is converted first.
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent edit = shadowOf(overview).getNextStartedActivity();
		assertEquals(AddEvent.class.getName(), edit.getComponent().getClassName());
		// The row id arrives as a string extra named _id, hence the "" + phone conversion.
		assertEquals("" + phone, edit.getStringExtra("_id"));
	}

	@Test
	public void searchFindsBillsWhoseTitleHasTheTextAndOpensOne() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The search menu item on Main is expected to start Search, and that intent builds it.
		shadowOf(main).clickMenuItem(R.id.menu_search);
		Search search = Robolectric.buildActivity(Search.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Only the id of Bob's rent is kept, because it is the row opened at the end.
		long bobs = bill("Bob's rent", 1, GET, UNPAID, 0);
		bill("Rent office", -2, PAY, Utils.TASK_STATE_PAID, 0);
		bill("Water", 0, PAY, UNPAID, 0);

		// A lone space is expected to give no rows and a toast asking for text.
		assertEquals("", find(search, " "));
		assertEquals("Enter text to search", ShadowToast.getTextOfLatestToast());
		// "rent" matches both titles whatever their case and paid status. Rent office (-2) comes
		// before Bob's rent (+1), so results follow the date.
		assertEquals("Rent office " + date(-2) + "|Bob's rent " + date(1), find(search, "rent"));
		assertEquals("", find(search, "zzz"));
		// After a search with no match, the list's empty view is expected to read "No bills
		// found".
		assertEquals("No bills found", text(search.getWindow().getDecorView(), android.R.id.empty));
		// "b's r" must match inside the title, apostrophe included.
		assertEquals("Bob's rent " + date(1), find(search, "b's r"));
		ListView list = search.getListView();
		// The click passes the adapter's item id, which Search is expected to put in the edit
		// intent.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Intent edit = shadowOf(search).getNextStartedActivity();
		assertEquals(AddEvent.class.getName(), edit.getComponent().getClassName());
		assertEquals("" + bobs, edit.getStringExtra("_id"));
	}

	/** Each group's title and what it shows: its bills' titles, or its "no bills" line. */
	private static String groups(Overview overview) {
		ExpandableListView list = overview.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder text = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Each header is rendered expanded and with no view to reuse.
			View group = adapter.getGroupView(g, true, null, list);
			text.append(g == 0 ? "" : "|").append(text(group, R.id.item_title));
			// The no-bills line is added only when it has text, so a group with bills shows just
			// its title.
			if (text(group, R.id.no_bills).length() > 0)
				text.append(" ").append(text(group, R.id.no_bills));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				// Children that are not VISIBLE are skipped, so only the rows the screen shows are
				// counted.
				if (row.getVisibility() == View.VISIBLE)
					text.append(" ").append(text(row, R.id.item_title));
			}
		}
		return text.toString();
	}

	/** Searches the text; gives each row's title and shown date. */
	private static String find(Search search, String typed) {
		((EditText) search.findViewById(R.id.search_text)).setText(typed);
		search.findViewById(R.id.search_button).performClick();
		ListAdapter adapter = search.getListView().getAdapter();
		StringBuilder text = new StringBuilder();
		// The adapter is null until a search fills the list; the loop guard then yields an empty
		// string.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, search.getListView());
			// Only the first word of the description, the date, is kept, so a row reads as title
			// and date.
			text.append(i == 0 ? "" : "|").append(text(row, R.id.item_title)).append(" ").append(text(row, R.id.description).split(" ")[0]);
		}
		return text.toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static long day(int offset) {
		DateSerializer today = new DateSerializer();
		// Gives midnight of today plus offset days; the day field may fall below 1 or past the
		// month's end, and DateSerializer gets it as it is.
		return new DateSerializer(today.getYear(), today.getMonth(), today.getDay() + offset, 0, 0).getSerializedDate();
	}

	private static String date(int offset) {
		// Formats the same instant in the expected screen pattern, in the default locale and time
		// zone.
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date(day(offset)));
	}

	/**
	 * Inserts an unpaid-or-given-status bill of 12.5 with high priority and returns the new row id
	 * parsed from the returned URI.
	 */
	private static long bill(String title, int offset, int type, int status, long category) {
		ContentValues values = new ContentValues();
		values.put(Event.TITLE, title);
		values.put(Event.EVENT_DATE, day(offset));
		values.put(Event.TYPE, type);
		values.put(Event.STATUS, status);
		values.put(Event.AMOUNT, 12.5);
		values.put(Event.CATERGORY_ID, category);
		values.put(Event.PRIORITY_ID, Utils.PRIORITY_LEVEL_HIGH);
		return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Event.CONTENT_URI, values));
	}
}
