/*
 * Runs the floating widget through MainActivity's widget page and WidgetService. It checks how the
 * widget appears, how tapping it toggles the filter, and how dragging moves it and saves its
 * position. It also checks how the size and alpha sliders reach it, how the control buttons step
 * the brightness, and that the pro-only toggles ask the user to buy. Touches are sent to the
 * widget's views as raw MotionEvents, and the main looper is run after each gesture so that the
 * service and preference updates have taken effect before the asserts.
 */
package com.alvolia.android.brightness_pro;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.alvolia.android.brightness_pro.util.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.alvolia.android.brightness_pro.MainActivityTest.progress;
import static com.alvolia.android.brightness_pro.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {

	/**
	 * The event has down time and event time 0 and no meta state. That is enough for the widget's
	 * touch listener, which reads only the action and the coordinates.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A drag goes down at (100, 100), moves by (dx, dy), and lifts at the same offset.
	 */
	private static void drag(View view, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(view, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
		idle();
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The widget is stored as on: the filter tab starts the overlay service, the widget tab the widget. */
	private WidgetService widgetOn() {
		// The overlay service is started first, so its start has to be consumed before the widget
		// service can be taken.
		startNext(BackgroundViewService.class);
		return startNext(WidgetService.class).get();
	}

	@Test
	public void widgetTabStartsWidgetThatTogglesFilterAndMoves() {
		// Page 1 of the pager is the widget page.
		View screen = page(launch(), 1);
		screen.findViewById(R.id.tog_widget_on).performClick();
		assertTrue(prefs().getBoolean("isWidget", false));
		WidgetService widget = widgetOn();
		assertTrue(windows().contains(widget.container));
		assertEquals(R.drawable.ic_widget_off, background(widget.iconView));

		// A down and an up at the same point count as a tap, which turns the filter on.
		touch(widget.iconView, MotionEvent.ACTION_DOWN, 50, 50);
		touch(widget.iconView, MotionEvent.ACTION_UP, 50, 50);
		idle();
		assertTrue(prefs().getBoolean("isOn", false));
		assertEquals(R.drawable.ic_widget_on, background(widget.iconView));
		assertNotNull(BackgroundViewService.overlayView);

		// The widget starts at the right edge, one icon width in from the screen width.
		int startX = widget.screenWidth - widget.iconPx;
		int startY = widget.layoutParams.y;
		drag(widget.iconView, -100, -50);
		assertEquals(startX - 100, widget.layoutParams.x);
		assertEquals(startY - 50, prefs().getInt("widgetY", 0));
		// A drag moves the widget but does not toggle the filter.
		assertTrue(prefs().getBoolean("isOn", false));

		screen.findViewById(R.id.tog_widget_side).performClick();
		// This ends 20 pixels from the left edge. With side snapping on, it is pulled to x = 0 and
		// that position is saved.
		drag(widget.iconView, -widget.layoutParams.x + 20, 0);
		assertEquals(0, widget.layoutParams.x);
		assertEquals(0, prefs().getInt("widgetX", -1));
	}

	@Test
	public void sizeAndAlphaReachTheWidget() {
		// The widget is stored as on before launch, so the widget starts without a click.
		prefs().edit().putBoolean("isWidget", true).commit();
		MainActivity activity = launch();
		WidgetService widget = widgetOn();
		View screen = page(activity, 1);

		((SeekBar) screen.findViewById(R.id.sbar_set_widget)).setProgress(50);
		idle();
		assertEquals(50, prefs().getInt("widgetIconSize", 0));
		assertEquals("50%", text(screen, R.id.tvw_widget_count));
		// At 50% the icon is 42 dp high, converted to pixels with the display density and rounded.
		assertEquals(Math.round(app.getResources().getDisplayMetrics().density * 42), widget.iconView.getMinimumHeight());

		((SeekBar) screen.findViewById(R.id.sbar_set_alpha)).setProgress(40);
		idle();
		assertEquals(40, prefs().getInt("widgetIconAlpha", 0));
		// Alpha 40 on the slider becomes a view alpha of 0.4.
		assertEquals(0.4f, widget.iconView.getAlpha(), 0.001f);
	}

	@Test
	public void controlButtonsStepBrightnessWithLimit() {
		prefs().edit().putBoolean("isWidget", true).putBoolean("widgetIsControl", true).putBoolean("isOn", true)
				.putBoolean("isLimit", true).putInt("brightnessCount", 85).commit();
		MainActivity activity = launch();
		WidgetService widget = widgetOn();
		// Control mode adds the up and down buttons next to the icon, which makes three children.
		assertEquals(3, widget.container.getChildCount());

		touch(widget.upButton, MotionEvent.ACTION_DOWN, 5, 5);
		idle();
		// Starting at 85, one press of up gives 90, and the brightness slider on page 0 moves to
		// match.
		assertEquals(90, prefs().getInt("brightnessCount", 0));
		assertEquals(90, progress(page(activity, 0), R.id.sbar_set_brightness));

		touch(widget.downButton, MotionEvent.ACTION_DOWN, 5, 5);
		idle();
		// From 90, one press of down gives 80. The overlay colour's alpha then follows Utils.scale
		// of the new level.
		assertEquals(80, prefs().getInt("brightnessCount", 0));
		assertEquals(Utils.scale(80), Color.alpha(overlayColor()));
	}

	@Test
	public void proTogglesAskToBuyInFreeEdition() {
		View screen = page(launch(), 1);
		for (int id : new int[] { R.id.tog_widget_control, R.id.tog_widget_move }) {
			// The dialog record is cleared for each toggle, so the latest dialog belongs to this
			// click.
			ShadowAlertDialog.reset();
			ToggleButton toggle = (ToggleButton) screen.findViewById(id);
			toggle.performClick();
			assertFalse(toggle.isChecked());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.pro_alter_title), shadowOf(dialog).getTitle());
		}
		// Neither pro option is stored after the refused clicks.
		assertFalse(prefs().contains("widgetIsControl"));
		assertFalse(prefs().contains("widgetIsMove"));
	}
}
