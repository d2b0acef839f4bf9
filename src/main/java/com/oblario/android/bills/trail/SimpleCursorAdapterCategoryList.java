/*
 * Binds each category cursor row to the shared list_item layout by hand. getView reuses or
 * inflates a row view, moves the stored cursor to the row's position, copies the name and
 * description columns into the two text views, and alternates row backgrounds.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.oblario.android.bills.trail.db.Category;

/**
 * Creates and inflates the proper layout for the category list
 */
public class SimpleCursorAdapterCategoryList extends SimpleCursorAdapter {

	private Context context;
	/**
	 * getView reads from this copy of the adapter's cursor, so changeCursor must update it;
	 * otherwise rows would keep reading the replaced cursor.
	 */
	private Cursor cursor;
	public SimpleCursorAdapterCategoryList(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.context = context;
		this.cursor=c;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_item, parent, false);
		}
		TextView categoryTitle=(TextView) vi.findViewById(R.id.item_title);
		TextView categoryDescription = (TextView) vi.findViewById(R.id.description);
		// All rows share this one cursor, so it is repositioned on every call before any column is
		// read.
		this.cursor.moveToPosition(position);
		categoryTitle.setText(this.cursor.getString(this.cursor.getColumnIndex(Category.CATERGORY_NAME)));
		categoryDescription.setText(this.cursor.getString(this.cursor.getColumnIndex(Category.CATERGORY_DESCRIPTION)));

		// Position 0 gets the even drawable, 1 the odd one, 2 the even one again, so the rows are
		// striped.
		if(position%2==0){
			vi.setBackgroundResource(R.drawable.list_selector_even);
		}
		else{
			vi.setBackgroundResource(R.drawable.list_selector_odd);

		}

		return vi;
	}
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		this.cursor=cursor;
	}


}
