/*
 * Reuses GridListAdapter's views but puts each image to the left of its title, one row per entry.
 */
package com.oblario.android.bills.trail;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

/**
 * More's rows: each entry's image left of its title.
 */
public class MoreListAdapter extends GridListAdapter
{
	public MoreListAdapter(Context context, List<Integer> titles, List<Integer> images)
	{
		super(context, titles, images);
	}

	@Override
	protected void placeImage(TextView view, int image)
	{
		// Runs after getView sets CENTER, so this gravity replaces it.
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
	}
}
