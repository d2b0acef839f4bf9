/*
 * Turns two parallel lists of resource ids, titles and images, into text views with a compound
 * drawable. The count comes from titles, so images needs at least as many entries. Subclasses
 * change where the image sits by overriding placeImage, which getView calls last.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Home-screen grid: each entry's image above its title (parallel lists of resource ids).
 */
public class GridListAdapter extends BaseAdapter
{
	protected final Context context;
	private final List<Integer> titles;
	private final List<Integer> images;

	public GridListAdapter(Context context, List<Integer> titles, List<Integer> images)
	{
		this.context = context;
		this.titles = titles;
		this.images = images;
	}

	public int getCount()
	{
		return titles.size();
	}

	public Object getItem(int position)
	{
		return titles.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reused views are set up again in full, since they may come from another position.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setText(titles.get(position));
		view.setTextColor(context.getResources().getColor(R.color.text));
		view.setGravity(Gravity.CENTER);
		view.setPadding(12, 12, 12, 12);
		view.setCompoundDrawablePadding(8);
		placeImage(view, images.get(position));
		return view;
	}

	/**
	 * Puts the image above the text.
	 */
	protected void placeImage(TextView view, int image)
	{
		view.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
	}
}
