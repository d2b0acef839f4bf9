/*
 * Offers five actions in a list, chosen by position. The first is a plain-text export of all
 * bills; the other four are database backup and restore actions handed to DBExportImport.
 * exportText joins the category names from CategoryList with each bill row and saves the text
 * through Utils.
 */
package com.oblario.android.bills.trail;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblario.android.bills.trail.db.DBExportImport;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import java.util.HashMap;

/**
 * Exports the bills as text, and backs up or restores the database on external storage or in the
 * app's own folder.
 */
public class Export extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.export_text), getString(R.string.backup_sd), getString(R.string.restore_sd),
						getString(R.string.backup_app), getString(R.string.restore_app) }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Positions follow the order of the labels given to the adapter in onCreate; changing one
		// means changing the other.
		switch (position) {
		case 0:
			exportText();
			break;
		case 1:
			DBExportImport.exportDb(this);
			break;
		case 2:
			DBExportImport.restoreDb(this);
			break;
		case 3:
			DBExportImport.exportDbToAppDataDirectory(this, true);
			break;
		case 4:
			DBExportImport.restoreDBFromAppDataDirectory(DBExportImport.getAppDataDirectoryDBFile(this), this);
			break;
		}
	}

	/**
	 * One line per bill: date, title, category, type, status and amount.
	 */
	void exportText()
	{
		HashMap<Long, String> names = CategoryList.getCategoryNames(this);
		StringBuilder text = new StringBuilder();
		// All bills, oldest first, with the columns of CalendarStyle.PROJECTION looked up by name.
		Cursor c = getContentResolver().query(Event.CONTENT_URI, CalendarStyle.PROJECTION, null, null, Event.EVENT_DATE + " ASC");
		while (c.moveToNext()) {
			DateSerializer date = new DateSerializer(c.getLong(c.getColumnIndex(Event.EVENT_DATE)));
			// A category id with no row gives null, which is written as the no-category label.
			String category = names.get(c.getLong(c.getColumnIndex(Event.CATERGORY_ID)));
			// getMonth is 0-based here, while getFormattedDate wants 1 to 12, hence the + 1.
			text.append(Preferences.getFormattedDate(this, date.getYear(), date.getMonth() + 1, date.getDay())).append(", ")
					.append(c.getString(c.getColumnIndex(Event.TITLE))).append(", ")
					.append(category == null ? getString(R.string.no_category) : category).append(", ")
					.append(getString(c.getInt(c.getColumnIndex(Event.TYPE)) == Utils.TYPE_RECEIVABLE ? R.string.receivable : R.string.payable)).append(", ")
					.append(getString(c.getInt(c.getColumnIndex(Event.STATUS)) == Utils.TASK_STATE_PAID ? R.string.status_paid : R.string.status_unpaid)).append(", ")
					.append(Preferences.getFormattedCurrency(this, c.getString(c.getColumnIndex(Event.AMOUNT)))).append("\n");
		}
		c.close();
		DateSerializer today = new DateSerializer();
		// The name holds the app name and today's date in the user's date format, so a second
		// export on the same day uses the same name.
		String fileName = getString(R.string.app_name) + " " + Preferences.getFormattedDate(this, today.getYear(), today.getMonth() + 1, today.getDay()) + ".txt";
		Utils.SaveToFile(this, getResources(), fileName, text.toString());
	}
}
