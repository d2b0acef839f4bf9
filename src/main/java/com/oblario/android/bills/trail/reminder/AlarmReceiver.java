package com.oblario.android.bills.trail.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm that AlarmScheduler.SetAlarm sets and shows today's reminders.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent scheduled = new Intent(context, ScheduledActivity.class);
		scheduled.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(scheduled);
	}
}
