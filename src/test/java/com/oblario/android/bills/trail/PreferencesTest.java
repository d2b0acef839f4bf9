/*
 * Checks that each setting on the Preferences screen changes the screens that read it. These are
 * list rows and totals, list order and filtering, the list header, the calendar theme, the daily
 * reminder alarm, reminder vibration and the password lock on Main. Each test writes a setting
 * through the Preference objects of a started Preferences activity. It then starts the affected
 * activity anew and inspects its views. Bills are inserted straight through the content resolver
 * and dated in the current month. start idles the main looper after setup, so work posted during
 * creation has run before any assertion.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.reminder.ScheduledActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Captured once per test instance; bill takes its year and month, and tests pass its day of
	 * month to date a bill today.
	 */
	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() {
		// Bills keeps these in static fields, which can outlive a single test, so all three are
		// set back to -1 before each one.
		Bills.date = Bills.month = Bills.year = -1;
	}

	@Test
	public void opensFromMainOverflowWithEverySetting() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The more button opens a popup list; its third row, position 2, is expected to start
		// Preferences.
		main.findViewById(R.id.more).performClick();
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		Preferences prefs = start(Preferences.class, shadowOf(main).getNextStartedActivity());
		// Each key is also the assertion message, so a missing setting is named in the failure.
		for (String key : new String[] { "currency_symbol", "date_format", "sort_by", "hide_completed", "show_back_button", "calendar_theme", "reminder_time", "reminder_sound", "password" })
			assertNotNull(key, prefs.findPreference(key));
		// With nothing stored, the reminder time summary shows 9:00 as built by
		// Utils.buildTimeString.
		assertEquals(Utils.buildTimeString(9, 0), prefs.findPreference("reminder_time").getSummary().toString());
	}

	@Test
	public void currencyAndDateFormatShowInListRows() {
		// A bill due today for "12.5".
		insert(bill("Rent", today.get(Calendar.DAY_OF_MONTH), 1, 2, "12.5"));
		Preferences prefs = start(Preferences.class, null);
		((EditTextPreference) prefs.findPreference("currency_symbol")).setText("€");
		((ListPreference) prefs.findPreference("date_format")).setValue("yyyy-MM-dd");
		// Both settings are written before ListStyle is started fresh, so the new activity reads
		// them.
		ListStyle list = start(ListStyle.class, null);
		View row = row(list, 0);
		assertEquals("€12.50", ((TextView) row.findViewById(R.id.amount)).getText().toString());
		// %tY-%<tm-%<td formats today as year-month-day, reusing one argument through %<. This
		// matches the yyyy-MM-dd pattern set above, and the description must start with it plus
		// the " | " separator.
		String date = String.format("%tY-%<tm-%<td | ", today);
		assertTrue(((TextView) row.findViewById(R.id.description)).getText().toString().startsWith(date));
		// The unpaid total in the header also takes the new currency symbol.
		assertEquals(list.getString(R.string.unpaid) + ": €12.50", ((TextView) list.findViewById(R.id.unpaid)).getText().toString());
	}

	@Test
	public void sortByTitleAndHideCompletedChangeTheList() {
		// Days 1, 2 and 3 of this month; Mid alone has status 1.
		insert(bill("Zeta", 1, 1, 2, "1"));
		insert(bill("Mid", 2, 1, 1, "1"));
		insert(bill("Alpha", 3, 1, 2, "1"));
		// The default order here matches day order, which is also insertion order.
		assertEquals(Arrays.asList("Zeta", "Mid", "Alpha"), titles(start(ListStyle.class, null)));
		Preferences prefs = start(Preferences.class, null);
		((ListPreference) prefs.findPreference("sort_by")).setValue("2");
		((CheckBoxPreference) prefs.findPreference("hide_completed")).setChecked(true);
		// After sort_by is set to "2" and hide_completed is checked, the rows are alphabetical and
		// Mid, the row with the other status, is gone.
		assertEquals(Arrays.asList("Alpha", "Zeta"), titles(start(ListStyle.class, null)));
	}

	@Test
	public void backButtonOffPutsTheKeptFilterInTheHeader() {
		insert(bill("Rent", 1, 1, 2, "1"));
		insert(bill("Salary", 2, 2, 2, "1"));
		ListStyle list = start(ListStyle.class, null);
		// By default the header's style_1 view is shown and tapping style finishes the list.
		assertEquals(View.VISIBLE, list.findViewById(R.id.style_1).getVisibility());
		list.findViewById(R.id.style).performClick();
		assertTrue(list.isFinishing());

		((CheckBoxPreference) start(Preferences.class, null).findPreference("show_back_button")).setChecked(false);
		// With show_back_button off, style_1 is gone and tapping style opens a popup instead of
		// finishing.
		list = start(ListStyle.class, null);
		assertEquals(View.GONE, list.findViewById(R.id.style_1).getVisibility());
		list.findViewById(R.id.style).performClick();
		assertFalse(list.isFinishing());
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's second item is expected to leave only Rent, the one bill of type 1.
		items.getChildAt(1).performClick();
		assertEquals(Arrays.asList("Rent"), titles(list));
		// A newly started ListStyle shows the same filter, so the choice outlives the activity.
		assertEquals(Arrays.asList("Rent"), titles(start(ListStyle.class, null)));
	}

	@Test
	public void calendarThemeShowsOrHidesTheHook() {
		CalendarStyle calendar = start(CalendarStyle.class, null);
		// The default theme shows the hook and a month title in opaque white.
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_hook).getVisibility());
		assertEquals(0xFFFFFFFF, ((TextView) calendar.findViewById(R.id.currentMonth)).getCurrentTextColor());
		((ListPreference) start(Preferences.class, null).findPreference("calendar_theme")).setValue("2");
		calendar = start(CalendarStyle.class, null);
		// With calendar_theme "2" the hook is INVISIBLE, still taking its space, and the month
		// title takes another colour.
		assertEquals(View.INVISIBLE, calendar.findViewById(R.id.calendar_hook).getVisibility());
		assertEquals(0xFF1E2F40, ((TextView) calendar.findViewById(R.id.currentMonth)).getCurrentTextColor());
	}

	@Test
	public void newReminderTimeReschedulesTheDailyAlarm() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Preferences is reached through Main's menu item, so that path is covered too.
		shadowOf(main).clickMenuItem(R.id.menu_preferences);
		Preferences prefs = start(Preferences.class, shadowOf(main).getNextStartedActivity());
		ListView screen = prefs.getListView();
		ListAdapter adapter = screen.getAdapter();
		// The reminder_time row is found by matching adapter items to its Preference, so the test
		// does not depend on its position. Clicking it opens the time picker.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == prefs.findPreference("reminder_time"))
				screen.performItemClick(null, i, i);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(18, 45);
		// The positive button commits 18:45.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Utils.buildTimeString(18, 45), prefs.findPreference("reminder_time").getSummary().toString());
		// A new Preferences activity shows the same summary, so the time was stored and not only
		// displayed.
		assertEquals(Utils.buildTimeString(18, 45), start(Preferences.class, null).findPreference("reminder_time").getSummary().toString());
		AlarmManager am = (AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is scheduled after the change, not one per time set.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		Calendar at = Calendar.getInstance();
		// Only the hour and minute of the trigger are checked, since its day depends on when the
		// test runs.
		at.setTimeInMillis(shadowOf(am).getNextScheduledAlarm().triggerAtTime);
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, at.get(Calendar.MINUTE));
	}

	@Test
	public void reminderSoundDecidesTheVibration() {
		// A bill due today with REMIND_BEFORE 2 and a reminder date equal to its due date, so it
		// is due for a reminder today.
		ContentValues v = bill("Rent", today.get(Calendar.DAY_OF_MONTH), 1, 2, "5");
		v.put(Event.REMIND_BEFORE, 2);
		v.put(Event.REMINDER_DATE, v.getAsLong(Event.EVENT_DATE));
		insert(v);
		Preferences prefs = start(Preferences.class, null);
		Vibrator vibrator = (Vibrator) prefs.getSystemService(Context.VIBRATOR_SERVICE);
		((ListPreference) prefs.findPreference("reminder_sound")).setValue("4");
		start(ScheduledActivity.class, null);
		// Sound setting "4" is expected to give no vibration.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		((ListPreference) prefs.findPreference("reminder_sound")).setValue("3");
		start(ScheduledActivity.class, null);
		// Setting "3" is expected to give a 300 ms vibration.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void passwordLocksMainOnceSet() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Without a password, Main's content is visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
		((EditTextPreference) start(Preferences.class, null).findPreference("password")).setText("1234");
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Once a password is stored, a new Main hides its content as INVISIBLE and shows
		// passwordDialog.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_content).getVisibility());
		assertTrue(main.passwordDialog.isShowing());
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs the tasks posted to the main looper during setup, so their effects are in place
		// when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private View row(ListStyle list, int i) {
		ListView view = (ListView) list.findViewById(R.id.event_list);
		// Builds row i with no view to reuse.
		return view.getAdapter().getView(i, null, view);
	}

	private List<String> titles(ListStyle list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < ((ListView) list.findViewById(R.id.event_list)).getAdapter().getCount(); i++)
			titles.add((String) row(list, i).getTag());
		return titles;
	}

	private ContentValues bill(String title, int day, int type, int status, String amount) {
		ContentValues v = new ContentValues();
		v.put(Event.TITLE, title);
		// Midnight on the given day of the current month; Calendar.MONTH is zero-based and is
		// handed to DateSerializer unchanged.
		v.put(Event.EVENT_DATE, new DateSerializer(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day, 0, 0).getSerializedDate());
		v.put(Event.TYPE, type);
		v.put(Event.STATUS, status);
		// The amount goes in as text, e.g. "12.5", which the rows show as 12.50.
		v.put(Event.AMOUNT, amount);
		v.put(Event.PRIORITY_ID, 2);
		v.put(Event.REMIND_BEFORE, 1);
		// Returned rather than inserted, so a test can add columns first, as
		// reminderSoundDecidesTheVibration does.
		return v;
	}

	private void insert(ContentValues v) {
		RuntimeEnvironment.getApplication().getContentResolver().insert(Event.CONTENT_URI, v);
	}
}
