/*
 * Lists the categories not marked deleted, with an add button, tap-to-edit and a context menu for
 * edit and delete. edit opens one dialog for both adding (id 0) and editing, and writes through
 * the content resolver; the list cursor comes from managedQuery, so it follows the activity's
 * lifecycle. getCategoryNames reads every category, deleted ones too, so other screens can still
 * name the category of an older bill.
 */
package com.oblario.android.bills.trail;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DateSerializer;

import java.util.HashMap;

/**
 * The categories not deleted. Deleting one only marks it, so bills keep its name.
 */
public class CategoryList extends ListActivity
{
	/**
	 * Column order is relied on: getCategoryNames and edit read index 0 as the id, 1 as the name
	 * and 2 as the description.
	 */
	public static final String[] PROJECTION = new String[] { Category._ID, Category.CATERGORY_NAME, Category.CATERGORY_DESCRIPTION };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(android.R.id.empty)).setText(R.string.no_categories);
		Button add = (Button) findViewById(R.id.add_item);
		add.setText(R.string.add_category);
		add.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				edit(0);
			}
		});

		// Only rows with IS_DELETED 0 are listed; marked rows stay in the table.
		Cursor c = managedQuery(Category.CONTENT_URI, PROJECTION, Category.IS_DELETED + " = 0", null, Category.DEFAULT_SORT_ORDER);
		setListAdapter(new SimpleCursorAdapterCategoryList(this, R.layout.list_item, c, new String[] { Category.CATERGORY_NAME }, new int[] { R.id.item_title }));
		registerForContextMenu(getListView());
	}

	/** Every category's name by id, deleted ones included. */
	public static HashMap<Long, String> getCategoryNames(Context context)
	{
		HashMap<Long, String> names = new HashMap<Long, String>();
		// No selection, so marked-deleted rows are included; an id with no row is simply absent
		// from the map.
		Cursor c = context.getContentResolver().query(Category.CONTENT_URI, PROJECTION, null, null, null);
		while (c.moveToNext())
			names.put(c.getLong(0), c.getString(1));
		c.close();
		return names;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		edit(id);
	}

	/**
	 * Asks for the name and description of a new category (id 0) or of the given one.
	 */
	void edit(final long id)
	{
		View form = getLayoutInflater().inflate(R.layout.category_dialog, null);
		final EditText name = (EditText) form.findViewById(R.id.category_name);
		final EditText description = (EditText) form.findViewById(R.id.description);
		// Built even for id 0, but only queried and updated when id is not 0.
		final Uri uri = ContentUris.withAppendedId(Category.CONTENT_URI, id);
		if (id != 0) {
			Cursor c = getContentResolver().query(uri, PROJECTION, null, null, null);
			// If no row matches, the form stays empty and saving still goes to update.
			if (c.moveToFirst()) {
				name.setText(c.getString(1));
				description.setText(c.getString(2));
			}
			c.close();
		}
		new AlertDialog.Builder(this).setTitle(id == 0 ? R.string.add_category : R.string.edit).setView(form)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						String text = name.getText().toString().trim();
						// A blank or whitespace-only name is refused with a toast, and nothing is
						// written.
						if (text.length() == 0) {
							Toast.makeText(CategoryList.this, R.string.invalid_name, Toast.LENGTH_SHORT).show();
							return;
						}
						ContentValues values = new ContentValues();
						values.put(Category.CATERGORY_NAME, text);
						values.put(Category.CATERGORY_DESCRIPTION, description.getText().toString());
						// New rows also get the not-deleted flag and a creation date; edits leave
						// both as they were.
						if (id == 0) {
							values.put(Category.IS_DELETED, 0);
							values.put(Category.CREATED_DATE, new DateSerializer().getSerializedDate());
							getContentResolver().insert(Category.CONTENT_URI, values);
						} else
							getContentResolver().update(uri, values, null, null);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		getMenuInflater().inflate(R.menu.list_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		long id = ((AdapterContextMenuInfo) item.getMenuInfo()).id;
		if (item.getItemId() == R.id.context_edit)
			edit(id);
		else if (item.getItemId() == R.id.context_delete) {
			// Only the flag changes, so getCategoryNames still finds the name for bills that use
			// this category.
			ContentValues values = new ContentValues();
			values.put(Category.IS_DELETED, 1);
			getContentResolver().update(ContentUris.withAppendedId(Category.CONTENT_URI, id), values, null, null);
		} else
			return super.onContextItemSelected(item);
		return true;
	}
}
