/*
 * Builds a popup list. The constructor wraps a LinearLayout in a focusable PopupWindow, each
 * addActionItem appends a text row, and show drops the window below an anchor view. Clicking a row
 * calls the current item listener with the row's position and action id, then dismisses the
 * window, and the dismissal fires any dismiss listener.
 */
package com.oblario.android.bills.trail.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup list of ActionItems shown under an anchor view.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout list;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;

	/** orientation is LinearLayout's: 0 horizontal, 1 vertical. */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(orientation);
		list.setBackgroundColor(Color.WHITE);
		window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem item) {
		// Read before the add, so pos is both the item's index in items and the row's child index:
		// the third item added gets pos 2.
		final int pos = items.size();
		items.add(item);
		TextView row = new TextView(context);
		row.setText(item.getTitle());
		row.setTextSize(18);
		row.setTextColor(Color.BLACK);
		row.setPadding(20, 14, 20, 14);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read at click time, so a listener set after the rows were added still gets the
				// click; with no listener, the row only closes the popup.
				if (itemClickListener != null)
					itemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
				window.dismiss();
			}
		});
		list.addView(row);
	}

	public ActionItem getActionItem(int index) {
		return items.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		// Replaces any earlier dismiss listener. listener must not be null, because onDismiss
		// calls it without a check.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
