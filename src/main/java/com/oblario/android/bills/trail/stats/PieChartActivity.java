/*
 * Turns the "chart_data" string list from the launching intent into a donut-style PieChart with a
 * list of categories below it. onCreate reads each entry as a label and an amount separated by a
 * newline. Only positive amounts become chart slices, but every entry, including zero or negative
 * ones, goes into a CategorySeries that feeds the CategoryStatsAdapter list. mLabels is filled in
 * the same order as the chart's x values, so onValuesSelected can map a selected entry's x index
 * back to its label and show a toast with the amount formatted as currency.
 */
package com.oblario.android.bills.trail.stats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;
import com.oblario.android.bills.trail.Utils;
import com.oblario.android.bills.trail.db.Event;

import java.util.ArrayList;

/**
 * @comment Demonstrates the pie chart
 */
public class PieChartActivity extends Activity implements
		OnChartValueSelectedListener {

	CategorySeries chartData;
	private CategoryStatsAdapter adapter;
	TextView chartDescription;
	TextView chartTitle;
	private PieChart mChart;
	/**
	 * Labels in the same order as the chart's x values, including the blank padding label added
	 * for a single slice; onValuesSelected reads it through each entry's x index.
	 */
	ArrayList<String> mLabels;
	ListView listView;
	TextView chartDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String tempTitle = intent.getStringExtra("title");
		if (intent.getData() == null) {
			intent.setData(Event.CONTENT_URI);
		}
		if (!intent.hasExtra("chart_data")) {
			finish();
		}
		setContentView(R.layout.frag_simple_pie);
		mLabels = new ArrayList<String>();
		ArrayList<Entry> entries = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		listView = (ListView) findViewById(R.id.listview);
		chartTitle = (TextView) findViewById(R.id.txt_heading);

		listView.setVisibility(View.INVISIBLE);
		chartTitle.setVisibility(View.GONE);
		// Running total of all parsed amounts, including non-positive ones; it becomes the
		// CategorySeries sum.
		double expenses = 0;
		// Number of raw entries, not of slices; it sizes the color list in the multi-slice case.
		int count = 0;
		ArrayList<CategoryData> data = new ArrayList<CategoryData>();
		final ColorTemplate template;
		template = new ColorTemplate();

		if (intent.hasExtra("chart_data")) {
			ArrayList<String> intentList = intent
					.getStringArrayListExtra("chart_data");
			count = intentList.size();

			for (int i = 0; i < intentList.size(); i++) {
				// Each entry is a label, a newline, then the amount, so "Food\n12.5" gives the
				// label Food and the value 12.5. An entry without a newline makes split[1] throw,
				// and a non-numeric amount makes parseDouble throw.
				String[] split = intentList.get(i).split("\n");
				double value = Double.parseDouble(split[1].trim());
				split[0] = split[0].replace("'", "'");
				// Only positive amounts become slices, and a slice's x index is its position in
				// xVals, so inputs 10, 0 and 5 give slices with x indexes 0 and 1.
				if (value > 0) {

					xVals.add(split[0]);
					mLabels.add(split[0]);
					entries.add(new Entry(Float.parseFloat("" + value), xVals.size() - 1));
				}
				// Every entry goes into the list data, slice or not, with a 1-based id equal to
				// its input position.
				data.add(new CategoryData(i + 1, split[0], Color.GREEN, value));
				expenses = expenses + value;
			}

		} else {
			finish();
		}
		// With exactly one positive amount, a second zero-valued slice with a blank label is
		// appended, and white is added after the single generated color. Otherwise colors are
		// generated for every input entry.
		if (xVals.size() == 1) {
			xVals.add("");
			mLabels.add("");
			entries.add(new Entry(0f, 1));
			ArrayList<Integer> colors = Utils.getColor(1);
			colors.add(Color.WHITE);
			template.addDataSetColors(colors);
		} else
			template.addDataSetColors(Utils.getColor(count));

		{
			Log.i("Tag", xVals.toString());
		}
		// The list rows come from chartData.items, and the adapter receives the total through
		// setSum.
		chartData = new CategorySeries(expenses, data);
		adapter = new CategoryStatsAdapter(PieChartActivity.this, 0, 0,
				chartData.items);
		adapter.setSum(chartData.sum);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		// The no_data view is shown in place of the list when the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.no_data));
		listView.setVisibility(View.VISIBLE);
		// The intent title becomes the data set label; ShowChart passes an empty string here.
		DataSet set = new DataSet(entries, tempTitle);

		for (int i = 0; i < entries.size(); i++) {
			Log.i("Tag", entries.get(0).getVal() + entries.get(0).toString());

		}
		ChartData data2 = new ChartData(xVals, set);
		mChart = (PieChart) findViewById(R.id.pieChart1);
		mChart.setDescription("");
		mChart.setBackgroundColor(getResources().getColor(R.color.background));

		Typeface tf = null;

		// Font loading from assets is best effort: if an asset cannot be opened, the exception is
		// swallowed, the chart keeps its default typeface, and tf stays null.
		try {

			tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
			mChart.setValueTypeface(tf);
		} catch (Exception e) {

		}
		try {

			mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),
					"OpenSans-Light.ttf"));
		} catch (Exception e) {

		}
		mChart.setUsePercentValues(false);
		mChart.setCenterText("");
		mChart.setCenterTextSize(22f);
		mChart.setHoleRadius(45f);
		mChart.setTransparentCircleRadius(50f);

		if (tf != null) {

			try {
				mChart.setValueTypeface(tf);
			} catch (Exception e) {

			}
		}
		try {

			mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),
					"OpenSans-Light.ttf"));
		} catch (Exception e) {

		}
		mChart.setColorTemplate(template);
		mChart.setSliceSpace(3);
		// This hole radius of 60 replaces the 45 set earlier, since the later call takes effect.
		mChart.setHoleRadius(60);
		mChart.setDrawYValues(false);
		mChart.setDrawCenterText(true);
		mChart.setDescription("");
		mChart.setDrawHoleEnabled(true);
		mChart.setDrawXValues(false);
		mChart.setTouchEnabled(false);

		mChart.setUsePercentValues(false);

		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawLegend(false);
		mChart.setData(data2);
	}

	 /**
	  * Builds a sample data set with four random values in the range 40 to 100. Its xVals holds
	  * eight labels, the four quarter names followed by entry1 to entry4, while the entries use x
	  * indexes 0 to 3.
	  */
	 protected ChartData generateLessData() {
	
	 ArrayList<Entry> entries = new ArrayList<Entry>();
	 ArrayList<String> xVals = new ArrayList<String>();
	
	 xVals.add("Quarter 1");
	 xVals.add("Quarter 2");
	 xVals.add("Quarter 3");
	 xVals.add("Quarter 4");
	
	 for (int i = 0; i < 4; i++) {
	
	 xVals.add("entry" + (i + 1));
	
	 entries.add(new Entry((float) (Math.random() * 60f) + 40, i));
	 }
	
	 DataSet set = new DataSet(entries, "Quarterly Revenues 2014");
	
	 ChartData data = new ChartData(xVals, set);
	 return data;
	 }

	/**
	 * Builds the toast text by looking up each selected entry's label in mLabels through its x
	 * index. Blank labels, such as the padding slice, are skipped, and the value is appended as
	 * formatted by Preferences.getFormattedCurrency. Several selections are joined with no
	 * separator, and no toast appears if the text is empty.
	 */
	@Override
	public void onValuesSelected(Entry[] values, Highlight[] highlights) {
		StringBuffer val = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (mLabels.get(values[i].getXIndex()).trim().length() != 0) {
				val.append(mLabels.get(values[i].getXIndex())
						+ ": "
						+ Preferences.getFormattedCurrency(getBaseContext(), ""
								+ values[i].getVal()));
			}
		}
		Log.i("PieChart", "Values: " + values);
		Log.i("PieChart", "_______________________");
		Log.i("PieChart", "Highs: " + highlights);
		if (val.toString().length() == 0)
			return;
		Toast.makeText(this.getBaseContext(), val.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onNothingSelected() {
	}
}
