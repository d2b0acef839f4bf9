/*
 * Robolectric tests of the home screen: the unpaid-bill summary, the grid of four screens, the
 * More popup, the options menu, the header buttons and banner, the password gate, the ad slot, the
 * notification permission prompt and the daily alarm. The config swaps in the RealTabs shadows for
 * every test. Tests seed state through shared preferences and the event provider before calling
 * start, which builds Main and drains the main looper. next then reads the class of the activity
 * Main launched last, giving null for an intent with no component.
 */
package com.oblario.android.bills.trail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class MainTest {
	// Application context shared by the preference edits, provider inserts and system service
	// lookups of the tests.
	private final Application app = RuntimeEnvironment.getApplication();

	// Inserts a bill of type 1 titled b plus the offset, such as b-3, dated midnight of today
	// moved by daysFromToday days.
	private void bill(int daysFromToday, double amount, int status) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries across month and year ends, so any offset yields a valid date on
		// any day.
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		ContentValues v = new ContentValues();
		v.put(Event.TITLE, "b" + daysFromToday);
		v.put(Event.EVENT_DATE, new DateSerializer(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0).getSerializedDate());
		v.put(Event.AMOUNT, amount);
		v.put(Event.STATUS, status);
		v.put(Event.TYPE, 1);
		assertNotNull(app.getContentResolver().insert(Event.CONTENT_URI, v));
	}

	private Main start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Draining the looper lets work Main posted during setup run before a test checks views or
		// dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private Class<?> next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		// An implicit intent, like the store link, has no component, so its class is reported as
		// null.
		return i.getComponent() == null ? null : shadowOf(i).getIntentClass();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryCountsAndTotalsUnpaidBillsWithCurrency() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("currency_symbol", "\u20ac").commit();
		// Status 2 bills count and status 1 bills do not: overdue is 10 + 2.5 from days -3 and -1,
		// today is the single 5, and the next seven days take 7.5 from day 1 and 1 from day 7,
		// while day 10 falls outside.
		bill(-3, 10, 2);
		bill(-1, 2.5, 2);
		bill(-2, 99, 1);
		bill(0, 5, 2);
		bill(0, 99, 1);
		bill(1, 7.5, 2);
		bill(7, 1, 2);
		bill(10, 99, 2);
		ActivityController<Main> ctl = Robolectric.buildActivity(Main.class).setup();
		Main main = ctl.get();
		// Each summary shows the count, then the total with the stored currency symbol and two
		// decimals.
		assertEquals("2 (\u20ac12.50)", text(main, R.id.overdueCount));
		assertEquals("1 (\u20ac5.00)", text(main, R.id.todayCount));
		assertEquals("2 (\u20ac8.50)", text(main, R.id.nextSevenDaysCount));
		// back from another screen the summary is current
		bill(0, 1.25, 2);
		// Going through pause, stop, restart and resume refreshes the summary: today now holds two
		// bills, 5 + 1.25.
		ctl.pause().stop().restart().start().resume();
		assertEquals("2 (\u20ac6.25)", text(main, R.id.todayCount));
	}

	@Test
	public void gridShowsImageAboveTitleAndOpensItsScreens() {
		Main main = start();
		GridView grid = main.findViewById(R.id.gridview);
		// The first cell's icon is its top compound drawable, index 1, with none on the left,
		// index 0.
		assertEquals(4, grid.getAdapter().getCount());
		TextView cell = (TextView) grid.getAdapter().getView(0, null, grid);
		assertEquals(main.getString(R.string.events), cell.getText().toString());
		Drawable[] d = cell.getCompoundDrawables();
		assertNotNull(d[1]);
		assertNull(d[0]);
		Class<?>[] screens = { Bills.class, Templates.class, CategoryList.class, Statistics.class };
		for (int i = 0; i < screens.length; i++) {
			// Each cell in order starts its own screen, and that screen must build from the intent
			// without finishing.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void morePopupOpensSearchExportPreferences() {
		Main main = start();
		TextView more = main.findViewById(R.id.more);
		assertEquals(View.VISIBLE, more.getVisibility());
		Class<?>[] screens = { Search.class, Export.class, Preferences.class };
		for (int pos = 0; pos < screens.length; pos++) {
			more.performClick();
			// Each click on More opens the popup; choosing a row, passed straight to Main's item
			// listener, closes it and starts the matching screen.
			assertTrue(main.popupWindowMore.isShowing());
			ListView list = (ListView) main.popupWindowMore.getContentView();
			assertEquals(3, list.getAdapter().getCount());
			View row = list.getAdapter().getView(pos, null, list);
			main.onItemClick(list, row, pos, pos);
			assertFalse(main.popupWindowMore.isShowing());
			assertEquals(screens[pos], next(main));
		}
	}

	@Test
	public void optionsMenuOpensScreensAndHidesLockWithoutPassword() {
		Main main = start();
		RoboMenu menu = new RoboMenu(main);
		// With no password stored the lock item is hidden.
		main.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_lock).isVisible());
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		int[] ids = { R.id.menu_preferences, R.id.menu_search, R.id.menu_add_event, R.id.menu_export };
		Class<?>[] screens = { Preferences.class, Search.class, AddEvent.class, Export.class };
		for (int i = 0; i < ids.length; i++) {
			// The true return shows each item was handled, and each starts its screen.
			assertTrue(shadowOf(main).clickMenuItem(ids[i]));
			assertEquals(screens[i], next(main));
		}
	}

	@Test
	public void headerButtonsAndBottomBanner() {
		Main main = start();
		main.findViewById(R.id.add).performClick();
		assertEquals(AddEvent.class, next(main));
		main.findViewById(R.id.style).performClick();
		assertEquals(Overview.class, next(main));
		main.findViewById(R.id.recursive_icon).performClick();
		// The recursive icon only shows a toast message.
		assertEquals(main.getString(R.string.recursive_message), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.bottom_banner).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		// The bottom banner opens the app's store page with a view intent.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.oblario.android.bills", store.getDataString());
	}

	@Test
	public void passwordGateAsksUntilRightThenLoadsAndLockFinishes() {
		// A stored password keeps the content hidden behind a dialog until the right one is typed.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password", "pw").commit();
		bill(0, 3, 2);
		Main main = start();
		View content = main.findViewById(R.id.main_content);
		assertEquals(View.INVISIBLE, content.getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		main.passwordText.setText("nope");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A wrong password closes the dialog and opens a new one carrying the incorrect password
		// message, while the content stays hidden.
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		assertEquals(main.getString(R.string.incorrect_password), shadowOf(again).getMessage().toString());
		assertEquals(View.INVISIBLE, content.getVisibility());
		main.passwordText.setText("pw");
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, content.getVisibility());
		// After unlock the summary is filled, using the dollar sign since no currency symbol is
		// stored.
		assertEquals("1 ($3.00)", text(main, R.id.todayCount));
		RoboMenu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		// The lock item shows once a password exists, and choosing it finishes Main.
		assertTrue(menu.findItem(R.id.menu_lock).isVisible());
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_lock));
		assertTrue(main.isFinishing());
	}

	@Test
	public void adBannerStaysHiddenWhenNoAdLoads() {
		Main main = start();
		// No ad loads under test, so the ad view stays gone while the content shows.
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
	}

	@Test
	public void notificationGrantAsksSystemAndStoresGrant() {
		Main main = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// On first start a dialog asks about notifications; Yes closes it and requests
		// POST_NOTIFICATIONS with request code 100.
		dialog.findViewById(R.id.bmessageDialogYes).performClick();
		assertFalse(dialog.isShowing());
		String[] perms = { Manifest.permission.POST_NOTIFICATIONS };
		assertArrayEquals(perms, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
		// A granted result is stored in preferences.
		main.onRequestPermissionsResult(100, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(Preferences.getNotificationPermission(app));
		start();
		// A later start shows no new dialog, since the newest dialog is still the first one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void notificationNoIsRememberedAndNotAskedAgain() {
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No stores that the app should stop asking.
		dialog.findViewById(R.id.bmessageDialogNo).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(Preferences.getIsAskNotificationPermission(app));
		Main again = start();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// The next start neither shows the dialog nor requests the permission.
		assertNull(shadowOf(again).getLastRequestedPermission());
	}

	@Test
	public void dailyAlarmIsSetAtPreferencesTime() {
		// The alarm hour and minute are read from these preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("alarm_hours", 7).putInt("alarm_minutes", 45).commit();
		start();
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm is set, firing at 7:45 at a moment still ahead and repeating every day
		// as an RTC_WAKEUP alarm.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
	}
}
