/*
 * Shows one month of stored events as a list, with paid and unpaid totals, month arrows, a
 * payable/receivable filter and a popup for jumping to the current month or a picked date. The
 * visible year, month and day live in fields and are mirrored into the static Bills.year,
 * Bills.month and Bills.date, which onCreate and onResume read back so the chosen month carries
 * over when the activity is shown again. Every change of month, filter or data ends in updateList,
 * which rebuilds the query from those fields and from Preferences, swaps the cursor and recomputes
 * the totals. The arrow buttons report to the activity's own onClick, and the popup rows to its
 * onItemClick.
 */
package com.oblario.android.bills.trail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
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
 * onClick acts only on the two arrow buttons, and onItemClick only receives popup rows, because
 * the event list installs its own anonymous item listener.
 */
public class ListStyle extends Activity implements OnClickListener, OnItemClickListener
{
	private static final String tag = "ListActivity";
	private Button prevMonth;
	private TextView monthName;
	private Button nextMonth;
	private Calendar calendar;
	/**
	 * -1 means not yet set; once set, month is 0-based as in Calendar (0 is January, 11 is
	 * December).
	 */
	private int month = -1;
	private int year = -1;
	private int date = -1;
	private TextView paidAmount;
	private TextView unpaidAmount;
	private CalendarDateAdapter adapter;
	Button addButton;
	ListView listView;
	Cursor listCursor;
	Context context;
	Resources resources;
	Button listFilter;
	Button recursiveButton;  
	/**
	 * Holds one of the CalendarStyle filter IDs; it is loaded from Preferences in onCreate and
	 * written back whenever the user picks a different filter.
	 */
	int filterValue;
	
	
	PopupWindow popupWindowMore;
	/**
	 * Read by popupWindowMore when it builds its adapter, so it must be filled before that call.
	 */
	String popUpContents[];


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);

		// Context menu URIs are built from this data URI, so defaulting it to Event.CONTENT_URI
		// keeps getIntent().getData() non-null in the later handlers.
		Intent intent = getIntent();
		if(intent.getData() == null)
			intent.setData(Event.CONTENT_URI);
	
		resources = getResources();
		context = this;	
		
		filterValue = Preferences.getListTypeVisible(this);
		calendar = Calendar.getInstance(Locale.getDefault());
		
		// When onResume reruns onCreate, month has already been copied from Bills, so this block
		// is skipped and the shown month is kept. On first creation an unset Bills.month means
		// today is used and published to Bills.
		if(month == -1)
		{
			if(Bills.month == -1)
			{
				month = calendar.get(Calendar.MONTH);
				year = calendar.get(Calendar.YEAR);
				date = calendar.get(Calendar.DAY_OF_MONTH);
				
				Bills.date = date;
				Bills.month = month;
				Bills.year = year;
			}
			else
			{
				month = Bills.month;
				year = Bills.year;
				date = Bills.date;
			}
		}
	
		prevMonth = (Button)findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		monthName = (TextView)findViewById(R.id.currentMonth);
		
		nextMonth = (Button)findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);
				
		addButton = (Button)findViewById(R.id.add);
		
		recursiveButton = (Button)findViewById(R.id.recursive_icon);
		
		// listFilter starts as the style_1 button; when no back button is shown it is replaced by
		// the style button below, and all later icon and click settings go to whichever button it
		// refers to then.
		listFilter = (Button)findViewById(R.id.style_1);
		listFilter.setVisibility(View.VISIBLE);
		
		listView = (ListView)findViewById(R.id.event_list);
		paidAmount = (TextView)findViewById(R.id.paid);
		unpaidAmount = (TextView)findViewById(R.id.unpaid);
		
		Button styleButton = (Button)findViewById(R.id.style);
		
		// show a back button, or otherwise use that slot for the filter button
		if(Preferences.getIsShownBackButton(context))
		{
			styleButton.setBackgroundResource(R.drawable.back);
			styleButton.setVisibility(View.VISIBLE);
		
			styleButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		else
		{
			listFilter = (Button)findViewById(R.id.style);
			Button hideButton = (Button)findViewById(R.id.style_1);
			hideButton.setVisibility(View.GONE);
		}
		
		// The "date" extra is epoch milliseconds as a decimal string. A non-numeric value makes
		// parseLong throw. When present, it overrides the shared date and is written back to
		// Bills, once: it is then removed, so onResume's onCreate keeps the month chosen since.
		if(intent.hasExtra("date"))
		{
			long millis = Long.parseLong(intent.getStringExtra("date"));
			DateSerializer dateSerializer = new DateSerializer(millis);
			year = dateSerializer.getYear();
			month = dateSerializer.getMonth();
			date = dateSerializer.getDay();
			
			Bills.date = date;
			Bills.month = month;
			Bills.year = year;
			intent.removeExtra("date");
		}
		
		// Runs after the date extra is applied, so the first query already covers the requested
		// month.
		updateList();

		monthName.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The picker opens on day 1 of the shown month; dateSetListener uses the picked
				// year and month for the view.
				new DatePickerDialog(context, dateSetListener, year, month, 1).show();
			}
		});		

		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new event from this button is dated the first day of the shown month at 00:00,
				// sent as the serialized value in string form, the same "date" extra format this
				// activity parses.
				DateSerializer mDateSerializer = new DateSerializer(year, month, 1, 0, 0);
				Intent intent = new Intent(getBaseContext(), AddEvent.class);
				intent.putExtra("date",""+ mDateSerializer.getSerializedDate());
				startActivity(intent);
			}
		});

		recursiveButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the add button, this passes the selected day rather than day 1.
				DateSerializer mDateSerializer = new DateSerializer(year, month, date, 0, 0);
				Intent intent = new Intent(getBaseContext(), RecursiveList.class);
				intent.putExtra("date",""+ mDateSerializer.getSerializedDate());
				startActivity(intent);
			}
		});

		final ActionItem all = new ActionItem(CalendarStyle.ID_ALL, resources.getString(R.string.all));
		ActionItem payable = new ActionItem(CalendarStyle.ID_PAYABLE, resources.getString(R.string.payable));
		ActionItem receivable = new ActionItem(CalendarStyle.ID_RECEIVABLE, resources.getString(R.string.receivable));
		final QuickAction quickAction = new QuickAction(this, LinearLayout.VERTICAL);

		quickAction.addActionItem(all);
		quickAction.addActionItem(payable);
		quickAction.addActionItem(receivable);

		// Choosing the filter already active does nothing; otherwise the new ID goes into the
		// field and into Preferences before updateList, so the query and the icon both use it.
		quickAction.setOnActionItemClickListener( new QuickAction.OnActionItemClickListener()
		{
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId)
			{
				quickAction.getActionItem(pos);
				if(actionId == CalendarStyle.ID_ALL)
				{
					if(filterValue != actionId)
					{
						filterValue = CalendarStyle.ID_ALL;
						Preferences.setListTypeVisible(context,actionId);
						updateList();
					}
				}
				else if(actionId == CalendarStyle.ID_PAYABLE)
				{
					if(filterValue != actionId)
					{
						filterValue = CalendarStyle.ID_PAYABLE;
						Preferences.setListTypeVisible(context,actionId);
						updateList();
					}			
				}
				else if(actionId == CalendarStyle.ID_RECEIVABLE)
				{
					if(filterValue != actionId)
					{
						filterValue = CalendarStyle.ID_RECEIVABLE;
						Preferences.setListTypeVisible(context,actionId);
						updateList();
					}				
				}
			}
		});

		quickAction.setOnDismissListener( new QuickAction.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});
		// This replaces the icon updateList set for the current filter with the neutral one;
		// onResume calls updateFilterIcon after onCreate, which restores the icon that matches
		// filterValue.
		listFilter.setBackgroundResource(R.drawable.filter);

		listFilter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				quickAction.show(v);
			}
		});

		
		Theme theme = Preferences.getCalendarTheme(context);
		RelativeLayout hook = (RelativeLayout)findViewById(R.id.calendar_hook);
		FrameLayout header = (FrameLayout)findViewById(R.id.calendar_header);
		RelativeLayout summary = (RelativeLayout)findViewById(R.id.summary);
		
		if(!theme.hasHook())
		{
			hook.setVisibility(View.INVISIBLE);
			// The hidden hook keeps a height of 13 dp, converted to pixels with the screen
			// density; at a density of 2.0 that is 26 px.
			hook.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics());
		}
		else
		{
			hook.setVisibility(View.VISIBLE);
			hook.bringToFront();
		}
			
		header.setBackgroundResource(theme.getHeaderBackground());
		prevMonth.setBackgroundResource(theme.getPreviousMonthIcon());
		nextMonth.setBackgroundResource(theme.getNextMonthIcon());
		monthName.setTextColor(theme.getHeaderColor());
		summary.setBackgroundResource(theme.getSummaryBackground());
		
		// each entry is "label::string resource id"
		List<String> list = new ArrayList<String>();
		// The label and its resource id travel together so popupAdapter can put the id in the
		// row's tag and onItemClick can parse it back; a label containing "::" would break that
		// split.
		list.add(
				                             getString(R.string.current_month)
				                             + "::"
				                              + R.string.current_month
				                             );
		list.add(getString(R.string.go_to)
				+ "::"
				+ R.string.go_to
				);

	   
	    popUpContents = new String[list.size()];
		list.toArray(popUpContents);
		// Created after popUpContents is filled, since the adapter is built from that array.
		popupWindowMore = popupWindowMore();
	    
		TextView moreTextView = (TextView)findViewById(R.id.more);	
		moreTextView.setVisibility(View.VISIBLE);
		
		  moreTextView.setOnClickListener(new OnClickListener() 
		  {
			@Override
			public void onClick(View v) 
			{
				    // The popup drops below the "more" view, shifted 1 px left and 5 px down.
				    popupWindowMore.showAsDropDown(v, -1, 5);
			}
		 });
		
	}

	/**
	 * Rebuilds everything that depends on year, month, filterValue and the sort and hide-completed
	 * preferences: title, filter icon, query, adapter, empty-state text and totals.
	 */
	void updateList()
	{
		updateFilterIcon();
		monthName.setText(Utils.getMonthAsString(month)+ " " + year);
		
		String[] from = new String[] {Event.TITLE};
		int[] to = new int[] {android.R.id.text1, android.R.id.text2};

		// calculate the start date and end date of the current month and serialize them
		Calendar cal = Calendar.getInstance();
		// With the calendar on day 1, getActualMaximum gives the month's length; for February 2024
		// it is 29, so a selected day of 31 is clamped to 29 here.
		cal.set(year, month, 1);
		int dateValue = cal.getActualMaximum(Calendar.DAY_OF_MONTH);   		
		date = Math.min(date, dateValue);

		// Events are selected by comparing their serialized date numerically with day 1 at 00:00
		// and the last day at 23:59 of the shown month.
		DateSerializer startDateSerializer = new DateSerializer(year, month, 1, 0, 0);
		DateSerializer endDateSerializer = new DateSerializer(year, month, dateValue, 23, 59);
		String selection = Event.EVENT_DATE + " >= " + startDateSerializer.getSerializedDate() + " AND " + 
						   Event.EVENT_DATE + " <= " + endDateSerializer.getSerializedDate();

		// Payable adds TYPE = 1 and receivable adds TYPE = 2; ID_ALL or any other value leaves the
		// type unrestricted.
		if(filterValue != CalendarStyle.ID_ALL)
		{
			if(filterValue == CalendarStyle.ID_PAYABLE)
				selection = selection + " AND " + Event.TYPE + " = 1";
			
			else if(filterValue == CalendarStyle.ID_RECEIVABLE)
				selection = selection + " AND " + Event.TYPE + " = 2";			
		}
		
		// Sort preference 1 orders by date, 3 by priority descending, 4 by type, 5 by status
		// descending; 2 and any other value keep the default order.
		String orderBy = Event.DEFAULT_SORT_ORDER; 
		int sortByValue = Preferences.getSortBy(context);

		if(sortByValue == 1)
			orderBy = Event.EVENT_DATE + " ASC ";
		
		else if(sortByValue == 2)
			orderBy = Event.DEFAULT_SORT_ORDER;

		else if(sortByValue == 3)
			orderBy = Event.PRIORITY_ID + " DESC ";

		else if(sortByValue == 4)
			orderBy = Event.TYPE + " ASC ";

		else if(sortByValue == 5)
			orderBy = Event.STATUS + " DESC ";
		
		// Rows with STATUS 1 are dropped from both the list and the totals when the preference is
		// set.
		if(Preferences.getIsHideCompleted(context))
				selection = selection + " AND " + Event.STATUS + " != 1";

		// The cursor of the list shown until now is released, so only the current one stays open.
		if(listCursor != null)
		{
			stopManagingCursor(listCursor);
			listCursor.close();
		}
		// managedQuery ties the new cursor to the activity's lifecycle, and keeping it in
		// listCursor lets the next call release it.
		Cursor cursor = listCursor = managedQuery(Event.CONTENT_URI, CalendarStyle.PROJECTION, selection, null, orderBy);
		
		TextView textView = (TextView)findViewById(R.id.no_event);
		
		if(cursor.getCount() == 0)
			textView.setVisibility(View.VISIBLE);
		else
			textView.setVisibility(View.GONE);
		
		ListAdapter adapter = new SimpleCursorAdapterEventList(this, R.layout.list_item, cursor, true, from, to); 
		listView.setAdapter(adapter);
		listView.setBackgroundColor(Color.rgb(255, 255, 255));
		ColorDrawable divideDrawable = new ColorDrawable(getResources().getColor(R.color.list_divider));
		listView.setDivider(divideDrawable);
		listView.setDividerHeight(1);
		// The row id given by the adapter is passed as a string "_id" extra so AddEvent opens that
		// event for editing.
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
					Intent intent = new Intent(getBaseContext(), AddEvent.class);
					intent.putExtra("_id", "" + id);
					startActivity(intent);
			}
		});
		
		// Long presses on rows go to this activity's onCreateContextMenu and
		// onContextItemSelected.
		listView.setOnCreateContextMenuListener(this);

		if(cursor.getCount() > 0)
		{
			double tempPaidAmount = 0;
			double tempUnpaidAmount = 0;
			// setAdapter may have moved the cursor (out of touch mode it selects the first row), so
			// it goes back before the first row and moveToNext visits every row once.
			// Totals cover only the rows left after the month, type and status filters.
			cursor.moveToPosition(-1);
			while(cursor.moveToNext())
			{
				// AMOUNT and STATUS must be in CalendarStyle.PROJECTION, since getColumnIndex
				// returns -1 for a column that is absent.
				double amount = cursor.getDouble(cursor.getColumnIndex(Event.AMOUNT));

				// Any status other than TASK_STATE_PAID counts as unpaid: rows of 10 paid, 5 and
				// 2.5 not paid give paid 10.0 and unpaid 7.5.
				if(cursor.getInt(cursor.getColumnIndex(Event.STATUS)) == Utils.TASK_STATE_PAID)
					tempPaidAmount = tempPaidAmount + amount;

				else
					tempUnpaidAmount = tempUnpaidAmount + amount;
			}

			// The total is passed as the double's string form, for example "7.5", for Preferences
			// to format.
			paidAmount.setText(resources.getString(R.string.paid) + ": " + Preferences.getFormattedCurrency(context, "" + tempPaidAmount));
			unpaidAmount.setText(resources.getString(R.string.unpaid) + ": " + Preferences.getFormattedCurrency(context,"" + tempUnpaidAmount));			
		}
		else
		{
			// An empty month shows blank totals instead of zero amounts.
			paidAmount.setText("");
			unpaidAmount.setText("");
		}
	}
	
	/**
	 * Maps filterValue to the plain, red or green filter icon; any value outside the three IDs
	 * falls back to the plain icon.
	 */
	private void updateFilterIcon()
	{

		if(filterValue == CalendarStyle.ID_ALL)
			listFilter.setBackgroundResource(R.drawable.filter);
		
		else if(filterValue == CalendarStyle.ID_PAYABLE)
			listFilter.setBackgroundResource(R.drawable.filter_red);
		
		else if(filterValue == CalendarStyle.ID_RECEIVABLE)
			listFilter.setBackgroundResource(R.drawable.filter_green);
		
		else
			listFilter.setBackgroundResource(R.drawable.filter);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == prevMonth)
		{
			// Months are 0-based, as in Calendar. Going back from 0 (January 2024) gives 11
			// (December 2023). The day is kept, or becomes the month's last day when the month is
			// shorter.
			if(month <= 0)
			{
				month = 11;
				year -= 1;
			}
			else
			{
				month -= 1;
			}
			updateList();
		}

		if(v == nextMonth)
		{
			// Going forward from 11 (December) wraps to 0 (January) of the next year.
			if(month >= 11)
			{
				month = 0;
				year += 1;
			}
			else
			{
				month += 1;
			}
			updateList();
		}

		// Runs after every click, after the date was clamped by updateList, so Bills and onResume
		// see the same month and day this screen shows.
		Bills.date = date;
		Bills.month = month;
		Bills.year = year;

	}

	/**
	 * The menu is cleared and reinflated each time it is prepared, so alternative actions added by
	 * addIntentOptions do not pile up. The today, go-to, search, export and preferences ids must
	 * exist in main_options_menu, or findItem returns null and the setters fail.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.main_options_menu, menu);
		Intent intent = new Intent(null, getIntent().getData());
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0,new ComponentName(this, ListStyle.class), null, intent, 0, null);
		MenuItem item = menu.findItem(R.id.menu_today);
		item.setTitle(R.string.current_month);
		item.setEnabled(true);
		item.setVisible(true);

		MenuItem itemGoToDate = menu.findItem(R.id.menu_goto);
		itemGoToDate.setEnabled(true);
		itemGoToDate.setVisible(true);

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		searchItem.setVisible(false);
		
		MenuItem exportItem = menu.findItem(R.id.menu_export);
		exportItem.setVisible(false);

		MenuItem preferencesItem = menu.findItem(R.id.menu_preferences);
		preferencesItem.setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.menu_goto:
			// As with the month title, the picker starts on day 1 of the shown month.
			new DatePickerDialog(context, dateSetListener, year, month, 1).show();
			return true;

		case R.id.menu_add_event:
			// The options-menu add uses the selected day, whereas the add button always uses day
			// 1.
			DateSerializer dateSerializer = new DateSerializer(year, month, date, 0, 0);
			Intent intent = new Intent(getBaseContext(), AddEvent.class);
			intent.putExtra("date", "" + dateSerializer.getSerializedDate());
			startActivity(intent);
			return true;

		case R.id.menu_today:
			// The no-argument DateSerializer supplies today's year, month and day, which are
			// published to Bills before requerying.
			DateSerializer today = new DateSerializer();
			year = today.getYear();
			month = today.getMonth();
			date = today.getDay();
			
			Bills.date = date;
			Bills.month = month;
			Bills.year= year;
			
			updateList();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo)
	{
		// A menu info that is not an AdapterContextMenuInfo gets no menu at all.
		AdapterView.AdapterContextMenuInfo info;
		try 
		{
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} 
		catch (ClassCastException e) 
		{
			return;
		}

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_context_menu, menu);

		// The row URI is the activity's data URI with the row id appended after narrowing it to
		// int.
		Intent intent = new Intent(null, Uri.withAppendedPath(getIntent().getData(),Integer.toString((int) info.id)));
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0,new ComponentName(this, ListStyle.class), null, intent, 0, null);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info;
		try 
		{
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} 
		catch (ClassCastException e) 
		{
			return false;
		}
		// ContentUris appends the full long id, so this URI names the row the menu was opened on.
		Uri uri = ContentUris.withAppendedId(getIntent().getData(), info.id);
		
		
		switch (item.getItemId()) 
		{
		case R.id.context_edit:
			Intent intent = new Intent(getBaseContext(), AddEvent.class);
			intent.putExtra("_id", "" + info.id);
			startActivity(intent);
			return true;

		case R.id.context_delete:
			// After the row is deleted, home-screen widgets are told to redraw, then updateList
			// requeries so the list and totals drop the row.
			getContentResolver().delete(uri, null, null);
			updateWidget();
			updateList();
			return true;

		default:
			return super.onContextItemSelected(item);
		}  
	}

	/**
	 * Copies Bills into the fields and then reruns the whole onCreate, which sets the layout
	 * again, finds the views, attaches new listeners and requeries. The "date" extra was removed
	 * on first use, so it does not override the month chosen since.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(Bills.month != -1)
		{
			month = Bills.month;
			year = Bills.year;
			date = Bills.date;
		}
		onCreate(null);
		updateFilterIcon();
	}
	
   /**
    * Broadcasts ACTION_APPWIDGET_UPDATE to WidgetProvider with the ids of all its placed widgets,
    * an empty array when none are placed.
    */
   void updateWidget()
   {
	   	Intent intent = new Intent(this, WidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
   }

   /**
    * The picked year and month become the shown month; the picked day is stored only in
    * Bills.date, while the date field keeps its value, clamped to the new month's length by
    * updateList.
    */
   private OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int years, int monthOfYear,
				int dayOfMonth)
		{
			year = years;
			month = monthOfYear;
			Bills.date = dayOfMonth;
			Bills.month = month;
			Bills.year = year;

			updateList();
		}
	};
	
	/**
	 * Builds the "more" popup: a white list of popUpContents rows whose clicks go to this
	 * activity's onItemClick, focusable so it takes input while open, with wrap-content height.
	 */
	public PopupWindow popupWindowMore()
	{
				
		PopupWindow popupWindow = new PopupWindow(this);
		
		// the drop down list is a list view
		ListView listView = new ListView(this);
		
		listView.setBackgroundColor(Color.WHITE);
		ColorDrawable divideDrawable = new ColorDrawable(getResources().getColor(R.color.list_divider));
		listView.setDivider(divideDrawable);
		listView.setDividerHeight(1);
		
		// set our adapter and pass our pop up window contents
		listView.setAdapter(popupAdapter(popUpContents));
		
		// set the item click listener
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener( this);
		
		// some other visual settings
		popupWindow.setFocusable(true);
		popupWindow.setWidth(Utils.GetDipsFromPixel(160, getResources()));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);	
		// set the list view as pop up window content
		popupWindow.setContentView(listView);
		
		return popupWindow;
	}


	/**
	 * getView builds a new TextView for every row, showing the part before "::" and tagging it
	 * with the part after; an entry without "::" throws at itemArr[1].
	 */
	private ArrayAdapter<String> popupAdapter(String popupItems[])
	 {
	    // Adapt a String[] like popupItems to something a ListView can use
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	     	android.R.layout.simple_list_item_1, popupItems) 
		     	{
			     	@Override
			     	public View getView(int position, View convertView, ViewGroup parent) 
			     	{		
				     		//setting the ID and text for every items in the list
				     		String item = getItem(position);
				     		String[] itemArr = item.split("::");
				     		String text = itemArr[0];
				     		String id = itemArr[1];
				     		
					     	// visual settings for the list item
					     	TextView listItem = new TextView(ListStyle.this);
					     	
					     	listItem.setText(text);
					     	listItem.setTag(id);
					     	listItem.setTextSize(20);
					     	listItem.setPadding(10, 10, 10, 10);
					     	listItem.setTextColor(Color.parseColor("#000000"));
					     	
					     	return listItem;
			     		}
	     };	     
	        return adapter;
	 }

	/**
	 * Popup rows are built with ListStyle.this, so the view's context is this activity and the
	 * cast holds. The row fades in over 10 ms and the popup is dismissed before the action runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		
		ListStyle ls = (ListStyle) view.getContext();
	    Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
	    anim.setDuration(10);
	    view.startAnimation(anim);
	   
	    ls.popupWindowMore.dismiss();
	    
        // the tag holds the string resource id of the chosen entry
        int tag_value = Integer.parseInt(view.getTag().toString());
        
        	// The current-month entry resets the view to today and publishes it to Bills; the
        	// go-to entry opens the picker on the selected day; any other tag does nothing.
        	if (tag_value == R.string.current_month) 
        	{
        	    DateSerializer dateSerializer = new DateSerializer();
        		year = dateSerializer.getYear();
        		month = dateSerializer.getMonth();
        		date = dateSerializer.getDay();
        		
        		Bills.month = month;
        		Bills.year = year;
        		Bills.date = date;

        		updateList();			
			}
        	else if (tag_value == R.string.go_to) 
        	{
				new DatePickerDialog(context, dateSetListener, year, month, date).show();
			}		
	}
}
