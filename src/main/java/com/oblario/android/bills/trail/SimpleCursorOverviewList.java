/*
 * Builds a three-group expandable list of events (overdue, today, next seven days) from a cursor
 * that is read once in the constructor. The constructor maps category ids to names with one
 * category query and sorts each event into a group by comparing its date with today's. It encodes
 * each event as one tab-separated string, joins a group's strings with line breaks, then splits
 * them into a fixed-size two-dimensional array. All later calls read only arrGroupelements and
 * arrChildelements. getChildView and getChildId parse the tab fields back out by position, and
 * getGroupView shows a no-events label for groups without real items.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.android.bills.trail.db.Category;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCursorOverviewList  extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Holds the group labels in display order; after construction these are the overdue, today and
	 * next_seven_days strings.
	 */
	String[] arrGroupelements;
	/**
	 * Has one row per group, and every row is sized to the largest group's item count. Short
	 * groups end in null slots, and an empty group holds an empty string in its first slot.
	 */
	String[][] arrChildelements;
	Resources resources;
	Cursor cursor;
	int orderType;

	/**
	 * Reads the whole event cursor once, from the first row to the last. Nothing is rebuilt
	 * afterwards, so later changes to the data are not shown.
	 */
	public SimpleCursorOverviewList(Context context, Cursor cursor){
		this.context = context;
		this.cursor=cursor;
		List<String> groupChildren = new ArrayList<String>();
		resources=this.context.getResources();

		HashMap<Long,String> eventCategoryMap = new HashMap<Long, String>();
		//create a hash map for titles of categories. Read the details from db.
		Cursor c = context.getContentResolver().query(Category.CONTENT_URI, CategoryList.PROJECTION, null, null, Category.DEFAULT_SORT_ORDER);
		// Category rows are read with a loop that runs getCount times; if an id appears twice, the
		// name read last wins.
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			long tempId=c.getLong(c.getColumnIndex("_id"));
			String tempTitle = c.getString(c.getColumnIndex(Category.CATERGORY_NAME));
			eventCategoryMap.put(tempId, tempTitle);
			c.moveToNext();
		}
		if(c!=null)
			c.close();

		String item="";
		// Today's year, zero-based month and day are used to build ds, the value every event date
		// is compared against.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int priority=2;
		String title;
		long categoryId;
		String categoryTitle;
		long eventDate;
		int groupItemCount=0;
		int maxChildItemCount=0;
		String date;
		double amount;

		DateSerializer ds = new DateSerializer(year, month, day, 0, 0);
		Map<String, String> groupChildrenMap = new HashMap<String, String>();
		int event_type;
		String description;
		int status;
		String GroupText;
		String overdue =this.resources.getString(R.string.overdue);
		String today =this.resources.getString(R.string.today);
		String next_seven_days =this.resources.getString(R.string.next_seven_days);

		if(cursor.getCount()>0 && cursor.moveToFirst()){ 
			do{

				title= cursor.getString(cursor.getColumnIndex(Event.TITLE));
				categoryId = cursor.getLong(cursor.getColumnIndex(Event.CATERGORY_ID));
				// Events whose category id is not in the map show the no_category string.
				categoryTitle=eventCategoryMap.get(categoryId);
				if (categoryTitle == null) {
					categoryTitle = context.getResources().getString(R.string.no_category);
				}

				eventDate= cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE));
				//logic for deciding the group
				DateSerializer ds2 = new DateSerializer(eventDate); 
				int year2=ds2.getYear();
				int month2=ds2.getMonth();
				int day2=ds2.getDay();

				priority=cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));

				// The month is passed plus one, so the formatter receives a value one above
				// getMonth.
				date = Preferences.getFormattedDate(context, year2,month2+1,day2);
				amount=cursor.getDouble(cursor.getColumnIndex(Event.AMOUNT));
				status= cursor.getInt(cursor.getColumnIndex(Event.STATUS));
				event_type = cursor.getInt(cursor.getColumnIndex(Event.TYPE));

				//if description is null, return empty string
				description = cursor.getString(cursor.getColumnIndex(Event.DESCRIPTION));
				if(description==null){
					description="";
				}

				// An equal serialized date goes to today, and any larger one goes to
				// next_seven_days however far ahead it is; smaller values go to overdue.
				if (ds2.getSerializedDate() >= ds.getSerializedDate()) {
					if (ds2.getSerializedDate() == ds.getSerializedDate()) {
						GroupText=today;
					} else {
						if (ds2.getSerializedDate() > ds.getSerializedDate()){
							GroupText=next_seven_days;
						}
						else {
							GroupText=overdue;
						}
					}
				} 
				else {
					GroupText=overdue;
				}


				// Tab is the field separator in the item string and a line break the item separator,
				// so both inside values are turned into spaces before joining.
				title=title.replace("\t", " ").replace("\n", " ").trim();
				categoryTitle=categoryTitle.replace("\t", " ").replace("\n", " ").trim();
				date=date.replace("\t", " ").trim();
				description= description.replace("\t", " ").replace("\n", " ").trim();

				// The field order is id, title, category, date, amount, event type, status,
				// priority, description. getChildView and getChildId read the fields back by these
				// indexes.
				item=cursor.getLong(cursor.getColumnIndex("_id"))+"\t"+title+"\t"+categoryTitle+"\t"+date+"\t"+amount+"\t"+event_type+"\t"+status+"\t"+priority+"\t"+description;
				// For the first item of a group, the item is stored alone, the length of the run
				// just finished is folded into the maximum, and the count restarts at 1. The
				// maximum is right only when each group's rows arrive together in cursor order.
				if(!groupChildren.contains(GroupText)){
					groupChildren.add(GroupText);
					groupChildrenMap.put(GroupText, item);
					maxChildItemCount=Math.max(groupItemCount, maxChildItemCount);
					groupItemCount=1;
				}
				else{
					if(groupChildrenMap.get(GroupText)!=null){
						// Later items are appended after a line break, so the stored value lists a
						// group's items in cursor order.
						item=groupChildrenMap.get(GroupText)+"\n"+item;
					}
					groupChildrenMap.put(GroupText, item);
					groupItemCount++;
				}

			}while(cursor.moveToNext());
		}
		//get the largest item count
		maxChildItemCount=Math.max(groupItemCount, maxChildItemCount);

		// The labels are rebuilt in a fixed order, so all three groups always appear, even those
		// with no events.
		groupChildren.clear();

		groupChildren.add(overdue);
		groupChildren.add(today);
		groupChildren.add(next_seven_days);

		arrGroupelements = groupChildren.toArray(new String[groupChildren.size()]);
		// Example: 2 overdue, 0 today and 3 upcoming events give a 3 by 3 array. The rows become
		// [a, b, null], then ["", null, null], because splitting an empty string yields one empty
		// element, then [c, d, e]. With no events the size is 0 and every row is empty.
		arrChildelements = new String[arrGroupelements.length][maxChildItemCount];

		int j = 0;
		String tempChild="";
		for (String parent : arrGroupelements) {
			tempChild = groupChildrenMap .get(parent);
			if(tempChild==null){
				tempChild="";
			}

			String[] arrChildItems = tempChild.split("\n");
			for (int i = 0; i < arrChildItems.length; i++) {
				// Items beyond the row size are dropped, so only the first maxChildItemCount
				// entries of a group are kept.
				if(i<arrChildelements[j].length){
					arrChildelements[j][i] = arrChildItems[i];
				}
				else{
					break;
				}
			}           
			j++;

		}

	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This can return null for slots past a group's real items.
		return arrChildelements[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns 0 for null or empty slots, and also when the first field fails to parse, because
		// the exception is caught and only printed.
		long childItemId=0;
		try{
			String temp=arrChildelements[groupPosition][childPosition];
			if(temp!=null && temp!=""){
				String[] arrTemp = temp.split("\t");
				//first element of the array contains the id of the child item
				childItemId=Long.parseLong(arrTemp[0].trim());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return childItemId;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {


		View vi=convertView;

		String childText="";
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_item, null);
		}
		TextView eventTitle=(TextView) vi.findViewById(R.id.item_title);
		TextView eventDescription = (TextView) vi.findViewById(R.id.description);
		TextView amount = (TextView) vi.findViewById(R.id.amount);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TextView priority_color = (TextView) vi.findViewById(R.id.priority_color);

		try{
			childText=arrChildelements[groupPosition][childPosition];
			// Null padding and the empty placeholder both hide the whole row, so a group keeps a
			// fixed child count while showing only its real items.
			if(childText==null || childText.length()==0){
				eventTitle.setVisibility(View.GONE);
				eventDescription.setVisibility(View.GONE);
				amount.setVisibility(View.GONE);
				status.setVisibility(View.GONE);
				priority_color.setVisibility(View.GONE);
				vi.setVisibility(View.GONE);
			}
			else{
				// split drops trailing empty strings, so an empty description leaves only 8
				// fields; this is why index 8 is read only after the length check.
				String[] arr_RowVal = childText.split("\t");
				eventTitle.setText(arr_RowVal[1]);
				String description="";
				if(arr_RowVal.length>8){
					description=arr_RowVal[8];
				}

				eventTitle.setText(arr_RowVal[1]);
				double _amount = 0;

				try{
					// A malformed amount shows as 0 instead of failing the whole row.
					_amount = Double.parseDouble(arr_RowVal[4].trim());
				}catch (Exception ex) {}

				amount.setText(Preferences.getFormattedCurrency(context,_amount+""));		

				String _status = resources.getString(R.string.status_unpaid);
				// A non-numeric status, type or priority field throws here or further down, and
				// the outer handler catches it and hides the row.
				int _status_int = Integer.parseInt(arr_RowVal[6]);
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

				description = "";
				String categorizedDescription = arr_RowVal[2];
				int etype =  Integer.parseInt(arr_RowVal[5]);

				if(etype==Utils.TYPE_PAYABLE){
					description =  resources.getString(R.string.payable);
				}
				else if(etype==Utils.TYPE_RECEIVABLE){
					description =  resources.getString(R.string.receivable);
				}

				// Produces text such as "date | category | Payable".
				description = arr_RowVal [3] +" | " + categorizedDescription + " | " + description;
				eventDescription.setText(description);

				//set color based on the priority of the event		
				int priority =  Integer.parseInt(arr_RowVal[7]);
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
				// Views are reused, so visibility is restored here in case an earlier binding hid
				// them.
				eventTitle.setVisibility(View.VISIBLE);
				eventDescription.setVisibility(View.VISIBLE);
				amount.setVisibility(View.VISIBLE);
				status.setVisibility(View.VISIBLE);
				priority_color.setVisibility(View.VISIBLE);
				vi.setVisibility(View.VISIBLE);
			}

			// Striping follows the child position within its group, so each group starts again
			// with the even drawable.
			if(childPosition%2==0){
				vi.setBackgroundResource(R.drawable.list_selector_even);
			}
			else{
				vi.setBackgroundResource(R.drawable.list_selector_odd);

			}
		}catch(Exception ex){
			eventTitle.setVisibility(View.GONE);
			eventDescription.setVisibility(View.GONE);
			amount.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
			priority_color.setVisibility(View.GONE);
			vi.setVisibility(View.GONE);
		}
		return vi;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns maxChildItemCount for every group, padding slots included.
		return arrChildelements[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's array of child strings, not its label.
		return arrChildelements[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return arrGroupelements.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group reports id 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {


		View vi=convertView;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_header, null);
		}
		TextView itemTitle=(TextView) vi.findViewById(R.id.item_title);
		TextView noEventsText=(TextView) vi.findViewById(R.id.no_bills);
		itemTitle.setText("" + arrGroupelements[groupPosition]);
		String text="";
		//check whether the group has children or not. For groups without children (no events) a label 'No Events' will be diplayed.
		boolean noEvents = true;
		// A group counts as having events only if some slot splits into more than one tab field;
		// the empty placeholder and null slots do not count.
		for(int i=0;i<arrChildelements[groupPosition].length;i++){
			text=arrChildelements[groupPosition][i];
			if(text!=null){
				if(text.split("\t").length>1){
					noEvents=false;
					break;
				}
			}
		}

		if(noEvents){
			RelativeLayout.LayoutParams li = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			li.addRule(RelativeLayout.BELOW, R.id.item_title);
			noEventsText.setLayoutParams(li);
			text = resources.getString(R.string.no_events);
			noEventsText.setText(text);
		}
		else{
			// Zero-size layout params collapse the no-events label when the group has events.
			noEventsText.setLayoutParams(new RelativeLayout.LayoutParams(0,0));	
			noEventsText.setText("");
		}

		// The header colour is chosen by matching the label text against the resource strings the
		// constructor used. After that the group is expanded on every bind, which requires parent
		// to be an ExpandableListView.
		String header = arrGroupelements[groupPosition];		
		//set the header background by group
		if(header.equals(resources.getString(R.string.overdue))){
			itemTitle.setBackgroundResource(R.drawable.red_gradient_bg);
		}
		else if(header.equals(resources.getString(R.string.today))){
			itemTitle.setBackgroundResource(R.drawable.voilet_gradient_bg);
		}
		else if(header.equals(resources.getString(R.string.next_seven_days))){
			itemTitle.setBackgroundResource(R.drawable.blue_gradient_bg);
		}
		else{
			itemTitle.setBackgroundResource(R.drawable.title_gradient_bg);
		}
		((ExpandableListView)parent).expandGroup(groupPosition);
		return vi;
	}

	public String[] getGroupArray(){
		// The internal arrays are returned by reference, so any change a caller makes alters what
		// the adapter shows.
		return arrGroupelements;
	}
	public String[][] getChildArray(){
		return arrChildelements;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
