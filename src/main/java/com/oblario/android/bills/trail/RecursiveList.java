package com.oblario.android.bills.trail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblario.android.bills.trail.add.AddEvent;

/**
 * The templates for the day in the "date" extra: a tap starts a new bill on that day from the
 * template.
 */
public class RecursiveList extends Templates
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		findViewById(R.id.add_item).setVisibility(View.GONE);
		unregisterForContextMenu(getListView());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		startActivity(new Intent(this, AddEvent.class).putExtra("date", getIntent().getStringExtra("date")).putExtra(AddEvent.TEMPLATE_ID, "" + id));
		finish();
	}
}
