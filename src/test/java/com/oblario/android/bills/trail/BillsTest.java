/*
 * Robolectric tests of the Bills tab screen, reached from Main's grid as a user would. setUp
 * clears Bills' static selected day, month and year, then stores three bills in the current month
 * and one on the 5th of the next month. The helpers tap grid cells, open the filter, "more" and
 * date picker popups, call the context menu and read back titles, totals and drawables. Preference
 * changes take effect on the next tap, or after bills is set to null so that open() builds a new
 * Bills.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class BillsTest {
	// Built once per test by open(); setting it to null makes the next open() build a new one,
	// which rereads preferences and stored filters.
	private Bills bills;
	// Current and next year and month, 0-based; in December the next month is January of the
	// following year.
	private int y, m, ny, nm;

	@Before
	public void setUp() {
		// Bills' static selected date lasts beyond a single test; -1 clears it before each one.
		Bills.date = Bills.month = Bills.year = -1;
		Calendar c = Calendar.getInstance();
		y = c.get(Calendar.YEAR);
		m = c.get(Calendar.MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		ny = c.get(Calendar.YEAR);
		nm = c.get(Calendar.MONTH);
		// From the totals asserted below, status 1 counts as paid and 2 as unpaid: on the 20th,
		// Salary's 40 is paid and Rent's 100 unpaid, and the month's paid total is 40 + 15 = 55.
		bill("Rent", y, m, 20, 1, 2, 100, 1);
		bill("Salary", y, m, 20, 2, 1, 40, 3);
		bill("Water", y, m, 10, 1, 1, 15, 2);
		bill("Loan", ny, nm, 5, 2, 2, 7, 2);
	}

	// Leaves category, repeat and reminder columns unset.
	private static void bill(String title, int y, int m, int d, int type, int status, double amount, int priority) {
		ContentValues v = new ContentValues();
		v.put(Event.TITLE, title);
		v.put(Event.EVENT_DATE, date(y, m, d));
		v.put(Event.TYPE, type);
		v.put(Event.STATUS, status);
		v.put(Event.AMOUNT, amount);
		v.put(Event.PRIORITY_ID, priority);
		app().getContentResolver().insert(Event.CONTENT_URI, v);
	}

	private static long date(int y, int m, int d) {
		return new DateSerializer(y, m, d, 0, 0).getSerializedDate();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Main › Bills; returns the tab's activity. */
	private Activity open(String tab) {
		if (bills == null) {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			GridView g = main.findViewById(R.id.gridview);
			g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
			bills = Robolectric.buildActivity(Bills.class, shadowOf(main).getNextStartedActivity()).setup().get();
		}
		bills.getTabHost().setCurrentTabByTag(tab);
		idle();
		return bills.getLocalActivityManager().getActivity(tab);
	}

	// Matches the "day-month-year" tag, with a 0-based month. Cells of neighbouring months have no
	// tag, so they never match; returns null when the day is not shown.
	private static View cell(GridView g, int day, int m, int y) {
		for (int i = 0; i < g.getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if ((day + "-" + m + "-" + y).equals(v.getTag()))
				return v;
		}
		return null;
	}

	private static void tap(Activity a, int day, int m, int y) {
		GridView g = a.findViewById(R.id.calendar);
		g.performItemClick(cell(g, day, m, y), 0, 0);
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Titles with a trailing comma each, for example "Rent,Salary,"; an empty list gives "".
	private static String rows(Activity a) {
		ListView l = a.findViewById(R.id.event_list);
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.item_title)).getText() + ",";
		return s;
	}

	private static String title(int m, int y) {
		return Utils.getMonthAsString(m) + " " + y;
	}

	private static String month(Activity a) {
		return text(a, R.id.currentMonth);
	}

	private static String totals(Activity a) {
		return text(a, R.id.paid) + " " + text(a, R.id.unpaid);
	}

	// Clicks the view and returns the newest popup window the application has shown.
	private static PopupWindow popup(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(app()).getLatestPopupWindow();
	}

	// Row 0 returns to the current month; row 1 opens a date picker.
	private static void more(Activity a, int pos) {
		ListView l = (ListView) popup(a, R.id.more).getContentView();
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
	}

	// Clicks a child row of the filter popup; from the tests below, 0 shows all bills and 1 and 2
	// each show a subset.
	private static void filter(Activity a, int pos) {
		((LinearLayout) popup(a, R.id.style_1).getContentView()).getChildAt(pos).performClick();
		idle();
	}

	// Sets a 0-based month on the newest date picker and presses OK.
	private static void pick(int y, int m, int d) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	// Works only when the background is a ColorDrawable; cells without a highlight give colour 0.
	private static int background(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static int resId(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The context menu's item on the first bill. */
	private static void context(Activity a, int item) {
		ListView l = a.findViewById(R.id.event_list);
		final ContextMenuInfo info = new AdapterContextMenuInfo(l.getAdapter().getView(0, null, l), 0, l.getAdapter().getItemId(0));
		a.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	private static SharedPreferences.Editor pref() {
		return PreferenceManager.getDefaultSharedPreferences(app()).edit();
	}

	// Takes, and so removes, the next started intent and describes it as "Class date _id"; a
	// missing extra prints as "null".
	private static String started() {
		Intent i = shadowOf(app()).getNextStartedActivity();
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("date") + " " + i.getStringExtra("_id");
	}

	@Test
	public void gridStartsOnWeeksFirstDayMarksTodayAndSelected() {
		Activity cal = open("calendar");
		GridView names = cal.findViewById(R.id.calendar_day_names);
		int first = Calendar.getInstance().getFirstDayOfWeek();
		assertEquals(new DateFormatSymbols().getShortWeekdays()[first], names.getAdapter().getItem(0));

		// Options › Go to: January 2025, day 15; 1 January 2025 is a Wednesday.
		shadowOf(cal).clickMenuItem(R.id.menu_goto);
		pick(2025, 0, 15);
		assertEquals("January 2025", month(cal));
		GridView g = cal.findViewById(R.id.calendar);
		// Cells of December before 1 January 2025. Example: with a Sunday-first week, (4 - 1 + 7)
		// % 7 = 3 cells, showing 29, 30 and 31.
		int lead = (Calendar.WEDNESDAY - first + 7) % 7;
		assertEquals(0, g.getCount() % 7);
		for (int i = 0; i < g.getCount(); i++) {
			TextView v = (TextView) g.getAdapter().getView(i, null, g);
			// Expected day number: December's tail, then January 1 to 31, then February from 1 (i
			// - lead = 31 gives 1).
			int day = i < lead ? 31 - lead + i + 1 : i - lead < 31 ? i - lead + 1 : i - lead - 30;
			assertEquals(i + "", "" + day, v.getText().toString());
			assertEquals(i + "", i < lead || i - lead >= 31 ? null : day + "-0-2025", v.getTag());
			// Only 15 January is highlighted; a December or February cell showing 15 has no tag
			// and stays at 0.
			assertEquals(i + "", day == 15 && v.getTag() != null ? cal.getColor(R.color.day_selected) : 0, background(v));
		}
		assertEquals(15 + "-0-2025", Bills.date + "-" + Bills.month + "-" + Bills.year);

		// Options › Today: back to this month, today in its own colour and bold.
		shadowOf(cal).clickMenuItem(R.id.menu_today);
		idle();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		TextView t = (TextView) cell(g, today, m, y);
		// Any other day of this month: the 1st, or the 2nd when today is the 1st.
		TextView other = (TextView) cell(g, today == 1 ? 2 : 1, m, y);
		assertEquals(cal.getColor(R.color.day_today), t.getCurrentTextColor());
		assertEquals(Typeface.BOLD, t.getTypeface().getStyle());
		assertEquals(cal.getColor(R.color.day_this_month), other.getCurrentTextColor());
		// A null typeface is the default, not bold.
		assertNull(other.getTypeface());
		assertEquals(cal.getColor(R.color.day_selected), background(t));
	}

	@Test
	public void dayTapListsBillsTotalsSortAndHideCompleted() {
		Activity cal = open("calendar");
		tap(cal, 20, m, y);
		assertEquals("Rent,Salary,", rows(cal));
		// On the 20th, Salary's 40 is paid and Rent's 100 unpaid.
		assertEquals("Paid: $40.00 Unpaid: $100.00", totals(cal));
		assertEquals(View.GONE, cal.findViewById(R.id.no_event).getVisibility());

		// Preferences are read on the next tap, so each change is followed by tapping the same day
		// again.
		pref().putString(Preferences.SORT_BY, "3").commit();
		tap(cal, 20, m, y);
		assertEquals("Salary,Rent,", rows(cal));

		pref().putBoolean(Preferences.HIDE_COMPLETED, true).commit();
		tap(cal, 20, m, y);
		// Hiding completed bills drops paid Salary from both the list and the paid total.
		assertEquals("Rent,", rows(cal));
		assertEquals("Paid: $0.00 Unpaid: $100.00", totals(cal));

		tap(cal, 11, m, y);
		// A day with no bills leaves the list and both totals blank and shows the no-event view.
		assertEquals("", rows(cal) + totals(cal).trim());
		assertEquals(View.VISIBLE, cal.findViewById(R.id.no_event).getVisibility());
	}

	@Test
	public void monthsMoveByButtonsTitlePickerAndPopup() {
		Activity cal = open("calendar");
		cal.findViewById(R.id.currentMonth).performClick();
		pick(2025, 11, 31);
		assertEquals("December 2025", month(cal));
		cal.findViewById(R.id.nextMonth).performClick();
		assertEquals("January 2026", month(cal));
		cal.findViewById(R.id.prevMonth).performClick();
		cal.findViewById(R.id.prevMonth).performClick();
		// 31 December moved back two months lands on 30 November, because the selected day is
		// clamped to the month's length.
		assertEquals("November 2025 30", month(cal) + " " + Bills.date);

		more(cal, 1);
		pick(2024, 5, 9);
		assertEquals("June 2024", month(cal));
		more(cal, 0);
		assertEquals(title(m, y), month(cal));
	}

	@Test
	public void longPressAddAndRecurringOpenOnSelectedDay() {
		Activity cal = open("calendar");
		GridView g = cal.findViewById(R.id.calendar);
		g.getOnItemLongClickListener().onItemLongClick(g, cell(g, 20, m, y), 0, 0);
		idle();
		Activity add = Robolectric.buildActivity(AddEvent.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		// The form shows the pressed day, formatted with a 1-based month.
		assertEquals(Preferences.getFormattedDate(add, y, m + 1, 20), text(add, R.id.date));
		assertEquals(20, Bills.date);

		cal.findViewById(R.id.recursive_icon).performClick();
		// The templates screen gets the selected day as epoch milliseconds and no id.
		assertEquals("RecursiveList " + date(y, m, 20) + " null", started());
		shadowOf(cal).clickMenuItem(R.id.menu_add_event);
		assertEquals("AddEvent " + date(y, m, 20) + " null", started());
		RoboMenu menu = new RoboMenu(cal);
		cal.onPrepareOptionsMenu(menu);
		// The lock entry is hidden on this screen.
		assertFalse(menu.findItem(R.id.menu_lock).isVisible());
		cal.findViewById(R.id.add).performClick();
		assertEquals("AddEvent " + date(y, m, 20) + " null", started());
	}

	@Test
	public void filterChangesListAndIconAndIsKept() {
		Activity cal = open("calendar");
		tap(cal, 20, m, y);
		assertEquals(R.drawable.filter, resId(cal.findViewById(R.id.style_1)));
		filter(cal, 1);
		// Filter 1 keeps only Rent, and the paid total drops with Salary gone.
		assertEquals("Rent,", rows(cal));
		assertEquals("Paid: $0.00 Unpaid: $100.00", totals(cal));
		assertEquals(R.drawable.filter_red, resId(cal.findViewById(R.id.style_1)));
		filter(cal, 2);
		assertEquals("Salary,", rows(cal));
		assertEquals(R.drawable.filter_green, resId(cal.findViewById(R.id.style_1)));

		// A rebuilt Bills still applies the last filter and its icon, so the choice is stored, not
		// held in the activity.
		bills = null;
		cal = open("calendar");
		tap(cal, 20, m, y);
		assertEquals("Salary,", rows(cal));
		assertEquals(R.drawable.filter_green, resId(cal.findViewById(R.id.style_1)));
		filter(cal, 0);
		assertEquals("Rent,Salary,", rows(cal));
		assertEquals(R.drawable.filter, resId(cal.findViewById(R.id.style_1)));
	}

	@Test
	public void contextMenuEditsOrDeletes() {
		Activity cal = open("calendar");
		tap(cal, 20, m, y);
		ListView l = cal.findViewById(R.id.event_list);
		long rent = l.getAdapter().getItemId(0);
		context(cal, R.id.context_edit);
		// Edit passes the row's id and no date.
		assertEquals("AddEvent null " + rent, started());
		context(cal, R.id.context_delete);
		assertEquals("Salary,", rows(cal));
		// Deleting the first row, Rent, leaves Salary and removes the 100 from the unpaid total.
		assertEquals("Paid: $40.00 Unpaid: $0.00", totals(cal));
	}

	@Test
	public void themeSetsHeaderIconsAndHook() {
		Activity cal = open("calendar");
		assertEquals(View.VISIBLE, cal.findViewById(R.id.calendar_hook).getVisibility());
		assertEquals(R.drawable.header_classic, resId(cal.findViewById(R.id.calendar_header)));

		// Theme "2" selects PLAIN, whose values are checked below.
		pref().putString(Preferences.CALENDAR_THEME, "2").commit();
		bills = null;
		cal = open("calendar");
		View hook = cal.findViewById(R.id.calendar_hook);
		assertEquals(View.INVISIBLE, hook.getVisibility());
		// The hidden hook still keeps a 13 dp height, so the layout below it does not move.
		assertEquals(Math.round(13 * cal.getResources().getDisplayMetrics().density), hook.getLayoutParams().height);
		assertEquals(R.drawable.header_plain, resId(cal.findViewById(R.id.calendar_header)));
		assertEquals(R.drawable.next_plain, resId(cal.findViewById(R.id.nextMonth)));
		assertEquals(0xFF1E2F40, ((TextView) cal.findViewById(R.id.currentMonth)).getCurrentTextColor());
		// PLAIN has no grid drawable, so its colour becomes the grid's background.
		assertEquals(0xFFEEF3F8, background(cal.findViewById(R.id.calendar)));
	}

	@Test
	public void listShowsMonthWithDatesTotalsAndControls() {
		Activity list = open("list");
		assertEquals(title(m, y), month(list));
		// Water (day 10) comes first, before the bills of the 20th.
		assertTrue(rows(list).startsWith("Water,"));
		ListView l = list.findViewById(R.id.event_list);
		TextView d = l.getAdapter().getView(0, null, l).findViewById(R.id.description);
		// Each row's description begins with the formatted bill date, then " | ".
		assertTrue(d.getText().toString().startsWith(Preferences.getFormattedDate(list, y, m + 1, 10) + " | "));
		// The whole month: paid 15 + 40 = 55, unpaid 100; next month's Loan is left out.
		assertEquals("Paid: $55.00 Unpaid: $100.00", totals(list));

		list.findViewById(R.id.nextMonth).performClick();
		assertEquals("Loan,", rows(list));
		assertEquals("Paid: $0.00 Unpaid: $7.00", totals(list));
		more(list, 0);
		assertEquals(title(m, y), month(list));

		filter(list, 2);
		assertEquals("Salary,", rows(list));
		assertEquals(R.drawable.filter_green, resId(list.findViewById(R.id.style_1)));
		context(list, R.id.context_delete);
		// Deleting the only filtered row empties the list and both totals.
		assertEquals("", rows(list) + totals(list).trim());

		more(list, 1);
		pick(ny, nm, 5);
		assertEquals(title(nm, ny), month(list));
		// Picking a day in next month moves the list there and shows Loan.
		assertEquals("Loan,", rows(list));
	}

	@Test
	public void moreRowsOpenTheirScreens() {
		Activity more = open("more");
		ListView l = ((More) more).getListView();
		String[] screens = { "Templates", "CategoryList", "Statistics", "Export", "Preferences" };
		int[] titles = { R.string.templates, R.string.category, R.string.statistics, R.string.export, R.string.menu_preferences };
		for (int i = 0; i < 5; i++) {
			View row = l.getAdapter().getView(i, null, l);
			assertEquals(more.getString(titles[i]), ((TextView) row).getText().toString());
			l.performItemClick(row, i, i);
			// Each row opens its screen with neither a date nor an id.
			assertEquals(screens[i] + " null null", started());
		}
	}

	@Test
	public void launchDateIsNotReappliedOnReturn() {
		for (Class<? extends Activity> screen : Arrays.asList(CalendarStyle.class, ListStyle.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent().putExtra("date", "" + date(2025, 0, 15))).setup();
			c.get().findViewById(R.id.nextMonth).performClick();
			c.pause().resume();
			assertEquals(screen.getSimpleName(), "February 2025", month(c.get()));
		}
	}

	@Test
	public void dayChosenInOneTabOpensTheOther() {
		Activity cal = open("calendar");
		cal.findViewById(R.id.nextMonth).performClick();
		tap(cal, 5, nm, ny);
		Activity list = open("list");
		assertEquals(title(nm, ny), month(list));
		assertEquals("Loan,", rows(list));

		list.findViewById(R.id.prevMonth).performClick();
		cal = open("calendar");
		assertEquals(title(m, y), month(cal));
		assertEquals(cal.getColor(R.color.day_selected), background(cell((GridView) cal.findViewById(R.id.calendar), 5, m, y)));
	}
}
