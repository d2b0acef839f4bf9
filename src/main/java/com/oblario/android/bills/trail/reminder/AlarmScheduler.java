package com.oblario.android.bills.trail.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblario.android.bills.trail.Preferences;

import java.util.Calendar;

/**
 * Activity with no screen of its own: it rebuilds the daily alarm from the stored hour and minute,
 * then closes at once.
 */
public class AlarmScheduler extends Activity{
	 public static final String AUTOMATIC_SCHEDULE_KEY = "scheduler";
	int AlarmHour;
	int AlarmMin;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{//Reschedules the daily alarm from the stored preferences and closes right away
		super.onCreate(savedInstanceState);
		AlarmHour= Preferences.getAlarmHours(getBaseContext());
		AlarmMin= Preferences.getAlarmMinutes(getBaseContext());
		// Cancelling before setting means the alarm is always recreated from the current
		// preference values.
		SetAlarm(this, false, AlarmHour, AlarmMin);
		SetAlarm(this, true, AlarmHour, AlarmMin);
		finish();
	}
	/**
	 * set=true schedules a daily broadcast to AlarmReceiver at AlarmHour:AlarmMin, and set=false
	 * cancels it. Both branches use request code 0 and the same Intent, so they refer to the same
	 * PendingIntent.
	 */
	public static void SetAlarm(Context context, boolean set, int AlarmHour, int AlarmMin)
	{
	      Context ctx = context.getApplicationContext();
	      if(set)
	      {
	        Intent i = new Intent(ctx, AlarmReceiver.class);
	        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_IMMUTABLE);
	       
	       //NextDay holds the current time; c is moved to the next day when the hour and minutes have already passed
	        Calendar NextDay = Calendar.getInstance(); 
	        Calendar c = Calendar.getInstance(); 
	        //Always reset the seconds and millisecond to 0 to avoid the time to get beyond when the actual time
	        NextDay.set(Calendar.SECOND, 0);
	        NextDay.set(Calendar.MILLISECOND, 0);
	        c.set(Calendar.SECOND, 0);
	        c.set(Calendar.MILLISECOND, 0);
	        c.set(Calendar.HOUR_OF_DAY, AlarmHour);
	        c.set(Calendar.MINUTE, AlarmMin);
	       // Because seconds are zeroed on both times, a time equal to now also moves to the next
	       // day. For example, at 09:30:45 with an alarm of 09:30, the first alarm fires tomorrow
	       // at 09:30.
	       if (c.getTimeInMillis()<=NextDay.getTimeInMillis())
	       {c.add(Calendar.HOUR, 24);}
	       //The alarm will go off with a one day interval.
	        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 24*60*60*1000, pi); 
	        
	      }
	      else
	      {
	        Intent i = new Intent(ctx, AlarmReceiver.class);
	        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
	        am.cancel(pi);
	        // Cancelling the PendingIntent too means the next getBroadcast builds a fresh one.
	        pi.cancel();
	      }
	    }

}
