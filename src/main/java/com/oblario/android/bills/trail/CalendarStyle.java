/*
 * Shows one month as a grid of days above a list of the events stored for the selected day, with
 * paid and unpaid totals for that list. The selected day lives in the year, month and date fields
 * and is copied into the static Bills fields, so other screens and later resumes reopen the same
 * day. Every way of changing the day ends in setGridCellAdapterToDate, which rebuilds the grid and
 * calls updateList to query Event.CONTENT_URI with the type filter, sort order and hide-completed
 * preferences. Adding or editing an event opens AddEvent with either a "date" extra or an "_id"
 * extra. onResume runs onCreate again, so views, listeners and popups are rebuilt on each resume.
 */
package com.oblario.android.bills.trail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.popup.ActionItem;
import com.oblario.android.bills.trail.popup.QuickAction;
import com.oblario.android.bills.trail.themes.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the click listener only for prevMonth and nextMonth, and the item-click listener
 * only for the rows of the "more" popup list; the grid and the event list get their own anonymous
 * listeners.
 */
public class CalendarStyle extends Activity implements OnClickListener, OnItemClickListener {
	private static final String tag = "MainActivity";

	private Button prevMonth;

	private TextView monthName;
	private Button nextMonth;
	private GridView calendarView;
	Button addButton;
	Button listFilter;
	private TextView paidAmount;
	private TextView unpaidAmount;
	private GridView weekDaysView;

	Button recursiveButton;
	/**
	 * Reused by setGridCellAdapterToDate, first to find the month's length and then to point at
	 * the selected day.
	 */
	private Calendar calendar;
	private CalendarDateAdapter adapter;
	ListView listView;
	/**
	 * The cursor behind the event list now on screen; updateList closes it before it queries the
	 * next one.
	 */
	Cursor listCursor;

	// For the current month,date and year to be highlighted in the calendar
	private int month = -1, year = -1, date = -1;
	Context context;
	Resources resources;
	/**
	 * Holds ID_ALL, ID_PAYABLE or ID_RECEIVABLE and is reloaded from Preferences each time
	 * onCreate runs.
	 */
	int filterValue;
	private static final int ID_ADD = 1;
	private static final int ID_ACCEPT = 2;
	private static final int ID_UPLOAD = 3;


	public static int ID_ALL = 1;
	public static int ID_PAYABLE = 2;
	public static int ID_RECEIVABLE = 3;

	/**
	 * "_id" supplies the row ids that the list and context menu hand to AddEvent and to the delete
	 * URI, and updateList reads AMOUNT and STATUS from these columns by name to build the totals.
	 */
	public static final String[] PROJECTION = new String[] { "_id", Event.TITLE, Event.EVENT_DATE, Event.CATERGORY_ID, Event.RECURSIVE_ID, Event.PRIORITY_ID, Event.AMOUNT, Event.STATUS, Event.TYPE, Event.REMIND_BEFORE, Event.REMINDER_DATE, Event.IS_REMIND,
			Event.DESCRIPTION

	};
	
	/**
	 * Holds the "label::id" entries; it must be filled before popupWindowMore() runs, because that
	 * call builds the popup adapter from this array.
	 */
	String[] popUpContents;
	PopupWindow popupWindowMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar_view);
		Intent intent = getIntent();

		// Context menu and delete URIs are built by appending a row id to this data, so a bare
		// launch falls back to the event table URI.
		if (intent.getData() == null) {
			intent.setData(Event.CONTENT_URI);
		}

		resources = this.getResources();

		context = this;

		filterValue = Preferences.getListTypeVisible(this);

		calendar = Calendar.getInstance(Locale.getDefault());

		// Only the first run finds month at -1; on later runs from onResume, Bills has already
		// been copied into the fields, which is why this branch is skipped then.
		if (month == -1) {

			// Bills.month of -1 means no day has been chosen yet in this process, so today's
			// values from the calendar are used and shared.
			if (Bills.month == -1) {
				month = calendar.get(Calendar.MONTH);
				year = calendar.get(Calendar.YEAR);
				date = calendar.get(Calendar.DAY_OF_MONTH);
				Bills.date = date;
				Bills.month = month;
				Bills.year = year;

			} else {

				month = Bills.month;
				year = Bills.year;
				date = Bills.date;
			}
		}

		prevMonth = (Button) this.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);

		monthName = (TextView) this.findViewById(R.id.currentMonth);
		nextMonth = (Button) this.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		calendarView = (GridView) this.findViewById(R.id.calendar);

		weekDaysView = (GridView) this.findViewById(R.id.calendar_day_names);

		weekDaysView.setAdapter(new CalendarDaysAdapter(context, R.id.day));
		addButton = (Button) this.findViewById(R.id.add);
		recursiveButton = (Button) this.findViewById(R.id.recursive_icon);

		listFilter = (Button) this.findViewById(R.id.style_1);
		listFilter.setVisibility(View.VISIBLE);

		listView = (ListView) this.findViewById(R.id.event_list);
		paidAmount = (TextView) this.findViewById(R.id.paid);
		unpaidAmount = (TextView) this.findViewById(R.id.unpaid);

		Button styleButton = (Button) findViewById(R.id.style);

		// With the back button shown, style_1 stays the filter button; otherwise the style button
		// becomes the filter button and style_1 is hidden, so listFilter always points at a
		// visible view.
		if (Preferences.getIsShownBackButton(context)) {
			styleButton.setBackgroundResource(R.drawable.back);
			styleButton.setVisibility(View.VISIBLE);

			styleButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});

		} else {
			listFilter = (Button) this.findViewById(R.id.style);

			findViewById(R.id.style_1).setVisibility(View.GONE);

		}

		// The extra is the decimal text of a serialized value, so Long.parseLong throws on
		// anything else; the decoded day replaces the one taken from Bills.
		if (intent.hasExtra("date")) {

			long serializedDate = Long.parseLong(intent.getStringExtra("date"));

			DateSerializer dateSerializer = new DateSerializer(serializedDate);

			year = dateSerializer.getYear();
			month = dateSerializer.getMonth();
			date = dateSerializer.getDay();
			Bills.date = date;
			Bills.month = month;
			Bills.year = year;
			// Applied once: onResume runs onCreate again and must keep the day chosen since.
			intent.removeExtra("date");
		}

		setGridCellAdapterToDate();

		monthName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(context, dateSetListener, year, month, date).show();
			}
		});

		// A long press selects the pressed day, opens AddEvent for it and then redraws the grid
		// with that day selected.
		calendarView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Cells with no tag carry no day; the press is consumed and nothing changes.
				if (view.getTag() == null) {
					return true;
				}

				String dateString = view.getTag().toString();

				if (dateString != "") {
					// The tag is split on "-" as day, month, year in that order, and the month
					// part must already use the 0-based numbering that Calendar.set receives in
					// setGridCellAdapterToDate.
					String[] structuredDate = dateString.split("-");
					CalendarStyle.this.date = Integer.parseInt(structuredDate[0]);
					CalendarStyle.this.month = Integer.parseInt(structuredDate[1]);
					CalendarStyle.this.year = Integer.parseInt(structuredDate[2]);
					Bills.date = CalendarStyle.this.date;
					Bills.month = CalendarStyle.this.month;
					Bills.year = CalendarStyle.this.year;

					DateSerializer dateSerializer = new DateSerializer(year, month, date, 0, 0);
					Intent intent = new Intent(context, AddEvent.class);
					intent.putExtra("date", "" + dateSerializer.getSerializedDate());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

					setGridCellAdapterToDate();

				}

				return false;
			}
		});

		// A tap only moves the selection and refreshes the grid and list; it does not open any
		// other screen.
		calendarView.setOnItemClickListener(new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (view.getTag() == null) {
					return;
				}

				String dateString = view.getTag().toString();

				if (dateString != "") {
					String[] structuredDate = dateString.split("-");

					CalendarStyle.this.date = Integer.parseInt(structuredDate[0]);
					CalendarStyle.this.month = Integer.parseInt(structuredDate[1]);
					CalendarStyle.this.year = Integer.parseInt(structuredDate[2]);
					Bills.date = CalendarStyle.this.date;
					Bills.month = CalendarStyle.this.month;
					Bills.year = CalendarStyle.this.year;
					setGridCellAdapterToDate();

				}
			}
		});

		// AddEvent gets the selected day as the decimal text of the value DateSerializer builds
		// from it with 0, 0 as its last two arguments.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSerializer dateSerializer = new DateSerializer(year, month, date, 0, 0);
				Intent intent = new Intent(getBaseContext(), AddEvent.class);
				intent.putExtra("date", "" + dateSerializer.getSerializedDate());
				CalendarStyle.this.startActivity(intent);
			}
		});

		// RecursiveList gets the same "date" extra built the same way as for AddEvent.
		recursiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSerializer dateSerializer = new DateSerializer(year, month, date, 0, 0);
				Intent intent = new Intent(getBaseContext(), RecursiveList.class);
				intent.putExtra("date", "" + dateSerializer.getSerializedDate());
				CalendarStyle.this.startActivity(intent);
			}
		});

		ActionItem all = new ActionItem(ID_ALL, resources.getString(R.string.all));
		ActionItem payable = new ActionItem(ID_PAYABLE, resources.getString(R.string.payable));
		ActionItem receivable = new ActionItem(ID_RECEIVABLE, resources.getString(R.string.receivable));

		// Offers the three list filters; a choice is stored in Preferences, so it is what the next
		// onCreate loads into filterValue.
		final QuickAction quickAction = new QuickAction(this, LinearLayout.VERTICAL);

		quickAction.addActionItem(all);
		quickAction.addActionItem(payable);
		quickAction.addActionItem(receivable);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				quickAction.getActionItem(pos);
				if (actionId == ID_ALL) {


					// Choosing the filter already in use does nothing; a new one is saved and
					// updateList re-queries and updates the filter icon.
					if (filterValue != actionId) {
						filterValue = ID_ALL;
						Preferences.setListTypeVisible(context, actionId);

						updateList();

					}

				} else if (actionId == ID_PAYABLE) {

					if (filterValue != actionId) {

						filterValue = ID_PAYABLE;
						Preferences.setListTypeVisible(context, actionId);

						updateList();

					}

				} else if (actionId == ID_RECEIVABLE) {

					if (filterValue != actionId) {

						filterValue = ID_RECEIVABLE;
						Preferences.setListTypeVisible(context, actionId);

						updateList();

					}
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		// This resets the icon that updateList already set during setGridCellAdapterToDate above;
		// onResume calls updateFilterIcon after onCreate to bring the filtered icon back.
		listFilter.setBackgroundResource(R.drawable.filter);
		listFilter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
		
		Theme theme = Preferences.getCalendarTheme(context);
	
		RelativeLayout hookLayout = (RelativeLayout) findViewById(R.id.calendar_hook);
		FrameLayout headerLayout = (FrameLayout) findViewById(R.id.calendar_header);
		GridView daysLayout = (GridView) findViewById(R.id.calendar_day_names);
		GridView calendarLayout = (GridView) findViewById(R.id.calendar);
		RelativeLayout summaryLayout = (RelativeLayout) findViewById(R.id.summary);

		// A theme without a hook keeps the view INVISIBLE, not GONE, so it still takes 13 dip of
		// height (26 px at a density of 2) and the layout below it does not shift.
		if(!theme.hasHook()) {
			hookLayout.setVisibility(View.INVISIBLE);
			hookLayout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics());		
		}
		else {
			hookLayout.setVisibility(View.VISIBLE);	
			hookLayout.bringToFront();
		}

		daysLayout.setBackgroundResource(theme.getDayHeader());
		headerLayout.setBackgroundResource(theme.getHeaderBackground());
		// If a theme has both, the color is applied second and replaces the drawable background.
		if(theme.hasDateGridBackground())
			calendarLayout.setBackgroundResource(theme.getDateGridBackground());
		if(theme.hasDateGridBackgroundColor())
			calendarLayout.setBackgroundColor(theme.getDateGridBackgroundColor());
		prevMonth.setBackgroundResource(theme.getPreviousMonthIcon());
		nextMonth.setBackgroundResource(theme.getNextMonthIcon());
		monthName.setTextColor(theme.getHeaderColor());
		
		// Both grids get one seventh of the display width, so the day names line up with the date
		// columns; with a width of 720 each column is 102 px and the remaining 6 px are dropped by
		// the integer division.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		daysLayout.setColumnWidth(width/7);
		calendarLayout.setColumnWidth(width/7);
		
		summaryLayout.setBackgroundResource(theme.getSummaryBackground());
		
		
		//popup
		List<String> items = new ArrayList<String>();
		
		// Each popup entry is "label::resource id". popupAdapter splits on "::", shows the first
		// part and tags the row with the second. A label containing "::" would be cut at its first
		// occurrence.
		items.add(this.getString(R.string.today) + "::" + R.string.today);
		items.add(this.getString(R.string.go_to) + "::" + R.string.go_to);

	    popUpContents = new String[items.size()];
	    items.toArray(popUpContents);
	    popupWindowMore = popupWindowMore();
		
	    TextView moreTextView = (TextView) findViewById(R.id.more);
		moreTextView.setVisibility(View.VISIBLE);
		moreTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The popup opens under the "more" view, shifted 1 px left and 5 px down.
				popupWindowMore.showAsDropDown(v, -1, 5);

			}
		});

	}

	/**
	 * Rebuilds the event list for the selected day, shows or hides the empty message and
	 * recomputes the paid and unpaid totals from the same cursor.
	 */
	void updateList() {
		updateFilterIcon();

		String[] from = new String[] { Event.TITLE,};

		int[] to = new int[] { android.R.id.text1, android.R.id.text2 };

		// The two values differ only in their last two arguments, 0, 0 and 23, 59, and the
		// selection keeps rows whose EVENT_DATE lies between them, both ends included.
		DateSerializer dateSerializer = new DateSerializer(year, month, date, 0, 0);
		DateSerializer dateSerializerEnd = new DateSerializer(year, month, date, 23, 59);
		String query = Event.EVENT_DATE + " >= " + dateSerializer.getSerializedDate() + " AND " + Event.EVENT_DATE + " <= " + dateSerializerEnd.getSerializedDate();
			
		
		String selection = query;
		
		// ID_PAYABLE restricts to TYPE 1 and ID_RECEIVABLE to TYPE 2; ID_ALL and any other value
		// add no type condition.
		if (filterValue != ID_ALL) {
			if (filterValue == ID_PAYABLE) {
				selection = query
				+ " AND " + Event.TYPE + " = 1";
	
			}

			else if (filterValue == ID_RECEIVABLE) {

				selection = query
				+ " AND " + Event.TYPE + " = 2";

			}
		}

		String orderBy = Event.DEFAULT_SORT_ORDER;

		// Values 1, 2 and any unlisted value keep DEFAULT_SORT_ORDER; 3 sorts by priority
		// descending, 4 by type ascending and 5 by status descending.
		int sortby = Preferences.getSortBy(context);

		if (sortby == 1) {
			orderBy = Event.DEFAULT_SORT_ORDER;

		} else if (sortby == 2) {
			orderBy = Event.DEFAULT_SORT_ORDER;

		} else if (sortby == 3) {
			orderBy = Event.PRIORITY_ID + " DESC ";

		} else if (sortby == 4) {
			orderBy = Event.TYPE + " ASC ";

		} else if (sortby == 5) {
			orderBy = Event.STATUS + " DESC ";
		}
		
		

		// Applied after the type filter, so the clause is appended whichever filter is chosen.
		if (Preferences.getIsHideCompleted(context)) {
			selection = selection + " AND " + Event.STATUS + " != 1";
		}

		// managedQuery ties the cursor's lifecycle to this activity. The cursor of the list shown
		// until now is released first, so only the current one stays open.
		if (listCursor != null) {
			stopManagingCursor(listCursor);
			listCursor.close();
		}
		Cursor c = listCursor = managedQuery(Event.CONTENT_URI, PROJECTION, selection, null, orderBy);

		TextView t = (TextView) findViewById(R.id.no_event);

		if (c.getCount() == 0)
			t.setVisibility(View.VISIBLE);
		else
			t.setVisibility(View.GONE);
		// The adapter gets the cursor with autoRequery false, so the list changes only when
		// updateList runs again.
		SimpleCursorAdapterEventList adapter = new SimpleCursorAdapterEventList(this, R.layout.list_item, c, false, from, to);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(Color.rgb(255, 255, 255));
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.list_divider));
		listView.setDivider(cd);
		listView.setDividerHeight(1);
		// Tapping an event opens AddEvent with the row id as decimal text in the "_id" extra.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position, long id) {
				Intent intent = new Intent(getBaseContext(), AddEvent.class);
				intent.putExtra("_id", "" + id);
				startActivity(intent);
			}

		});

		listView.setOnCreateContextMenuListener(this);

		// Rows whose STATUS equals Utils.TASK_STATE_PAID go to the paid total and all others to
		// unpaid; rows of 10 paid, 5 and 2.5 unpaid give paid 10.0 and unpaid 7.5, passed as the
		// strings "10.0" and "7.5" to the currency formatter.
		if (c.getCount() > 0) {
			double total = 0;
			double credit = 0;

			// setAdapter may have moved the cursor (out of touch mode it selects the first row).
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				double amount = c.getDouble(c.getColumnIndex(Event.AMOUNT));

				if (c.getInt(c.getColumnIndex(Event.STATUS)) == Utils.TASK_STATE_PAID) {
					total += amount;
				} else {
					credit += amount;
				}

			}

			paidAmount.setText(resources.getString(R.string.paid) + ": " + Preferences.getFormattedCurrency(context, total + ""));
			unpaidAmount.setText(resources.getString(R.string.unpaid) + ": " + Preferences.getFormattedCurrency(context, credit + ""));

		} else {
			// With no rows both totals are blanked rather than shown as zero.
			paidAmount.setText("");
			unpaidAmount.setText("");
		}
	}

	/**
	 * Any filterValue outside the three ids falls back to the plain filter icon, matching how
	 * updateList then applies no type condition.
	 */
	private void updateFilterIcon() {
		if (filterValue == ID_ALL) {
			listFilter.setBackgroundResource(R.drawable.filter);

		} else if (filterValue == ID_PAYABLE) {
			listFilter.setBackgroundResource(R.drawable.filter_red);

		} else if (filterValue == ID_RECEIVABLE) {
			listFilter.setBackgroundResource(R.drawable.filter_green);

		} else {
			listFilter.setBackgroundResource(R.drawable.filter);
		}

	}

	/**
	 * Central refresh: every change of day or month comes through here, and it ends in updateList,
	 * so the grid, title and list always show the same day.
	 */
	private void setGridCellAdapterToDate() {
		calendar.set(year, month, 1);
		// The day is clamped to the new month's length before the adapter gets it; a selected 31
		// becomes 30 when moving into a 30-day month.
		date = Math.min(date, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		adapter = new CalendarDateAdapter(getApplicationContext(), R.id.day, month, year, date);
		calendar.set(year, month, date);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
		monthName.setText(Utils.getMonthAsString(month) + " " + year);
		updateList();
	}


	/**
	 * Months wrap across years. Going back from January (0) gives December (11) of the previous
	 * year, and going forward from December gives January of the next year. The day of month is
	 * kept, or becomes the new month's last day when the month is shorter.
	 */
	public void onClick(View v) {
		if (v == prevMonth) {
			if (month <= 0) {
				month = 11;
				year--;
			} else {
				month--;
			}

			setGridCellAdapterToDate();
		}

		if (v == nextMonth) {

			if (month >= 11) {
				month = 0;
				year++;
			} else {
				month++;
			}

			setGridCellAdapterToDate();
		}

		// Runs after either branch, so Bills always holds the day as clamped by
		// setGridCellAdapterToDate.
		Bills.date = date;
		Bills.month = month;
		Bills.year = year;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and inflated again each time it is prepared, so items added from
		// other applications do not pile up.
		menu.clear();

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_options_menu, menu);


		// Generate any additional actions that can be performed on the
		// overall list, offered by other applications.
		Intent intent = new Intent(null, getIntent().getData());
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, CalendarStyle.class), null, intent, 0, null);

		// Set visible true for menu items
		MenuItem today = menu.findItem(R.id.menu_today);
		today.setEnabled(true);
		today.setVisible(true);


		MenuItem goTo = menu.findItem(R.id.menu_goto);
		goTo.setEnabled(true);
		goTo.setVisible(true);

		// Only today, go to and add event stay reachable from this screen's options menu.
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.menu_export).setVisible(false);
		menu.findItem(R.id.menu_preferences).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_today:
			// Uses the year, month and day a no-argument DateSerializer returns, the same steps as
			// the "today" popup entry in onItemClick.
			DateSerializer dateSerializer = new DateSerializer();
			year = dateSerializer.getYear();
			month = dateSerializer.getMonth();
			date = dateSerializer.getDay();
			Bills.date = date;
			Bills.month = month;
			Bills.year = year;
			setGridCellAdapterToDate();
			return true;

		case R.id.menu_goto:
			Dialog dialog = new DatePickerDialog(context, dateSetListener, year, month, date);
			dialog.show();
			return true;

		// Opens AddEvent with the same "date" extra as the add button.
		case R.id.menu_add_event:
			DateSerializer dateSerializer1 = new DateSerializer(year, month, date, 0, 0);
			Intent intent = new Intent(getBaseContext(), AddEvent.class);
			intent.putExtra("date", "" + dateSerializer1.getSerializedDate());
			startActivity(intent);
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Create the Context Menu on the ListView
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// Menu info that is not an AdapterContextMenuInfo yields no context menu at all.
		AdapterContextMenuInfo info;
		try {
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_context_menu, menu);

		// Append menu items for any other activities that can do stuff with
		// this item as well. This does a query on the system for any
		// activities that implement the ALTERNATIVE action for our data,
		// adding a menu item for each one that is found.
		Intent intent = new Intent(null, Uri.withAppendedPath(getIntent().getData(), Integer.toString((int) info.id)));
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, CalendarStyle.class), null, intent, 0, null);
	}

	/**
	 * Handles the context item events 'Edit' and 'Delete'.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info;
		try {
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}

		// The row URI is built from the intent data, which onCreate guarantees is set.
		Uri ruleUri = ContentUris.withAppendedId(getIntent().getData(), info.id);

		switch (item.getItemId()) {
		case R.id.context_edit:
			Intent intent = new Intent(getBaseContext(), AddEvent.class);
			intent.putExtra("_id", "" + info.id);
			startActivity(intent);
			return true;
		case R.id.context_delete:
			// After the delete, the widget update and the list refresh both run, so the
			// home-screen widgets and the totals drop the removed event.
			getContentResolver().delete(ruleUri, null, null);
			updateWidget();
			updateList();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Shared by the title tap, the go to menu item and the go to popup entry; a picked date
	 * becomes the selected day and is shared through Bills.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			date = selectedDay;
			Bills.date = date;
			Bills.month = month;
			Bills.year = year;
			setGridCellAdapterToDate();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Bills is copied first because onCreate below only reads Bills while month is still -1.
		if (Bills.month != -1) {

			month = Bills.month;
			year = Bills.year;
			date = Bills.date;
		}

		// Re-running onCreate inflates the layout again, re-binds every view and listener and
		// re-queries the list through setGridCellAdapterToDate.
		onCreate(null);
		updateFilterIcon();
	}

	/**
	 * Sends ACTION_APPWIDGET_UPDATE to WidgetProvider with the ids of all its placed widgets.
	 */
	void updateWidget() {
		Intent intent = new Intent(CalendarStyle.this, WidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		final int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}

	/**
	 * Builds the "more" popup: a white list of the popUpContents entries whose row taps go to this
	 * activity's onItemClick.
	 */
	public PopupWindow popupWindowMore() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		ListView popupListView = new ListView(this);

		popupListView.setBackgroundColor(Color.WHITE);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.list_divider));
		popupListView.setDivider(cd);
		popupListView.setDividerHeight(1);

		// set our adapter and pass our pop up window contents
		popupListView.setAdapter(popupAdapter(popUpContents));

		popupListView.setScrollingCacheEnabled(false);

		// set the item click listener
		popupListView.setOnItemClickListener(this);

		// some other visual settings
		popupWindow.setFocusable(true);
		// The width is whatever Utils.GetDipsFromPixel returns for 160 with these resources, and
		// the height follows the content.
		popupWindow.setWidth(Utils.GetDipsFromPixel(160, getResources()));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(popupListView);

		return popupWindow;
	}
	

	private ArrayAdapter<String> popupAdapter(String popupItems[]) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, popupItems) {
			public View getView(int position, View convertView, ViewGroup parent) {

				// setting the ID and text for every items in the list
				String item = getItem(position);
				// An entry without "::" leaves itArr with one element, so reading index 1 would
				// throw; every entry added in onCreate has the separator.
				String[] itemArr = item.split("::");
				String text = itemArr[0];
				String value = itemArr[1];

				// visual settings for the list item
				TextView listItem = new TextView(CalendarStyle.this);

				listItem.setText(text);
				listItem.setTag(value);
				listItem.setTextSize(20);
				listItem.setPadding(10, 10, 10, 10);
				listItem.setTextColor(Color.parseColor("#000000"));

				return listItem;
			}
		};

		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The clicked view's context is this activity because getView in popupAdapter creates each
		// row with CalendarStyle.this, so this cast holds only for rows built there.
		CalendarStyle listeningActivity = (CalendarStyle) v.getContext();
		Animation anim = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
		// The fade is set to 10 ms, and the popup is dismissed right after it starts.
		anim.setDuration(10);
		v.startAnimation(anim);

		// The popup is dismissed before acting, so the date picker opened by go to is not shown
		// beneath it.
		listeningActivity.popupWindowMore.dismiss();
		// The row tag holds an R.string id written as decimal text by popupAdapter; it is parsed
		// back and compared with the same ids that were appended after "::".
		int id1 = Integer.parseInt(v.getTag().toString());

	
		if(id1 == R.string.today) {
			DateSerializer dateSerializer = new DateSerializer();
			year = dateSerializer.getYear();
			month = dateSerializer.getMonth();
			date = dateSerializer.getDay();
			Bills.date = date;
			Bills.month = month;
			Bills.year = year;
			setGridCellAdapterToDate();
		}		
		else if(id1 == R.string.go_to) {
			Dialog dialog = new DatePickerDialog(context, dateSetListener, year, month, date);
			dialog.show();
		}

	}

}
