/*
 * Hosts Pie and Bar tabs whose content activities are the WebView chart activities from this
 * package, each given the received "chart_data" list and an empty title. onCreate stops with
 * finish and return when the list is missing. Otherwise it puts the intent title in the header,
 * hides the add and recursive buttons, and turns the style button into a back button only when
 * Preferences.getIsShownBackButton returns true.
 */
package com.oblario.android.bills.trail.stats.copy;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;
import com.oblario.android.bills.trail.db.Event;

import java.util.ArrayList;

public class ShowChart extends TabActivity {
	TabHost tabHost;

	/**
	 * The suppression covers the deprecated TabActivity and TabHost APIs used below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.charts_tab);
		Intent intent = this.getIntent();
		// A missing data URI is filled with the event content URI before the extras are read.
		if (intent.getData() == null) {
			intent.setData(Event.CONTENT_URI);
		}
		String tempTitle = intent.getStringExtra("title");
		if (!intent.hasExtra("chart_data")) {
			finish();
			return;
		}
		ArrayList<String> intentList = intent.getStringArrayListExtra("chart_data");
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(tempTitle);
		Button addBtn =  (Button) this.findViewById(R.id.recursive_icon);
		Button add =  (Button) this.findViewById(R.id.add);
		add.setVisibility(View.GONE);
		addBtn.setVisibility(View.GONE);
		Button style = (Button) this.findViewById(R.id.style);
		// The button is first made visible, then either given the back drawable and a finish
		// listener or hidden again, depending on the preference.
		style.setVisibility(View.VISIBLE);
		if (Preferences.getIsShownBackButton(getBaseContext())) {
			style.setBackgroundResource(R.drawable.back);
			style.setVisibility(View.VISIBLE);
			style.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			style.setVisibility(View.GONE);
		}
		this.getResources();
				tabHost = this.getTabHost(); // The activity TabHost
				TabHost.TabSpec spec; // TabSpec of the pie tab
				TabHost.TabSpec barSpec; // TabSpec of the bar tab
				Intent intent1; // Reusable Intent for each tab
				
				// Each tab needs its own inflated indicator because a view can have only one
				// parent.
				View tabview = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.custom_tab, null);
				TextView titleTextView = (TextView) tabview.findViewById(R.id.title);
				
				
				
				View graphtabview = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.custom_tab, null);
				TextView graphTitleTextView = (TextView) graphtabview.findViewById(R.id.title);
				// PieChartActivity and BarChartActivity resolve to the classes in this copy
				// package, which render through WebView templates.
				intent1 = new Intent().setClass(this, PieChartActivity.class);
				intent1.putStringArrayListExtra("chart_data", intentList);
				intent1.putExtra("title", "");
				spec = tabHost
						.newTabSpec("Pie")
						.setIndicator(tabview)
						.setContent(intent1);
				titleTextView.setText("Pie");

				// Do the same for the other tabs
				intent1 = new Intent().setClass(this, BarChartActivity.class);
				intent1.putStringArrayListExtra("chart_data", intentList);
				intent1.putExtra("title", "");
				barSpec = tabHost
						.newTabSpec("Bar")
						.setIndicator(graphtabview)
						.setContent(intent1);
				graphTitleTextView.setText("Bar");
				// Pie is added first, so it is the tab at index 0.
				tabHost.addTab(spec);
				
				tabHost.addTab(barSpec);
				TabWidget tabWidget = tabHost.getTabWidget();
				// The background is applied after both addTab calls so that the loop reaches both
				// indicator views.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_indicator_ab_example);
				}
				
	}
	
}
