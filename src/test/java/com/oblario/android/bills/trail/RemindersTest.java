/*
 * Covers the reminder chain. This runs from the daily alarm set at boot and by AlarmScheduler to
 * the ScheduledActivity dialog that the alarm starts. It also covers the sound and vibration the
 * dialog picks from preferences and the home-screen widget's counts. Bills are inserted through
 * the content resolver with due and reminder dates relative to today. Alarms, playback, vibration
 * and widgets are read from Robolectric shadows, and idle runs the main looper after broadcasts
 * and clicks so posted work has run before each check.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.media.AudioManager;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.*;
import com.oblario.android.bills.trail.reminder.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	static final int PAY = Utils.TYPE_PAYABLE, GET = Utils.TYPE_RECEIVABLE, PAID = Utils.TASK_STATE_PAID, UNPAID = Utils.TASK_STATE_UNPAID,
			SAME_DAY = Utils.REMINDER_BEFORE_SAME_DAY;
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The alarm shadow is taken once per test instance and shared with the time helper's callers.
	 */
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void dailyAlarmShowsTodaysRemindersAndIsSetAgainAfterReboot() {
		// setPackage limits the boot broadcast to the app's own receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		idle();
		// With no stored time the alarm is set for 9:00, printed 9:0 as minutes are not padded.
		assertEquals("9:0 daily", time(alarms.peekNextScheduledAlarm()));
		// alarm_hours and alarm_minutes hold the stored time; AlarmScheduler is expected to
		// reschedule for it and finish at once.
		prefs().putInt("alarm_hours", 7).putInt("alarm_minutes", 30).commit();
		assertTrue(Robolectric.buildActivity(AlarmScheduler.class).setup().get().isFinishing());
		assertEquals("7:30 daily", time(alarms.peekNextScheduledAlarm()));

		// Only Rent and Bob are expected in the dialog: Paid is paid, Off has no reminder and
		// Later is due tomorrow, while Bob is due today with a one-day-before reminder.
		bill("Rent", PAY, UNPAID, SAME_DAY, 0);
		bill("Bob", GET, UNPAID, Utils.REMINDER_BEFORE_ONE_DAY, 0);
		bill("Paid", PAY, PAID, SAME_DAY, 0);
		bill("Off", PAY, UNPAID, Utils.REMINDER_BEFORE_NO_REMINDER, 0);
		bill("Later", PAY, UNPAID, SAME_DAY, 1);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		Activity dialog = dialog(shadowOf(app).getNextStartedActivity());
		// Bob's line comes before Rent's though Rent was inserted first, and 30 is shown as
		// $30.00.
		assertEquals("Receive $30.00 from Bob\nPay $30.00 to Rent\n", ((TextView) dialog.findViewById(R.id.tvmessagedialogtext)).getText().toString());
		dialog.findViewById(R.id.bmessageDialogYes).performClick();
		// Yes opens Main and finishes the dialog.
		assertEquals(Main.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void dialogSoundsAsPreferencesSayAndClosesAtOnceIfNothingIsDue() {
		// With no bills due, the dialog finishes at once.
		assertTrue(dialog(null).isFinishing());
		bill("Rent", PAY, UNPAID, SAME_DAY, 0);
		// The notification sound is registered as 1000 ms of media with no preparation delay, so
		// the shadow player can start it.
		ShadowMediaPlayer.addMediaInfo(sound(), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The listener keeps the shadow of the last MediaPlayer created; the one-element array
		// lets the lambda assign it.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		for (int sound = 1; sound <= 4; sound++) {
			// For settings 1 to 4, sound is expected for 1 and 2 and vibration for 1 and 3, so all
			// four on and off pairs are covered.
			prefs().putString("reminder_sound", "" + sound).commit();
			player[0] = null;
			// Vibrator state is reset so an earlier round's vibration is not counted.
			ShadowVibrator.reset();
			Activity dialog = dialog(null);
			assertEquals("sound " + sound, sound <= 2, player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
			assertEquals("vibration " + sound, sound % 2 == 1, vibrator().isVibrating());
			dialog.findViewById(R.id.bmessageDialogNo).performClick();
			assertTrue(dialog.isFinishing());
		}

		// Preparing the sound now throws, yet with setting 1 vibration is still expected.
		ShadowMediaPlayer.addException(sound(), new IOException("no such sound"));
		prefs().putString("reminder_sound", "1").commit();
		dialog(null);
		assertTrue("vibrates though the sound fails", vibrator().isVibrating());
	}

	@Test
	@Config(shadows = DeviceWidgets.class)
	public void widgetCountsUnpaidBillsAndUpdatesAfterASaveOrADelete() {
		// The overdue receivable's id is kept so it can be deleted later.
		final long overdue = bill("", GET, UNPAID, 1, -1);
		// Payables at -2, 0, 7 and 9 days: one overdue, one today, one in the next seven days and
		// one beyond.
		for (int day : new int[] { -2, 0, 7, 9 })
			bill("", PAY, UNPAID, 1, day);
		// A paid receivable today is not counted; the unpaid one in three days is.
		bill("", GET, PAID, 1, 0);
		bill("", GET, UNPAID, 1, 3);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		// Today's, overdue and next seven days' payables and receivables.
		assertEquals("1 0 1 1 1 1 ", counts(widgets.getViewFor(id)));

		// A bill saved from AddEvent with its default date is expected to count as today's
		// payable, raising the first count to 2.
		Activity add = Robolectric.buildActivity(AddEvent.class).setup().get();
		((EditText) add.findViewById(R.id.title)).setText("Gas");
		((EditText) add.findViewById(R.id.amount)).setText("40");
		add.findViewById(R.id.save).performClick();
		idle();
		assertEquals("2 0 1 1 1 1 ", counts(widgets.getViewFor(id)));

		// The delete item is driven with a menu info whose id is the overdue receivable, so that
		// count drops to 0.
		Robolectric.buildActivity(ListStyle.class).setup().get().onContextItemSelected(new RoboMenuItem(R.id.context_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, overdue);
			}
		});
		idle();
		assertEquals("2 0 1 0 1 1 ", counts(widgets.getViewFor(id)));
	}

	/** As on a device: one widget service, which a provider's update reaches. */
	@Implements(AppWidgetManager.class)
	public static class DeviceWidgets extends ShadowAppWidgetManager {
		/**
		 * Spreads a provider-wide update to every widget id of that provider, so getViewFor(id)
		 * sees the new views.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			DeviceWidgets host = (DeviceWidgets) shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
			host.updateAppWidget(host.getAppWidgetIds(provider), views);
		}
	}

	private static String counts(View widget) {
		String counts = "";
		for (int id : new int[] { R.id.payable, R.id.receivable, R.id.overdue_payable, R.id.overdue_receivable, R.id.next_seven_days_payable,
				R.id.next_seven_days_receivable })
			counts += ((TextView) widget.findViewById(id)).getText() + " ";
		return counts;
	}

	private static String time(ShadowAlarmManager.ScheduledAlarm alarm) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// " daily" is added only for a future trigger repeating every INTERVAL_DAY.
		return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE)
				+ (at.getTimeInMillis() > System.currentTimeMillis() && alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY ? " daily" : "");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity dialog(Intent intent) {
		return Robolectric.buildActivity(ScheduledActivity.class, intent).setup().get();
	}

	private DataSource sound() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// The default notification sound is the data source the dialog is expected to play.
		return DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI);
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	private SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	private long bill(String title, int type, int status, int remindBefore, int offset) {
		DateSerializer today = new DateSerializer();
		// Due and reminder dates are the same midnight, today plus offset days.
		long day = new DateSerializer(today.getYear(), today.getMonth(), today.getDay() + offset, 0, 0).getSerializedDate();
		ContentValues values = new ContentValues();
		values.put(Event.TITLE, title);
		values.put(Event.EVENT_DATE, day);
		values.put(Event.REMINDER_DATE, day);
		values.put(Event.REMIND_BEFORE, remindBefore);
		values.put(Event.TYPE, type);
		values.put(Event.STATUS, status);
		values.put(Event.AMOUNT, 30);
		// The new id is the last path segment of the returned item URI.
		return Long.parseLong(app.getContentResolver().insert(Event.CONTENT_URI, values).getLastPathSegment());
	}
}
