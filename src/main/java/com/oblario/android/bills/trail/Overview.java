package com.oblario.android.bills.trail;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

/**
 * The unpaid bills overdue, due today and due in the next seven days.
 */
public class Overview extends ExpandableListActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		// Rows sorted by date, up to the end of the seventh day after today.
		DateSerializer today = new DateSerializer();
		long end = new DateSerializer(today.getYear(), today.getMonth(), today.getDay() + 8, 0, 0).getSerializedDate();
		Cursor c = getContentResolver().query(Event.CONTENT_URI, CalendarStyle.PROJECTION, Event.STATUS + " = ? AND " + Event.EVENT_DATE + " < ?",
				new String[] { "" + Utils.TASK_STATE_UNPAID, "" + end }, Event.EVENT_DATE + " ASC");
		setListAdapter(new SimpleCursorOverviewList(this, c));
		c.close();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		if (id == 0)
			return false;
		startActivity(new Intent(this, AddEvent.class).putExtra("_id", "" + id));
		return true;
	}
}
