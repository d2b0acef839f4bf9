/*
 * Renders rows of recurring-event records like the single-event list, but with no date part. For
 * each position getView reads the title, amount, category id, type and priority from the stored
 * cursor. It looks up the category name with its own content query and writes the text and colours
 * into list_item. changeCursor updates both the base adapter's cursor and the copy that getView
 * reads.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.RecursiveEvent;

public class SimpleCursorAdapterRecursiveEventList extends SimpleCursorAdapter {

	private Context context;

	private Cursor cursor;

	Resources resources;
	boolean showDate = false;

	public SimpleCursorAdapterRecursiveEventList(Context context, int layout, Cursor c, String[] from, int[] to) {

		super(context, layout, c, from, to);
		this.context = context;
		this.cursor = c;
		resources = context.getResources();
		this.showDate=showDate;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_item, parent, false);
		}

		TextView eventTitle = (TextView) vi.findViewById(R.id.item_title);
		TextView eventDescription = (TextView) vi.findViewById(R.id.description);
		TextView amount = (TextView) vi.findViewById(R.id.amount);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TextView priority_color = (TextView) vi.findViewById(R.id.priority_color);

		// All rows share this cursor, so it is moved to the row's position before any column is
		// read.
		this.cursor.moveToPosition(position);
		String title = this.cursor.getString(this.cursor.getColumnIndex(RecursiveEvent.TITLE));
		eventTitle.setText(title);
		double _amount = this.cursor.getDouble(this.cursor.getColumnIndex(RecursiveEvent.AMOUNT));
		amount.setText(Preferences.getFormattedCurrency(context,_amount+""));		
		
		long categoryId = this.cursor.getLong(this.cursor.getColumnIndex(RecursiveEvent.CATERGORY_ID));
		String sortOrder = Category.DEFAULT_SORT_ORDER;

		// One query runs for each bound row and selects the category by id, for example "_id=3".
		String whereExpr = "_id=" + categoryId;
		Cursor c = context.getContentResolver().query(Category.CONTENT_URI, CategoryList.PROJECTION, whereExpr, null, sortOrder);
		String categoryTitle = "";
		// An id with no category row falls back to the no_category string.
		if (c.getCount() > 0) {
			c.moveToFirst();
			categoryTitle = c.getString(c.getColumnIndex(Category.CATERGORY_NAME));			
		} else {
			categoryTitle = context.getResources().getString(R.string.no_category);
		}
		if (c != null) {
			c.close();
		}
		int etype =  this.cursor.getInt(this.cursor.getColumnIndex(RecursiveEvent.TYPE));
		// The separator is added first, so a type that matches neither constant leaves text such
		// as "Groceries | ".
		String description = categoryTitle + " | ";
		if(etype==Utils.TYPE_PAYABLE){
			description = description +  resources.getString(R.string.payable);
		}
		else if(etype==Utils.TYPE_RECEIVABLE){
			description = description + resources.getString(R.string.receivable);
		}

		eventDescription.setText(description);


		//set color based on the priority of the event		
		int priority = this.cursor.getInt(this.cursor.getColumnIndex(RecursiveEvent.PRIORITY_ID));
		// Starts at the high colour and is then chosen by level; priorities outside the three
		// known levels end with the normal colour.
		int priority_col = resources.getColor(R.color.priority_high);
		if(priority==Utils.PRIORITY_LEVEL_HIGH){
			priority_col =  resources.getColor(R.color.priority_high);
		}
		else if(priority==Utils.PRIORITY_LEVEL_NORMAL){
			priority_col =  resources.getColor(R.color.priority_normal);
		}
		else if(priority==Utils.PRIORITY_LEVEL_LOW){
			priority_col =  resources.getColor(R.color.priority_low);    			
		} 
		else{
			priority_col =  resources.getColor(R.color.priority_normal);
		}

		priority_color.setBackgroundColor(priority_col);
		priority_color.setText(" ");

		// Even positions get the even selector and odd positions the odd one, so the list is
		// striped.
		if (position % 2 == 0) {
			vi.setBackgroundResource(R.drawable.list_selector_even);
		} else {
			vi.setBackgroundResource(R.drawable.list_selector_odd);
		}
		// The tag holds the title, so code that holds the view can read it without the cursor.
		vi.setTag(title);
		return vi;
	}

	@Override
	public void changeCursor(Cursor cursor) {

		super.changeCursor(cursor);
		this.cursor = cursor;
	}

}
