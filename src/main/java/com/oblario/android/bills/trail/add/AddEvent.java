/*
 * Drives one form for both bills and templates. onCreate reads the extras to set the date, the row
 * to edit or the template to copy. It then fills the category spinner, hides the bill-only rows in
 * template mode, and wires up the date picker and the save button. For type, status, priority,
 * repeat and remind-before, a spinner position is the stored value minus one, and categoryIds maps
 * category spinner positions to ids. save checks the input, then either writes a template and
 * stops, or writes the bill, may insert the next unpaid occurrence of a repeating bill, and asks
 * the widget to refresh.
 */
package com.oblario.android.bills.trail.add;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;
import com.oblario.android.bills.trail.Utils;
import com.oblario.android.bills.trail.WidgetProvider;
import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.db.RecursiveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits a bill. Extras: "date" (a serialized date as text) for a new bill that day, "_id"
 * to edit a row, TEMPLATE_ID to start a new bill from a template, and TEMPLATE for the template
 * mode, which saves a RecursiveEvent instead of a bill.
 */
public class AddEvent extends Activity
{
	public static final String TEMPLATE = "template";
	public static final String TEMPLATE_ID = "template_id";

	EditText title;
	EditText amount;
	EditText description;
	Button dateButton;
	Spinner category;
	Spinner type;
	Spinner status;
	Spinner priority;
	Spinner repeat;
	Spinner remindBefore;
	/**
	 * Parallel to the category spinner: position i holds that entry's id, with 0 for no category
	 * at position 0.
	 */
	List<Long> categoryIds = new ArrayList<Long>();
	boolean isTemplate;
	/**
	 * Set only when editing an existing row; null makes save insert.
	 */
	Uri uri;
	/**
	 * The bill's date in DateSerializer's serialized form.
	 */
	long date;
	/**
	 * The status the row had when loaded. It stays unpaid for a new bill, so saving a new
	 * repeating bill as paid also creates its next occurrence.
	 */
	int previousStatus = Utils.TASK_STATE_UNPAID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_event);
		title = (EditText) findViewById(R.id.title);
		amount = (EditText) findViewById(R.id.amount);
		description = (EditText) findViewById(R.id.description);
		dateButton = (Button) findViewById(R.id.date);
		category = (Spinner) findViewById(R.id.category);
		type = (Spinner) findViewById(R.id.type);
		status = (Spinner) findViewById(R.id.status);
		priority = (Spinner) findViewById(R.id.priority);
		repeat = (Spinner) findViewById(R.id.repeat);
		remindBefore = (Spinner) findViewById(R.id.remind_before);

		Intent intent = getIntent();
		isTemplate = intent.getBooleanExtra(TEMPLATE, false);
		DateSerializer today = new DateSerializer();
		// Without a "date" extra, the bill starts on today's date. Text that is not a number
		// throws NumberFormatException.
		date = intent.hasExtra("date") ? Long.parseLong(intent.getStringExtra("date"))
				: new DateSerializer(today.getYear(), today.getMonth(), today.getDay(), 0, 0).getSerializedDate();
		// Stored values start at 1 and spinner positions at 0, hence - 1 here and + 1 in save.
		status.setSelection(Utils.TASK_STATE_UNPAID - 1);
		priority.setSelection(Utils.PRIORITY_LEVEL_NORMAL - 1);

		long categoryId = 0;
		if (intent.hasExtra("_id")) {
			// Editing: the table follows the mode, and uri makes save update this row.
			uri = ContentUris.withAppendedId(isTemplate ? RecursiveEvent.CONTENT_URI : Event.CONTENT_URI, Long.parseLong(intent.getStringExtra("_id")));
			categoryId = load(uri);
		} else if (intent.hasExtra(TEMPLATE_ID)) {
			// Copying a template fills the form but leaves uri null, so save inserts a new bill on
			// the chosen date.
			categoryId = load(ContentUris.withAppendedId(RecursiveEvent.CONTENT_URI, Long.parseLong(intent.getStringExtra(TEMPLATE_ID))));
		}
		// Runs after load so the loaded category can be selected, even if it has since been marked
		// deleted.
		loadCategories(categoryId);

		if (isTemplate) {
			setTitle(R.string.templates);
			findViewById(R.id.row_date).setVisibility(View.GONE);
			findViewById(R.id.row_status).setVisibility(View.GONE);
			findViewById(R.id.row_repeat).setVisibility(View.GONE);
			findViewById(R.id.row_remind).setVisibility(View.GONE);
		}

		showDate();
		dateButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DateSerializer shown = new DateSerializer(date);
				new DatePickerDialog(AddEvent.this, new DatePickerDialog.OnDateSetListener()
				{
					public void onDateSet(DatePicker view, int year, int month, int day)
					{
						// DatePicker months are 0-based, as DateSerializer expects.
						date = new DateSerializer(year, month, day, 0, 0).getSerializedDate();
						showDate();
					}
				}, shown.getYear(), shown.getMonth(), shown.getDay()).show();
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				save();
			}
		});
	}

	void showDate()
	{
		DateSerializer shown = new DateSerializer(date);
		dateButton.setText(Preferences.getFormattedDate(this, shown.getYear(), shown.getMonth() + 1, shown.getDay()));
	}

	/**
	 * Fills the form from a bill or a template and returns its category id.
	 */
	long load(Uri row)
	{
		// A null projection reads every column of the bill or template the uri points to.
		Cursor c = getContentResolver().query(row, null, null, null, null);
		long categoryId = 0;
		if (c.moveToFirst()) {
			title.setText(c.getString(c.getColumnIndex(Event.TITLE)));
			amount.setText(c.getString(c.getColumnIndex(Event.AMOUNT)));
			description.setText(c.getString(c.getColumnIndex(Event.DESCRIPTION)));
			type.setSelection(c.getInt(c.getColumnIndex(Event.TYPE)) - 1);
			priority.setSelection(c.getInt(c.getColumnIndex(Event.PRIORITY_ID)) - 1);
			categoryId = c.getLong(c.getColumnIndex(Event.CATERGORY_ID));
			// A column missing from the row gives -1, so these fields are read only when the row
			// has an event date. Otherwise the date and these spinners keep the values set in
			// onCreate.
			if (c.getColumnIndex(Event.EVENT_DATE) >= 0) {
				date = c.getLong(c.getColumnIndex(Event.EVENT_DATE));
				// Remembered so save can tell when a bill turns from unpaid to paid.
				previousStatus = c.getInt(c.getColumnIndex(Event.STATUS));
				status.setSelection(previousStatus - 1);
				repeat.setSelection(c.getInt(c.getColumnIndex(Event.RECURSIVE_ID)) - 1);
				remindBefore.setSelection(c.getInt(c.getColumnIndex(Event.REMIND_BEFORE)) - 1);
			}
		}
		c.close();
		return categoryId;
	}

	/**
	 * The categories not deleted, and the given one even if it was, after "no category" (id 0).
	 */
	void loadCategories(long selectedId)
	{
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.no_category));
		categoryIds.add(0L);
		Cursor c = getContentResolver().query(Category.CONTENT_URI, new String[] { Category._ID, Category.CATERGORY_NAME },
				Category.IS_DELETED + " = 0 OR " + Category._ID + " = ?", new String[] { "" + selectedId }, Category.DEFAULT_SORT_ORDER);
		while (c.moveToNext()) {
			categoryIds.add(c.getLong(0));
			names.add(c.getString(1));
		}
		c.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		category.setAdapter(adapter);
		// indexOf returns -1 for an id not in the list, which max turns into position 0, no
		// category.
		category.setSelection(Math.max(0, categoryIds.indexOf(selectedId)));
	}

	void save()
	{
		String titleText = title.getText().toString().trim();
		if (titleText.length() == 0) {
			Toast.makeText(this, R.string.invalid_title, Toast.LENGTH_SHORT).show();
			return;
		}
		double value;
		try {
			// Empty or non-numeric text throws NumberFormatException and is refused with a toast.
			value = Double.parseDouble(amount.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.invalid_amount, Toast.LENGTH_SHORT).show();
			return;
		}

		ContentValues values = new ContentValues();
		values.put(Event.TITLE, titleText);
		values.put(Event.AMOUNT, value);
		values.put(Event.CATERGORY_ID, categoryIds.get(category.getSelectedItemPosition()));
		values.put(Event.TYPE, type.getSelectedItemPosition() + 1);
		values.put(Event.PRIORITY_ID, priority.getSelectedItemPosition() + 1);
		values.put(Event.DESCRIPTION, description.getText().toString());
		// Templates store only the shared fields and close without touching the widget.
		if (isTemplate) {
			if (uri == null)
				getContentResolver().insert(RecursiveEvent.CONTENT_URI, values);
			else
				getContentResolver().update(uri, values, null, null);
			finish();
			return;
		}

		int statusValue = status.getSelectedItemPosition() + 1;
		int repeatValue = repeat.getSelectedItemPosition() + 1;
		int remindValue = remindBefore.getSelectedItemPosition() + 1;
		values.put(Event.EVENT_DATE, date);
		values.put(Event.STATUS, statusValue);
		values.put(Event.RECURSIVE_ID, repeatValue);
		values.put(Event.REMIND_BEFORE, remindValue);
		// Utils works out the reminder date from the remind-before choice and the bill's date.
		values.put(Event.REMINDER_DATE, Utils.calculateReminderDate(remindValue, date));
		values.put(Event.IS_REMIND, remindValue == Utils.REMINDER_BEFORE_NO_REMINDER ? Utils.REMIND_NO : Utils.REMIND_YES);
		if (uri == null)
			getContentResolver().insert(Event.CONTENT_URI, values);
		else
			getContentResolver().update(uri, values, null, null);

		// A repeating bill that is now paid gets its next occurrence, unpaid.
		if (repeatValue != Utils.REPEAT_NO && statusValue == Utils.TASK_STATE_PAID && previousStatus == Utils.TASK_STATE_UNPAID) {
			// Only the change from unpaid to paid reaches here, so saving an already paid bill
			// again adds no copy. The date's own day of the month is passed along to work out the
			// next date.
			long next = Utils.calculateNextPaymentDate(repeatValue, date, new DateSerializer(date).getDay());
			// values still holds this bill's title, amount, category and other fields, so the copy
			// differs only in date, status and reminder date.
			values.put(Event.EVENT_DATE, next);
			values.put(Event.STATUS, Utils.TASK_STATE_UNPAID);
			values.put(Event.REMINDER_DATE, Utils.calculateReminderDate(remindValue, next));
			// Inserted even when editing, since the next occurrence is a new row.
			getContentResolver().insert(Event.CONTENT_URI, values);
		}
		updateWidget();
		finish();
	}

	void updateWidget()
	{
		Intent intent = new Intent(this, WidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// The ids of every placed WidgetProvider widget, sent in the update broadcast so each one
		// refreshes.
		int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}
}
