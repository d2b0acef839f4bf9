/*
 * Lists the templates in their default sort order, with an add button. A tap or the context menu's
 * edit opens AddEvent in template mode, and delete removes the row. RecursiveList extends this
 * screen: it hides the add button and the context menu and uses a tap to start a bill from the
 * template.
 */
package com.oblario.android.bills.trail;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.RecursiveEvent;

/**
 * The bill templates: add, edit (tap or context menu) and delete.
 */
public class Templates extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(android.R.id.empty)).setText(R.string.no_templates);
		Button add = (Button) findViewById(R.id.add_item);
		add.setText(R.string.add_template);
		add.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Template mode without "_id", so AddEvent inserts a new template.
				startActivity(new Intent(Templates.this, AddEvent.class).putExtra(AddEvent.TEMPLATE, true));
			}
		});

		// A null projection reads every column.
		Cursor c = managedQuery(RecursiveEvent.CONTENT_URI, null, null, null, RecursiveEvent.DEFAULT_SORT_ORDER);
		setListAdapter(new SimpleCursorAdapterRecursiveEventList(this, R.layout.list_item, c, new String[] { RecursiveEvent.TITLE }, new int[] { R.id.item_title }));
		registerForContextMenu(getListView());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		edit(id);
	}

	void edit(long id)
	{
		// The id goes as text, since AddEvent parses it with Long.parseLong.
		startActivity(new Intent(this, AddEvent.class).putExtra(AddEvent.TEMPLATE, true).putExtra("_id", "" + id));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		getMenuInflater().inflate(R.menu.list_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The row's id comes from the context-menu info of the long-pressed item.
		long id = ((AdapterContextMenuInfo) item.getMenuInfo()).id;
		if (item.getItemId() == R.id.context_edit)
			edit(id);
		else if (item.getItemId() == R.id.context_delete)
			getContentResolver().delete(ContentUris.withAppendedId(RecursiveEvent.CONTENT_URI, id), null, null);
		else
			return super.onContextItemSelected(item);
		return true;
	}
}
