/*
 * Checks the schedule tab and the alarms it arms. Turning the schedule on sets a start and a stop
 * alarm from the stored scheduleInfo, releasing the brightness bar re-arms the start alarm with
 * the new level, and turning it off cancels both. A boot with the schedule on re-arms them, and
 * firing them switches the filter on and off through the overlay service. Alarms are told apart by
 * the action of their saved intent.
 */
package com.alvolia.android.brightness_pro;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.alvolia.android.brightness_pro.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTest {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	}

	/** The armed alarm whose intent has the given action, or null. */
	private ScheduledAlarm alarm(String action) {
		// Returns the first match, so it relies on each action being armed at most once.
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void switchOnArmsStartAndStopAlarmsAndOffCancelsThem() {
		// The asserts read this as start 7:05, stop 22:30 and brightness 40.
		prefs().edit().putString("scheduleInfo", "7|5|22|30|1|40").commit();
		View screen = page(launch(), 2);
		screen.findViewById(R.id.tog_schedule_on).performClick();

		assertTrue(prefs().getBoolean("isSchedule", false));
		assertEquals("7|5|22|30|1|40", prefs().getString("scheduleInfo", null));
		ScheduledAlarm start = alarm("android.intent.action.start_BackgroundViewService");
		// The alarm time keeps the current milliseconds, so it is compared to the second.
		assertEquals(Utils.getNextScheduleTime(7, 5).getTime() / 1000, start.triggerAtTime / 1000);
		// The start alarm carries the brightness to apply in its brightness_count extra.
		assertEquals(40, shadowOf(start.operation).getSavedIntent().getIntExtra("brightness_count", 0));
		assertEquals(Utils.getNextScheduleTime(22, 30).getTime() / 1000,
				alarm("android.intent.action.stop_BackgroundViewService").triggerAtTime / 1000);

		SeekBar level = (SeekBar) screen.findViewById(R.id.sbar_schedule_brightness);
		level.setProgress(60);
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		start = alarm("android.intent.action.start_BackgroundViewService");
		// Releasing the bar at 60 re-arms the start alarm with 60.
		assertEquals(60, shadowOf(start.operation).getSavedIntent().getIntExtra("brightness_count", 0));

		screen.findViewById(R.id.tog_schedule_on).performClick();
		assertFalse(prefs().getBoolean("isSchedule", true));
		// An empty list shows that both alarms were cancelled.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootRearmsAndAlarmsSwitchTheFilter() {
		prefs().edit().putBoolean("isSchedule", true).putString("scheduleInfo", "7|5|22|30|1|40").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// A boot with isSchedule on arms exactly two alarms.
		assertEquals(2, alarms().getScheduledAlarms().size());

		alarms().fireAlarm(alarm("android.intent.action.start_BackgroundViewService"));
		idle();
		assertTrue(prefs().getBoolean("isOn", false));
		assertEquals(40, prefs().getInt("brightnessCount", 0));
		// Firing the start alarm stores isOn and brightness 40, and asks for the service with
		// action_fillter_on_off.
		assertEquals("action_fillter_on_off", shadowOf(app).peekNextStartedService().getAction());
		startNext(BackgroundViewService.class);
		assertNotNull(BackgroundViewService.overlayView);
		prefs().edit().putString("scheduleInfo", "7|5|22|30|1|60").commit();
		alarms().fireAlarm(alarm("android.intent.action.start_BackgroundViewService"));
		idle();
		// The stored info is changed to 60 before the next firing, and the alarm it re-arms
		// carries 60, so each firing reads the stored info again.
		assertEquals(60, shadowOf(alarm("android.intent.action.start_BackgroundViewService").operation)
				.getSavedIntent().getIntExtra("brightness_count", 0));

		alarms().fireAlarm(alarm("android.intent.action.stop_BackgroundViewService"));
		idle();
		assertFalse(prefs().getBoolean("isOn", true));
		assertNull(BackgroundViewService.overlayView);
		// Firing the stop alarm turns the filter off and removes the overlay, and a stop alarm is
		// still scheduled afterwards.
		assertNotNull(alarm("android.intent.action.stop_BackgroundViewService"));
	}
}
