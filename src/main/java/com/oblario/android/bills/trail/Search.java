/*
 * Searches bill titles for the typed text when the button is pressed and lists the matches oldest
 * first. A tap opens the bill in AddEvent for editing.
 */
package com.oblario.android.bills.trail;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.Event;

/**
 * Finds the bills whose title contains the text typed.
 */
public class Search extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				search();
			}
		});
	}

	void search()
	{
		String text = ((EditText) findViewById(R.id.search_text)).getText().toString().trim();
		// Blank input only shows a toast and keeps the previous results.
		if (text.length() == 0) {
			Toast.makeText(this, R.string.enter_search_text, Toast.LENGTH_SHORT).show();
			return;
		}
		((TextView) findViewById(android.R.id.empty)).setText(R.string.no_match);
		// The text is passed as an argument inside % wildcards, so it matches anywhere in the
		// title. A % or _ typed by the user also acts as a wildcard.
		Cursor c = managedQuery(Event.CONTENT_URI, CalendarStyle.PROJECTION, Event.TITLE + " LIKE ?", new String[] { "%" + text + "%" }, Event.EVENT_DATE + " ASC");
		setListAdapter(new SimpleCursorAdapterEventList(this, R.layout.list_item, c, true, new String[] { Event.TITLE }, new int[] { R.id.item_title }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// AddEvent expects the id as text in "_id".
		startActivity(new Intent(this, AddEvent.class).putExtra("_id", "" + id));
	}
}
