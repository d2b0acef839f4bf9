/*
 * Robolectric tests of the category screen, opened from the third cell of Main's grid, and of how
 * category rows show up on the bill list and the add screen. Each test drives views and dialogs,
 * then checks the rows it reads back through the app's content resolver. answer fills and confirms
 * whichever dialog is newest, so it must follow the click that opens one. row renders one adapter
 * row, insert writes a provider row from key and value pairs, and categories with join flatten the
 * category table into comparable text.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
	@Test
	public void categoryIsAddedEditedAndDeletedButNeverWithoutName() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		// Grid position 2 starts the category screen, and the intent it started is replayed to
		// build that activity as the system would.
		CategoryList cl = Robolectric.buildActivity(CategoryList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView empty = cl.findViewById(android.R.id.empty);
		// The empty view's text only counts while it is visible, so a hidden empty view gives an
		// empty string and fails the match.
		assertEquals(cl.getString(R.string.no_categories), empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : "");
		cl.findViewById(R.id.add_item).performClick();
		// A name of only a space is refused: a toast appears and no row is stored, which shows as
		// categories returning an empty string.
		answer(" ", "x");
		assertEquals(cl.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
		assertEquals("", categories());
		cl.findViewById(R.id.add_item).performClick();
		answer("Rent", "Home");
		ListView lv = cl.getListView();
		assertEquals("Rent Home", row(lv, 0, R.id.item_title) + " " + row(lv, 0, R.id.description));

		// Clicking a row reopens the dialog filled with that category, and confirming it updates
		// the same row instead of adding a second one.
		lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
		assertEquals("Rent", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.category_name)).getText().toString());
		answer("Water", "Flat");
		assertEquals("Water Flat", row(lv, 0, R.id.item_title) + " " + row(lv, 0, R.id.description));
		lv.getChildAt(0).performLongClick();
		// In the long-press dialog item 1 deletes: the row leaves the list but stays in the table
		// with its deleted flag at 1, as Water|Flat|1 shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("Water|Flat|1", categories());
	}

	@Test
	public void deletedCategoryLeavesTheChoicesButBillsKeepItsName() {
		// Old is stored already flagged as deleted and Food as live; bill A points at Old and bill
		// B at category id 0.
		long old = insert(Category.CONTENT_URI, Category.CATERGORY_NAME, "Old", Category.IS_DELETED, 1);
		insert(Category.CONTENT_URI, Category.CATERGORY_NAME, "Food", Category.IS_DELETED, 0);
		DateSerializer now = new DateSerializer();
		// Both bills fall on the first of the current month at midnight, B one unit later, and
		// that day goes to the list as a string extra.
		long day = new DateSerializer(now.getYear(), now.getMonth(), 1, 0, 0).getSerializedDate();
		insert(Event.CONTENT_URI, Event.TITLE, "A", Event.EVENT_DATE, day, Event.CATERGORY_ID, old, Event.TYPE, 1, Event.STATUS, 2, Event.AMOUNT, 5);
		insert(Event.CONTENT_URI, Event.TITLE, "B", Event.EVENT_DATE, day + 1, Event.CATERGORY_ID, 0, Event.TYPE, 1, Event.STATUS, 2, Event.AMOUNT, 5);
		ListStyle list = Robolectric.buildActivity(ListStyle.class, new Intent().putExtra("date", "" + day)).setup().get();
		ListView lv = list.findViewById(R.id.event_list);
		// A deleted category still names its bills, while category id 0 shows as No category.
		assertTrue(row(lv, 0, R.id.description).endsWith(" | Old | Payable"));
		assertTrue(row(lv, 1, R.id.description).endsWith(" | No category | Payable"));

		shadowOf(list).clickMenuItem(R.id.menu_add_event);
		AddEvent add = Robolectric.buildActivity(AddEvent.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Adapter choices = ((Spinner) add.findViewById(R.id.category)).getAdapter();
		// The add screen offers only No category and Food, so the deleted Old is left out of the
		// choices.
		assertEquals(2, choices.getCount());
		assertEquals("No category Food", choices.getItem(0) + " " + choices.getItem(1));
	}

	static void answer(String name, String description) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.category_name)).setText(name);
		((EditText) d.findViewById(R.id.description)).setText(description);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so callers can check the result
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String row(ListView lv, int position, int id) {
		// Asking the adapter for a fresh view, with no view to reuse, reads a row even when the
		// list has not laid out its children.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	static long insert(android.net.Uri uri, Object... pairs) {
		ContentValues v = new ContentValues();
		// Arguments alternate column name and value, and each value is stored as its toString
		// text; an odd count throws on the missing value.
		for (int i = 0; i < pairs.length; i += 2)
			v.put((String) pairs[i], pairs[i + 1].toString());
		// The provider returns a URI ending in the new row's id, which parseId reads.
		return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v));
	}

	static String categories() {
		return join(RuntimeEnvironment.getApplication().getContentResolver().query(Category.CONTENT_URI,
				new String[] { Category.CATERGORY_NAME, Category.CATERGORY_DESCRIPTION, Category.IS_DELETED }, null, null, null));
	}

	static String join(Cursor c) {
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++)
				s.append(c.getString(i)).append(i < c.getColumnCount() - 1 ? "|" : "\n");
		c.close();
		return s.toString().trim();
	}
}
