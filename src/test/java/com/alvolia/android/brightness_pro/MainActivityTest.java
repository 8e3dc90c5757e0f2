/*
 * Checks MainActivity: that launch fills the toolbar, the tabs and each tab's controls from stored
 * preferences, the overlay permission round trip when drawing over apps is not yet allowed, and
 * the review dialog shown on back press. The static helpers at the top read a control's text,
 * toggle state, progress or drawable resource id, and the other tests import them.
 */
package com.alvolia.android.brightness_pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean checked(View screen, int id) {
		return ((ToggleButton) screen.findViewById(id)).isChecked();
	}

	static int progress(View screen, int id) {
		return ((SeekBar) screen.findViewById(id)).getProgress();
	}

	/**
	 * Compares icons as R.drawable ids, through the resource id that Robolectric records for the
	 * ImageButton's drawable.
	 */
	static int image(View screen, int id) {
		return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsToolbarTabsAndStoredValues() {
		// The asserts below read scheduleInfo "7|5|22|30|1|40" as start 07:05, end 22:30 and 40%,
		// and brightnessUnit 15 as "-15 / +15".
		prefs().edit().putInt("brightnessCount", 40).putInt("dimmerCount", 30).putBoolean("isLimit", true)
				.putString("fillterColor", "red").putInt("widgetIconSize", 60).putInt("widgetIconAlpha", 80)
				.putBoolean("widgetIsMove", true).putBoolean("isSchedule", true)
				.putString("scheduleInfo", "7|5|22|30|1|40").putInt("brightnessUnit", 15).commit();
		MainActivity activity = launch();

		assertEquals("Screen Filter", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
		assertEquals(4, tabs.getChildCount());
		assertEquals(R.drawable.ic_tab_clock, shadowOf(tabs.getTabAt(2).getDrawable()).getCreatedFromResId());
		// Clicking the tab moves the pager to the same index.
		tabs.getTabAt(3).performClick();
		assertEquals(3, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

		View filter = page(activity, 0);
		assertEquals(40, progress(filter, R.id.sbar_set_brightness));
		assertEquals("30%", text(filter, R.id.tvw_dimmer_count));
		assertTrue(checked(filter, R.id.tog_limit));
		// isOn is not stored, so the filter toggle starts off.
		assertFalse(checked(filter, R.id.tog_fillter));
		assertEquals(R.drawable.ic_check_white_27dp, image(filter, R.id.btn_color_red));
		// The white-green swatch shows the lock icon whatever colour is stored.
		assertEquals(R.drawable.ic_lock_white, image(filter, R.id.btn_color_white_green));

		View widget = page(activity, 1);
		assertEquals("60%", text(widget, R.id.tvw_widget_count));
		assertEquals(80, progress(widget, R.id.sbar_set_alpha));
		assertTrue(checked(widget, R.id.tog_widget_move));
		assertFalse(checked(widget, R.id.tog_widget_control));
		// The widget control stays off and its title carries the "(PRO)" mark.
		assertEquals("(PRO) Brightness buttons", text(widget, R.id.tvw_widget_control_title));

		View schedule = page(activity, 2);
		assertTrue(checked(schedule, R.id.tog_schedule_on));
		assertEquals("07:05", text(schedule, R.id.tvw_start_time));
		assertEquals("22:30", text(schedule, R.id.tvw_end_time));
		assertEquals("40%", text(schedule, R.id.tvw_schedule_brightness_count));

		View other = page(activity, 3);
		assertEquals("-15 / +15", text(other, R.id.tvw_other_brightness_unit));
		// The custom shortcut text names 50%, not the stored brightness of 40.
		assertEquals("Add shortcut: filter at 50%", text(other, R.id.tvw_other_shortcut_custom));

		controller.pause().resume();
		// This title is checked after a pause and resume of the activity.
		assertEquals("(PRO) Set the brightness", text(schedule, R.id.tvw_schedule_is_brightness_title));
	}

	@Test
	public void refusedOverlayPermissionEndsWithToast() {
		// Unlike launch, overlay permission is not granted here, so the activity asks for it with
		// startActivityForResult.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);

		// A cancelled permission request shows the permission toast and finishes the activity.
		assertEquals(activity.getString(R.string.msg_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void grantedOverlayPermissionRelaunches() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The permission is granted before the result comes back, so the activity restarts itself
		// instead of finishing.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Stores the press count and review flag before pressing back, then returns the latest dialog,
	 * or null if none was shown since the last reset.
	 */
	private AlertDialog backPressAt(MainActivity activity, int count, boolean isReview) {
		prefs().edit().putInt("inCount", count).putBoolean("isReview", isReview).commit();
		activity.onBackPressed();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void eighthBackPressAsksForReviewAndLaterFinishes() {
		MainActivity activity = launch();
		// A stored count of 7 becomes 8 on this press, and the dialog shows even though isReview
		// is already true.
		AlertDialog dialog = backPressAt(activity, 7, true);
		assertTrue(dialog.isShowing());
		assertEquals(8, prefs().getInt("inCount", 0));

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button stores isReview as false and finishes the activity.
		assertFalse(prefs().getBoolean("isReview", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void writeReviewStoresItAndOpensStorePage() {
		MainActivity activity = launch();
		backPressAt(activity, 7, false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(prefs().getBoolean("isReview", false));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The review link uses getPackageName, so it names the running package and not the one
		// ending in brightness_pro.
		assertEquals("https://play.google.com/store/apps/details?id=com.alvolia.android.brightness", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterBackPressesAskOnlyWhileNoReview() {
		MainActivity activity = launch();
		// At a count of 15 the dialog shows only while isReview is false; the reset makes the null
		// below mean that no new dialog appeared and the press finished the activity.
		assertTrue(backPressAt(activity, 15, false).isShowing());
		ShadowAlertDialog.reset();
		assertNull(backPressAt(activity, 15, true));
		assertTrue(activity.isFinishing());
	}
}
