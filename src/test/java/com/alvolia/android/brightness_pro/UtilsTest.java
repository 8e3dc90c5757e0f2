/*
 * Checks the Utils helpers with fixed numbers and preferences. The tint colour is checked against
 * colour, brightness and tint. Schedule fields are read from the pipe-separated "scheduleInfo"
 * preference in its four-field and six-field forms. The next schedule time is checked to land
 * today or tomorrow.
 */
package com.alvolia.android.brightness_pro;

import android.graphics.Color;

import com.alvolia.android.brightness_pro.util.Utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTest {

	@Test
	public void tintColorShiftsWithTintAndDarkensAboveBlendThreshold() {
		// Red (200, 50, 20) at 55% is (110, 27, 11); tint 0 adds 35% and tint 100 takes 35% away.
		assertEquals(Color.rgb(110, 27, 11), Utils.getTintColor(0, "red", 50));
		// Brightness 25 keeps the same 55% base as brightness 0. Tint 25 adds 35% with truncation:
		// 110 becomes 148 (148.5), 27.5 becomes 37 and 11 becomes 14.
		assertEquals(Color.rgb(148, 37, 14), Utils.getTintColor(25, "red", 0));
		// Tint 100 takes 35% off: 110 × 0.65 = 71.5, which truncates to 71.
		assertEquals(Color.rgb(71, 17, 7), Utils.getTintColor(0, "red", 100));
		// Auto (77, 77, 0) at 55% is (42, 42, 0); brightness 100 takes the 85% blend away.
		assertEquals(Color.rgb(6, 6, 0), Utils.getTintColor(100, "auto", 50));
		// An unrecognised colour name gives the same result as "auto".
		assertEquals(Utils.getTintColor(60, "auto", 30), Utils.getTintColor(60, "unknown", 30));
	}

	@Test
	public void scheduleValuesReadFourAndSixFields() {
		// The four fields are hours and minutes only, so is_brightness falls back to 0 and
		// brightness_count to 50.
		prefs().edit().putString("scheduleInfo", "19|30|6|15").commit();
		assertEquals(30, Utils.getScheduleValue(app, "start_min"));
		assertEquals(15, Utils.getScheduleValue(app, "end_min"));
		assertEquals(0, Utils.getScheduleValue(app, "is_brightness"));
		assertEquals(50, Utils.getScheduleValue(app, "brightness_count"));

		// The six-field form adds the brightness flag and level after the four time fields.
		prefs().edit().putString("scheduleInfo", "7|5|22|30|1|40").commit();
		assertEquals(22, Utils.getScheduleValue(app, "end_hour"));
		assertEquals(1, Utils.getScheduleValue(app, "is_brightness"));
		assertEquals(40, Utils.getScheduleValue(app, "brightness_count"));
	}

	@Test
	public void nextScheduleTimeIsTodayOrTomorrow() {
		long now = System.currentTimeMillis();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, 2);
		long future = Utils.getNextScheduleTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)).getTime();
		// Seconds are dropped from the target time, so it falls within two hours from now and
		// never beyond.
		assertTrue(future > now && future - now <= 2 * 3600 * 1000L);

		// This moves two hours into the past, so the next occurrence falls tomorrow, between 21
		// and 22 hours ahead.
		at.add(Calendar.HOUR_OF_DAY, -4);
		long past = Utils.getNextScheduleTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)).getTime();
		assertTrue(past - now > 21 * 3600 * 1000L && past - now <= 22 * 3600 * 1000L);
	}
}
