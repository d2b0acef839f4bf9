/*
 * Shows a dialog listing each reminder due today, unless its remind-before or status column equals
 * 1, and plays a sound and/or vibration chosen in preferences. onCreate queries the rows for the
 * current day, builds one text line per row, fills the dialog and wires two buttons, or finishes
 * when nothing matches. The sound helpers use the context field set in onCreate. Each onPause
 * cancels and re-sets the daily alarm through AlarmScheduler.SetAlarm, then refreshes the widgets.
 */
package com.oblario.android.bills.trail.reminder;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.oblario.android.bills.trail.CalendarStyle;
import com.oblario.android.bills.trail.Main;
import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;
import com.oblario.android.bills.trail.Utils;
import com.oblario.android.bills.trail.WidgetProvider;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import java.util.Calendar;

public class ScheduledActivity extends Activity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// From API 11, setFinishOnTouchOutside(false) stops a touch outside this dialog-style
		// window from closing it; older versions instead clear the flag that delivers outside
		// touches to the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			super.setFinishOnTouchOutside(false);

		} else

			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which throws if content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		setContentView(R.layout.dialog);
		Intent intent = getIntent();
		if (intent.getData() == null)
			intent.setData(Event.CONTENT_URI);
		DateSerializer rightNow = new DateSerializer();
		Calendar cal = Calendar.getInstance();
		cal.set(rightNow.getYear(), rightNow.getMonth(), rightNow.getDay());
		// Both bounds fall on the current day, at 00:00 and 23:59, so the query covers exactly
		// today.
		DateSerializer today = new DateSerializer(rightNow.getYear(),
				rightNow.getMonth(), rightNow.getDay(), 0, 0);
		DateSerializer tomorrow = new DateSerializer(rightNow.getYear(),
				rightNow.getMonth(), rightNow.getDay(), 23, 59);

		// Dates are compared in their serialized form, so the range works only if
		// getSerializedDate orders the same way as time does.
		String where = Event.REMINDER_DATE + " >= "
				+ today.getSerializedDate() + " AND " + Event.REMINDER_DATE
				+ " <= " + tomorrow.getSerializedDate() + " AND "
				+ Event.REMIND_BEFORE + " != 1 AND " + Event.STATUS + " != 1";
		int soundType = Preferences.getReminderSound(context);

		Cursor cursor = this.managedQuery(Event.CONTENT_URI, CalendarStyle.PROJECTION, where, null,
				Event.DEFAULT_SORT_ORDER);
		int size = cursor.getCount();
		String message = "";
		if (size > 0) {
			String title;
			double amount;
			cursor.moveToFirst();
			// Adds one line per row, ending in a newline: "Receive <amount> from <title>" for
			// TYPE_RECEIVABLE, otherwise "Pay <amount> to <title>". The amount is formatted from
			// its string form, so 1200 goes in as "1200.0".
			for (int i = 0; i < cursor.getCount(); i++) {
				title = cursor.getString(cursor.getColumnIndex(Event.TITLE));
				amount = cursor.getDouble(cursor.getColumnIndex(Event.AMOUNT));
				String formatted = Preferences.getFormattedCurrency(context, ""
						+ amount);
				if (cursor.getInt(cursor.getColumnIndex(Event.TYPE)) == Utils.TYPE_RECEIVABLE)
					message += "Receive " + formatted + " from " + title
							+ "\n";
				else
					message += "Pay " + formatted + " to " + title + "\n";
				cursor.moveToNext();
			}
		} else
			finish();
		// finish() does not end onCreate, so with no rows control still reaches here; message is
		// then empty and the else branch runs.
		if (message.length() > 0) {
			TextView title = (TextView) this.findViewById(R.id.title);
			TextView msg = (TextView) this
					.findViewById(R.id.tvmessagedialogtext);
			Button buttonOk = (Button) this.findViewById(R.id.bmessageDialogYes);
			Button buttoncancel = (Button) this.findViewById(R.id.bmessageDialogNo);
			title.setText(R.string.app_name);
			msg.setText(message);
			buttonOk.setText(getResources().getString(R.string.go_to_app));
			buttoncancel.setText(getResources().getString(R.string.close));
			buttonOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getBaseContext(), Main.class));
					finish();
				}
			});
			buttoncancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			// 1 plays sound and vibrates, 2 only plays sound and 3 only vibrates. Any other value
			// stays silent.
			if (soundType == 1)
				playSoundAndVibrate();
			else if (soundType == 2)
				playOnlySound();
			else if (soundType == 3)
				OnlyVibrate();

		} else
			finish();
	}

	/**
	 * Plays the default notification sound, or the alarm sound when there is none, then vibrates
	 * for 300 ms. Vibration comes after the try block, so it runs even when the sound cannot be
	 * played.
	 */
	void playSoundAndVibrate() {
		// Falls back to the default alarm sound when there is no default notification sound.
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		if (alarmSound == null) {

			alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alarmSound == null) {

				alarmSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(context, alarmSound);

			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Sound plays on STREAM_ALARM and only when that stream's volume is non-zero.
			// Otherwise the player is released at once.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				mp.setLooping(false);
				mp.prepare();
				mp.start();
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer player) {

						mp.stop();
					}
				});
				// Looping is off, so completion fires after a single play and releases the player.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						mp.release();
					}
				});
			} else
				mp.release();

		} catch (Exception e) {
			// A failure in setDataSource or prepare is logged and the player is released, so no
			// player stays open.
			e.printStackTrace();
			mp.release();
		}
		OnlyVibrate();
	}

	/**
	 * Same steps as playSoundAndVibrate, without the vibration.
	 */
	void playOnlySound() {
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		if (alarmSound == null) {

			alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alarmSound == null) {

				alarmSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(context, alarmSound);

			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				mp.setLooping(false);
				mp.prepare();
				mp.start();
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer player) {

						mp.stop();
					}
				});
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						mp.release();
					}
				});
			} else
				mp.release();

		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
		}
	}

	/**
	 * Vibrates for 300 ms. Any exception, such as a SecurityException when vibration is not
	 * permitted, is swallowed so the dialog still works.
	 */
	void OnlyVibrate() {
		try {
			Vibrator d = (Vibrator) this
					.getSystemService(Context.VIBRATOR_SERVICE);
			d.vibrate(300);

		} catch (Exception e) {

		}

	}

	/**
	 * Runs on every pause, including when either button closes the dialog. Cancelling first
	 * removes the pending alarm, and the alarm is then set again from the current preference hour
	 * and minute.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		int AlarmHour = Preferences.getAlarmHours(context);
		int AlarmMin = Preferences.getAlarmMinutes(context);
		AlarmScheduler.SetAlarm(context, false, AlarmHour, AlarmMin);
		AlarmScheduler.SetAlarm(context, true, AlarmHour, AlarmMin);
		updateWidget();

	}

	void updateWidget() {
		// Broadcast an update to all instances of the widget
		Intent updateWidgetIntent = new Intent(this, WidgetProvider.class);
		updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		AppWidgetManager widgetManager = AppWidgetManager
				.getInstance(getApplication());
		ComponentName widgetComponent = new ComponentName(getApplication(),
				WidgetProvider.class);
		// Sends the ids of every placed WidgetProvider instance; when none are placed, the array
		// is empty.
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				widgetIds);
		this.sendBroadcast(updateWidgetIntent);
	}
}
