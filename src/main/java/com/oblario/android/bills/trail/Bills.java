package com.oblario.android.bills.trail;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The bills in three tabs: Calendar, List and More. date, month (0-based) and year hold the day
 * chosen in one tab, so that the other opens on it; -1 until a day is chosen.
 */
public class Bills extends TabActivity
{
	public static int date = -1;
	public static int month = -1;
	public static int year = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(getString(R.string.calendar))
				.setContent(new Intent(this, CalendarStyle.class)));
		tabHost.addTab(tabHost.newTabSpec("list").setIndicator(getString(R.string.list))
				.setContent(new Intent(this, ListStyle.class)));
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator(getString(R.string.more))
				.setContent(new Intent(this, More.class)));
	}
}
