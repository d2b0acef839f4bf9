/*
 * Draws a bar chart and a matching list from the "chart_data" string list. Each string carries a
 * label and an amount. onCreate parses the entries into chart entries, CategoryData rows and a
 * running sum, then passes the rows and the sum to CategoryStatsAdapter for percentages. mLabels
 * keeps the labels by x index, so onValuesSelected can name a tapped bar in a toast.
 */
package com.oblario.android.bills.trail.stats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;
import com.oblario.android.bills.trail.Utils;
import com.oblario.android.bills.trail.db.Event;

import java.util.ArrayList;

public class BarChartActivity extends Activity implements OnChartValueSelectedListener {

	private BarChart mChart;
	ListView listView;
	TextView chartTitle;
	ArrayList<String> mLabels;
	CategorySeries chartData;
	TextView chartDescription;
	TextView chartDetails;
	private CategoryStatsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		final String title = intent.getStringExtra("title");
		if (intent.getData() == null)
			intent.setData(Event.CONTENT_URI);
		// finish() does not stop onCreate, so the parsing below checks for the extra again before
		// reading it.
		if (!intent.hasExtra("chart_data"))
			finish();

		setContentView(R.layout.frag_simple_bar);
		listView = (ListView) findViewById(R.id.listview);
		chartTitle = (TextView) findViewById(R.id.txt_heading);
		listView.setVisibility(View.INVISIBLE);
		chartTitle.setVisibility(View.GONE);

		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<CategoryData> chartdata = new ArrayList<CategoryData>();
		mLabels = new ArrayList<String>();
        double sum = 0;
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		ColorTemplate template = new ColorTemplate();
		int size = 0;
		if (intent.hasExtra("chart_data")) {
			ArrayList<String> data = intent.getStringArrayListExtra("chart_data");
			for (int i = 0; i < data.size(); i++) {
				// Each entry is "label\namount". For example, "Rent\n 1200.5" gives the label
				// "Rent", the amount 1200.5 and the CategoryData id i+1. A missing second line
				// throws ArrayIndexOutOfBoundsException, and a non-numeric amount throws
				// NumberFormatException.
				String lines[] = data.get(i).split("\n");
				double amount= Double.parseDouble(lines[1].trim());
				lines[0] = lines[0].replace("'", "\'");
				xValues.add(lines[0]);
				mLabels.add(lines[0]);
				// The x index i keeps the entry aligned with the same position in xValues and
				// mLabels.
				yVals.add(new Entry(Float.parseFloat(""+amount), i));
				chartdata.add(new CategoryData(i+1, lines[0], Color.GREEN,
						amount));
				sum+=amount;
			}
			size = data.size();
		} else
			finish();

		// A single bar gets an empty label and a zero entry at index 1, which raises size to 2.
		// chartdata and sum are not padded, so the list still shows one row.
		if (xValues.size() == 1) {
			xValues.add("");
			mLabels.add("");
			yVals.add(new Entry(0, 1));
			size++;
		}
		// The color count includes the padding slot.
		template.addDataSetColors(Utils.getColor(size));
	
		chartData = new CategorySeries(sum, chartdata);
		
			adapter = new CategoryStatsAdapter(this,0,0, chartData.items);
            // The adapter divides each row's amount by this sum to get its percentage.
            adapter.setSum(chartData.sum);
            listView.setVisibility(View.VISIBLE );
            listView.setAdapter(adapter );  
            listView.setEmptyView(findViewById(R.id.no_data));
			listView.setVisibility(View.VISIBLE);

		mChart = (BarChart) findViewById(R.id.chart1);

		mChart.setBackgroundColor(getResources().getColor(
				R.color.background));

		mChart.setColorTemplate(template);

		mChart.setDescription("");
		mChart.getYLabels().setPosition(YLabels.YLabelPosition.LEFT);
		mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);

		DataSet setComp1 = new DataSet(yVals, "DataSet");

		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(setComp1);

		ChartData data = new ChartData(xValues, dataSets);
		mChart.setData(data);

		mChart.setOnChartValueSelectedListener(this);

		mChart.setDrawYValues(false);
		// X labels are hidden, so bar names appear only in the list and in the selection toast.
		mChart.setDrawXLabels(false);
		mChart.setDrawYLabels(true);

		mChart.set3DEnabled(false);
		mChart.setDrawLegend(false);

		mChart.setMaxVisibleValueCount(60);
		mChart.setValueDigits(2);
		mChart.setYLabelCount(5);

		mChart.setPinchZoom(false);
		mChart.setUnit(Preferences.getCurrencySymbol(getBaseContext()));
	}

	/**
	 * Joins a "label: amount" piece for each selected entry, looked up in mLabels by x index, with
	 * no separator, and shows the result in a short toast. The padding bar shows an empty label
	 * with 0.
	 */
	@Override
	public void onValuesSelected(Entry[] values, Highlight[] high) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {

			buffer.append(mLabels.get(values[i].getXIndex())
					+ ": "
					+ Preferences.getFormattedCurrency(getBaseContext(), ""
							+ values[i].getVal()));
		}

		Log.i("PieChart", "Values: " + values);
		Log.i("PieChart", "_______________________");
		Log.i("PieChart", "Highs: " + high);
		Toast.makeText(getBaseContext(), buffer.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onNothingSelected() {

	}

}
