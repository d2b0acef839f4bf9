/*
 * Renders each event row of a list. For each position getView reads the title, amount, status,
 * category id, type, priority and optionally the date from the stored cursor. It looks up the
 * category name with a separate content query, then fills the list_item views with text, colours
 * and an alternating background. The showDate flag, fixed at construction, decides whether the
 * description line starts with the formatted event date. changeCursor replaces both the base
 * adapter's cursor and the copy that getView reads.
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
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

public class SimpleCursorAdapterEventList extends SimpleCursorAdapter {

	private Context context;

	private Cursor cursor;

	Resources resources;
	/**
	 * When true, getView puts the event date followed by " | " in front of the description.
	 */
	boolean showDate = false;

	public SimpleCursorAdapterEventList(Context context, int layout, Cursor c, boolean showDate, String[] from, int[] to) {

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

		// Every row shares this cursor, so it is moved to the row's position before any column is
		// read.
		this.cursor.moveToPosition(position);
		String title = this.cursor.getString(this.cursor.getColumnIndex(Event.TITLE));
		eventTitle.setText(title);
		double _amount = this.cursor.getDouble(this.cursor.getColumnIndex(Event.AMOUNT));
		// The double becomes text by string concatenation before it is formatted; for example,
		// 12.5 becomes "12.5".
		String formattedAmount =Preferences.getFormattedCurrency(context, _amount+"");		
		amount.setText(formattedAmount);
		
		String description="";
		// Any status value other than the two known states keeps the unpaid label and colour set
		// here.
		String _status = resources.getString(R.string.status_unpaid);
		int _status_int = this.cursor.getInt(this.cursor.getColumnIndex(Event.STATUS));
		int color =resources.getColor(R.color.unpaid);
		if(_status_int==Utils.TASK_STATE_UNPAID){
			_status =  resources.getString(R.string.status_unpaid);
			color = resources.getColor(R.color.unpaid);
		}
		else if(_status_int==Utils.TASK_STATE_PAID){
			_status =  resources.getString(R.string.status_paid);
			color = resources.getColor(R.color.paid);
		}
		status.setTextColor(color);
		status.setText(_status);

		long categoryId = this.cursor.getLong(this.cursor.getColumnIndex(Event.CATERGORY_ID));
		String sortOrder = Category.DEFAULT_SORT_ORDER;

		// The selection is built from the numeric id; for example, categoryId 7 gives "_id=7".
		// This query runs once for every row that is bound.
		String whereExpr = "_id=" + categoryId;
		Cursor c = context.getContentResolver().query(Category.CONTENT_URI, CategoryList.PROJECTION, whereExpr, null, sortOrder);
		String categoryTitle = "";
		// When no category matches, the row shows the no_category string instead of a name.
		if (c.getCount() > 0) {
			c.moveToFirst();
			categoryTitle = c.getString(c.getColumnIndex(Category.CATERGORY_NAME));			
		} else {
			categoryTitle = context.getResources().getString(R.string.no_category);
		}
		if (c != null) {
			c.close();
		}

		String date ="";
		if(showDate){
			DateSerializer ds = new DateSerializer(this.cursor.getLong(this.cursor.getColumnIndex(Event.EVENT_DATE)));
			int year = ds.getYear();
			int month = ds.getMonth();
			int day = ds.getDay();
			// The month from getMonth is passed plus one, so the formatter gets a value one above
			// what DateSerializer reports.
			date = Preferences.getFormattedDate(context, year, month+1, day) + " | ";
		}
		
		String categorizedDescription = categoryTitle;
		int etype =  this.cursor.getInt(this.cursor.getColumnIndex(Event.TYPE));
		// A type that matches neither constant leaves the type part empty, so the line ends in
		// "category | ".
		if(etype==Utils.TYPE_PAYABLE){
			description =  resources.getString(R.string.payable);
		}
		else if(etype==Utils.TYPE_RECEIVABLE){
			description =  resources.getString(R.string.receivable);
		}

		// The final text has the shape "[date | ]category | type", for example "Rent | Payable"
		// when showDate is false.
		description = categorizedDescription + " | " + description;
		eventDescription.setText(date + description);


		//set color based on the priority of the event		
		int priority = this.cursor.getInt(this.cursor.getColumnIndex(Event.PRIORITY_ID));
		// Starts at the high colour and is then chosen by level; any value outside the three
		// levels ends with the normal colour.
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

		if (position % 2 == 0) {
			vi.setBackgroundResource(R.drawable.list_selector_even);
		} else {
			vi.setBackgroundResource(R.drawable.list_selector_odd);
		}
		// The row view carries the event title as its tag, so code that holds the view can read
		// the title without the cursor.
		vi.setTag(title);
		return vi;
	}

	@Override
	public void changeCursor(Cursor cursor) {

		super.changeCursor(cursor);
		this.cursor = cursor;
	}

}
