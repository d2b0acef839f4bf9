/*
 * Runs the statistics flow from Main's grid to the per-category charts. Picking a report on
 * Statistics starts ShowChart with title and chart_data extras. ShowChart then shows a Pie tab and
 * a Bar tab, each with a category list beside the chart. The RealTabs shadows let the tab
 * activities be created and fetched from the LocalActivityManager. Bills are inserted unpaid and
 * without dates, and amounts are summed per category, with category 0 shown as "No category".
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.stats.ShowChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class StatisticsTest {
	@Test
	public void reportsSumAmountsPerCategoryAndShowThemAsPieAndBar() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = main.findViewById(R.id.gridview);
		// The fourth grid cell, position 3, is expected to start Statistics.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		Statistics statistics = Robolectric.buildActivity(Statistics.class, shadowOf(main).getNextStartedActivity()).setup().get();
		long food = category(main, "Food");
		long rent = category(main, "Rent");
		bill(main, food, Utils.TYPE_PAYABLE, 10);
		bill(main, rent, Utils.TYPE_PAYABLE, 20);
		bill(main, 0, Utils.TYPE_PAYABLE, 7);
		bill(main, food, Utils.TYPE_PAYABLE, 5);

		// With only payables stored, the receivables report starts nothing and toasts "No bills".
		assertNull(choose(statistics, 1));
		assertEquals("No bills", ShadowToast.getTextOfLatestToast());

		bill(main, food, Utils.TYPE_RECEIVABLE, 30);
		Intent receivables = choose(statistics, 1);
		assertEquals("Receivables by category", receivables.getStringExtra("title"));
		// chart_data holds one "name\namount" string per category; the single receivable gives
		// Food\n30.0.
		assertEquals(Arrays.asList("Food\n30.0"), receivables.getStringArrayListExtra("chart_data"));
		// The header's back button is shown only when Preferences says so.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("show_back_button", false).commit();
		// The setting is changed before this ShowChart is built and restored afterwards.
		ShowChart hidden = Robolectric.buildActivity(ShowChart.class, receivables).setup().get();
		assertEquals(View.GONE, hidden.findViewById(R.id.style).getVisibility());
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("show_back_button", true).commit();

		Intent payables = choose(statistics, 0);
		assertEquals(ShowChart.class.getName(), payables.getComponent().getClassName());
		// Payables sum per category: no category 7, Food 10 + 5 = 15, Rent 20.
		assertEquals(Arrays.asList("No category\n7.0", "Food\n15.0", "Rent\n20.0"), payables.getStringArrayListExtra("chart_data"));
		ShowChart chart = Robolectric.buildActivity(ShowChart.class, payables).setup().get();
		assertEquals("Payables by category", ((TextView) chart.findViewById(R.id.title)).getText().toString());
		// Shares of the 42 total, to one decimal: 7/42 = 16.7%, 15/42 = 35.7%, 20/42 = 47.6%.
		String rows = "No category $7.00 16.7%|Food $15.00 35.7%|Rent $20.00 47.6%";
		Activity pie = chart.getLocalActivityManager().getActivity("Pie");
		assertEquals(rows, rows(pie));
		// The Bar tab is selected before its activity is fetched.
		chart.getTabHost().setCurrentTab(1);
		Activity bar = chart.getLocalActivityManager().getActivity("Bar");
		assertEquals(rows, rows(bar));

		View bars = bar.findViewById(R.id.chart1);
		// Laid out 700 by 200 so a touch can land on a bar; an ACTION_UP at x 600, near the right
		// edge, is expected to hit Rent.
		bars.layout(0, 0, 700, 200);
		bars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 600, 100, 0));
		assertEquals("Rent: $20.00", ShadowToast.getTextOfLatestToast());

		View back = chart.findViewById(R.id.style);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(chart.isFinishing());
		// A ShowChart started with no extras finishes at once.
		assertTrue(Robolectric.buildActivity(ShowChart.class).setup().get().isFinishing());
	}

	/** Taps a report and gives the screen it starts, if any. */
	private static Intent choose(Statistics statistics, int position) {
		ListView list = statistics.getListView();
		// The click passes the built row, its position and the position again as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(statistics).getNextStartedActivity();
	}

	/** The category list beside a chart: name, amount and share of each row. */
	private static String rows(Activity tab) {
		ListView list = tab.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			text.append(i == 0 ? "" : "|").append(text(row, R.id.category_name)).append(" ").append(text(row, R.id.category_amount)).append(" ")
					.append(text(row, R.id.category_percent));
		}
		return text.toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static long category(Activity activity, String name) {
		ContentValues values = new ContentValues();
		values.put(Category.CATERGORY_NAME, name);
		// The new id is parsed from the last path segment of the returned URI.
		return Long.parseLong(activity.getContentResolver().insert(Category.CONTENT_URI, values).getLastPathSegment());
	}

	private static void bill(Activity activity, long category, int type, double amount) {
		ContentValues values = new ContentValues();
		values.put(Event.TITLE, "Bill");
		values.put(Event.CATERGORY_ID, category);
		values.put(Event.TYPE, type);
		// Amounts are stored as doubles, which is why chart_data shows values such as 30.0.
		values.put(Event.AMOUNT, amount);
		values.put(Event.STATUS, Utils.TASK_STATE_UNPAID);
		activity.getContentResolver().insert(Event.CONTENT_URI, values);
	}
}
