/*
 * Shows the settings screen and gives the other screens static getters and setters over the
 * default shared preferences, each with its own default when nothing is stored. The reminder time
 * is handled in code: a click opens a time picker, and the chosen hour and minute are stored,
 * shown as the summary and passed to AlarmScheduler. Several values are stored as text and parsed
 * on read.
 */
package com.oblario.android.bills.trail;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TimePicker;

import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.reminder.AlarmScheduler;
import com.oblario.android.bills.trail.themes.Theme;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings screen (res/xml/preferences.xml) and the static getters that the other screens read.
 */
public class Preferences extends PreferenceActivity
{
	/**
	 * Keys of the stored values; renaming one loses what users already saved under it.
	 */
	static final String CURRENCY_SYMBOL = "currency_symbol";
	static final String DATE_FORMAT = "date_format";
	static final String SORT_BY = "sort_by";
	static final String HIDE_COMPLETED = "hide_completed";
	static final String SHOW_BACK_BUTTON = "show_back_button";
	static final String CALENDAR_THEME = "calendar_theme";
	static final String REMINDER_TIME = "reminder_time";
	static final String ALARM_HOURS = "alarm_hours";
	static final String ALARM_MINUTES = "alarm_minutes";
	static final String REMINDER_SOUND = "reminder_sound";
	static final String PASSWORD = "password";
	static final String LIST_TYPE_VISIBLE = "list_type_visible";
	static final String ASK_NOTIFICATION_PERMISSION = "ask_notification_permission";
	static final String NOTIFICATION_PERMISSION = "notification_permission";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		final Preference reminderTime = findPreference(REMINDER_TIME);
		// Shows the stored reminder time, 9:00 by default, as the summary.
		reminderTime.setSummary(Utils.buildTimeString(getAlarmHours(this), getAlarmMinutes(this)));
		reminderTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				new TimePickerDialog(Preferences.this, new TimePickerDialog.OnTimeSetListener()
				{
					// Stores the new time first, so getAlarmHours and getAlarmMinutes already
					// return it, then updates the summary and the alarms.
					public void onTimeSet(TimePicker view, int hourOfDay, int minute)
					{
						get(Preferences.this).edit().putInt(ALARM_HOURS, hourOfDay).putInt(ALARM_MINUTES, minute).apply();
						reminderTime.setSummary(Utils.buildTimeString(hourOfDay, minute));
						// SetAlarm is called twice with the same time, first with false and then
						// with true.
						AlarmScheduler.SetAlarm(Preferences.this, false, hourOfDay, minute);
						AlarmScheduler.SetAlarm(Preferences.this, true, hourOfDay, minute);
					}
				}, getAlarmHours(Preferences.this), getAlarmMinutes(Preferences.this), false).show();
				return true;
			}
		});
	}

	static SharedPreferences get(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getCurrencySymbol(Context context)
	{
		return get(context).getString(CURRENCY_SYMBOL, "$");
	}

	/** The symbol and the amount with two decimals, e.g. "12.5" gives "$12.50". */
	public static String getFormattedCurrency(Context context, String amount)
	{
		// Text that is not a number makes parseDouble throw NumberFormatException. The format
		// follows the default locale, so the decimal mark may be a comma.
		return getCurrencySymbol(context) + String.format("%.2f", Double.parseDouble(amount));
	}

	/** month runs from 1 to 12. */
	public static String getFormattedDate(Context context, int year, int month, int day)
	{
		String pattern = get(context).getString(DATE_FORMAT, "MM/dd/yyyy");
		// DateSerializer takes a 0-based month, hence month - 1. The pattern comes from the
		// settings, with MM/dd/yyyy as the default.
		return new SimpleDateFormat(pattern).format(new Date(new DateSerializer(year, month - 1, day, 0, 0).getSerializedDate()));
	}

	/** 1 date, 2 title, 3 priority, 4 type, 5 status. */
	public static int getSortBy(Context context)
	{
		// Stored as text and parsed here; anything not numeric throws NumberFormatException.
		return Integer.parseInt(get(context).getString(SORT_BY, "1"));
	}

	public static boolean getIsHideCompleted(Context context)
	{
		return get(context).getBoolean(HIDE_COMPLETED, false);
	}

	public static boolean getIsShownBackButton(Context context)
	{
		return get(context).getBoolean(SHOW_BACK_BUTTON, true);
	}

	public static Theme getCalendarTheme(Context context)
	{
		// Only the stored value "2" gives PLAIN; the default "1" and any other value give CLASSIC.
		return "2".equals(get(context).getString(CALENDAR_THEME, "1")) ? Theme.PLAIN : Theme.CLASSIC;
	}

	public static int getAlarmHours(Context context)
	{
		return get(context).getInt(ALARM_HOURS, 9);
	}

	public static int getAlarmMinutes(Context context)
	{
		return get(context).getInt(ALARM_MINUTES, 0);
	}

	/** 1 sound and vibration, 2 sound, 3 vibration, 4 silent. */
	public static int getReminderSound(Context context)
	{
		return Integer.parseInt(get(context).getString(REMINDER_SOUND, "1"));
	}

	/** null when no password is set. */
	public static String getPassword(Context context)
	{
		String password = get(context).getString(PASSWORD, null);
		// An empty stored text counts as no password.
		return TextUtils.isEmpty(password) ? null : password;
	}

	public static int getListTypeVisible(Context context)
	{
		// With nothing stored, every type is shown (CalendarStyle.ID_ALL).
		return get(context).getInt(LIST_TYPE_VISIBLE, CalendarStyle.ID_ALL);
	}

	/**
	 * Saved with apply, which updates memory at once and writes to disk in the background.
	 */
	public static void setListTypeVisible(Context context, int value)
	{
		get(context).edit().putInt(LIST_TYPE_VISIBLE, value).apply();
	}

	public static boolean getIsAskNotificationPermission(Context context)
	{
		return get(context).getBoolean(ASK_NOTIFICATION_PERMISSION, true);
	}

	public static void saveIsAskNotificationPermission(Context context, boolean value)
	{
		get(context).edit().putBoolean(ASK_NOTIFICATION_PERMISSION, value).apply();
	}

	public static boolean getNotificationPermission(Context context)
	{
		return get(context).getBoolean(NOTIFICATION_PERMISSION, false);
	}

	public static void saveNotificationPermission(Context context, boolean value)
	{
		get(context).edit().putBoolean(NOTIFICATION_PERMISSION, value).apply();
	}
}
