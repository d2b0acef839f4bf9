/*
 * Re-arms the daily reminder alarm from the preference hour and minute on each broadcast,
 * cancelling the pending alarm before setting it again.
 */
package com.oblario.android.bills.trail.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblario.android.bills.trail.Preferences;

  public class StartAlarmOnBoot extends BroadcastReceiver{
	    @Override
	    public void onReceive(Context context, Intent intent){
	    	int AlarmHour= Preferences.getAlarmHours(context);
	    	int AlarmMin= Preferences.getAlarmMinutes(context);
	     AlarmScheduler.SetAlarm(context, false, AlarmHour, AlarmMin);
	     AlarmScheduler.SetAlarm(context, true, AlarmHour, AlarmMin);
	    }}
