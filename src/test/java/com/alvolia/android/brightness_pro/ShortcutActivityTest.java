/*
 * Drives ShortcutActivity with launcher-style intents and checks the filter state each one leaves
 * behind. The "action" extra picks the step, and an optional brightness_count sets the level. The
 * first test runs in one order: the on/off toggle turns the filter on, then "on" again starts
 * nothing new, then "off" stops it, then "on with level" turns it back on. Each step assumes the
 * state the step before it left.
 */
package com.alvolia.android.brightness_pro;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShortcutActivityTest extends AppTest {

	/**
	 * Every shortcut must finish its activity on its own, whatever the action, so the helper
	 * checks that after each run.
	 */
	private ShortcutActivity run(Intent intent) {
		ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
		idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	private ShortcutActivity run(String action) {
		return run(new Intent(app, ShortcutActivity.class).putExtra("action", action));
	}

	@Test
	public void shortcutsSwitchTheFilterAndSetItsLevel() {
		run("shortcut_on_off");
		assertTrue(prefs().getBoolean("isOn", false));
		startNext(BackgroundViewService.class);

		run("shortcut_on");
		// The filter is already on here, so no second overlay service is started.
		assertNull(shadowOf(app).peekNextStartedService());

		run("shortcut_off");
		assertFalse(prefs().getBoolean("isOn", true));
		assertNull(BackgroundViewService.overlayView);
		assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Lets the next step start the overlay service again rather than treat it as still
		// running.
		setRunning(BackgroundViewService.class, false);

		run(new Intent(app, ShortcutActivity.class).putExtra("action", "shortcut_on_filter").putExtra("brightness_count", 70));
		assertEquals(70, prefs().getInt("brightnessCount", 0));
		assertTrue(prefs().getBoolean("isOn", false));
		startNext(BackgroundViewService.class);
	}

	@Test
	public void shortcutWithoutActionOnlyToasts() {
		// Without an "action" extra, the only effect is a toast. No preference is written at all.
		run(new Intent(app, ShortcutActivity.class));
		assertEquals(app.getString(R.string.msg_not_support), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getAll().isEmpty());
	}
}
