/*
 * Lists two reports. Picking one totals the bills of that type per category and starts ShowChart
 * with the report title and one "name\namount" string per category.
 */
package com.oblario.android.bills.trail;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.stats.ShowChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two reports, payables and receivables by category, each shown by ShowChart.
 */
public class Statistics extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.payables_by_category), getString(R.string.receivables_by_category) }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Position 0 is payables and 1 is receivables; the row's own label becomes the chart
		// title.
		showChart(position == 0 ? Utils.TYPE_PAYABLE : Utils.TYPE_RECEIVABLE, (String) l.getItemAtPosition(position));
	}

	/**
	 * Sums the bills of the type per category and hands them on as "name\namount" items.
	 */
	void showChart(int type, String title)
	{
		// Keeps insertion order, which is ascending category id because the query sorts by it.
		LinkedHashMap<Long, Double> sums = new LinkedHashMap<Long, Double>();
		Cursor c = getContentResolver().query(Event.CONTENT_URI, new String[] { Event.CATERGORY_ID, Event.AMOUNT }, Event.TYPE + " = ?",
				new String[] { "" + type }, Event.CATERGORY_ID + " ASC");
		while (c.moveToNext()) {
			Double sum = sums.get(c.getLong(0));
			// Adds each row to its category's total, e.g. rows of 10.0 and 5.5 in category 3 leave
			// 15.5 under 3.
			sums.put(c.getLong(0), (sum == null ? 0 : sum) + c.getDouble(1));
		}
		c.close();
		// With no bills of this type, only a toast is shown.
		if (sums.isEmpty()) {
			Toast.makeText(this, R.string.no_events, Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<Long, String> names = CategoryList.getCategoryNames(this);
		ArrayList<String> data = new ArrayList<String>();
		for (Map.Entry<Long, Double> sum : sums.entrySet()) {
			String name = names.get(sum.getKey());
			// An id with no category row is labelled as no category; each item reads like
			// "Rent\n15.5".
			data.add((name == null ? getString(R.string.no_category) : name) + "\n" + sum.getValue());
		}
		startActivity(new Intent(this, ShowChart.class).putExtra(Utils.CHART_TITLE, title).putStringArrayListExtra(Utils.CHART_DATA, data));
	}
}
