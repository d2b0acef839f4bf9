/*
 * Holds one popup row's title and the action id that QuickAction hands back when that row is
 * clicked.
 */
package com.oblario.android.bills.trail.popup;

/**
 * One entry of a QuickAction.
 */
public class ActionItem {
	private final int actionId;
	private final String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
