/*
 * Exercises tab 3 of MainActivity: the brightness step bar, the share, review and buy entries, and
 * the shortcut entries, checking the intents each sends through Robolectric's application shadow.
 * Dialog checks depend on ShadowAlertDialog.reset clearing the last dialog, so a null afterwards
 * means none was shown.
 */
package com.alvolia.android.brightness_pro;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alvolia.android.brightness_pro.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherTest extends AppTest {

	@Test
	public void brightnessStepBelowTenAsksToBuyAndResets() {
		View screen = page(launch(), 3);
		SeekBar unit = (SeekBar) screen.findViewById(R.id.sbar_brightness_unit);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(unit).getOnSeekBarChangeListener();
		unit.setProgress(0);
		// A progress of 0 reads back as 1, so the bar keeps a floor of 1 and the label shows "-1 /
		// +1".
		assertEquals(1, unit.getProgress());
		assertEquals("-1 / +1", text(screen, R.id.tvw_other_brightness_unit));

		unit.setProgress(5);
		// Releasing at 5 shows the buy dialog and sets both the bar and the stored step back to
		// 10.
		drag.onStopTrackingTouch(unit);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(10, unit.getProgress());
		assertEquals(10, prefs().getInt("brightnessUnit", 0));

		ShadowAlertDialog.reset();
		unit.setProgress(20);
		drag.onStopTrackingTouch(unit);
		// A step of 20 is stored with no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(20, prefs().getInt("brightnessUnit", 0));
	}

	@Test
	public void shareReviewAndBuySendTheirIntents() {
		View screen = page(launch(), 3);
		screen.findViewById(R.id.tvw_other_share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// Sharing goes through a chooser, so the SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.alvolia.android.brightness",
				share.getStringExtra(Intent.EXTRA_TEXT));

		screen.findViewById(R.id.tvw_other_review).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.alvolia.android.brightness",
				shadowOf(app).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.tvw_other_buy_pro).performClick();
		// Review names the running package, while buy names the package ending in brightness_pro.
		assertEquals("https://play.google.com/store/apps/details?id=com.alvolia.android.brightness_pro",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void shortcutEntriesInstallTheirActionsAndProOnesAskToBuy() {
		View screen = page(launch(), 3);
		// Entries and actions pair by index: each click must install a shortcut to
		// ShortcutActivity carrying the matching action extra.
		int[] entries = { R.id.tvw_other_shortcut_onoff, R.id.tvw_other_shortcut_on, R.id.tvw_other_shortcut_off };
		String[] actions = { "shortcut_on_off", "shortcut_on", "shortcut_off" };
		for (int i = 0; i < entries.length; i++) {
			// Cleared each round, so get(0) is this click's broadcast.
			shadowOf(app).clearBroadcastIntents();
			screen.findViewById(entries[i]).performClick();
			Intent install = shadowOf(app).getBroadcastIntents().get(0);
			assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
			Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
			assertEquals(actions[i], shortcut.getStringExtra("action"));
		}
		// After the loop only the last entry's broadcast is left, and its shortcut is named
		// "Filter off".
		assertEquals("Filter off", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(app.getString(R.string.other_shortcut_add_msg), ShadowToast.getTextOfLatestToast());

		shadowOf(app).clearBroadcastIntents();
		screen.findViewById(R.id.tvw_other_shortcut_custom).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// The custom entry is a pro one: it shows a dialog and broadcasts no shortcut.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
