/*
 * Drives the filter tab of a launched MainActivity and checks what each control leaves in shared
 * preferences, in the overlay window and in the service's notification. Tests that need the
 * overlay store isOn before launch, then run the requested service through filterOn. Taps on
 * notification buttons only record start intents, so deliverNext hands each one to the service
 * that already runs before anything is checked.
 */
package com.alvolia.android.brightness_pro;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvolia.android.brightness_pro.util.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.alvolia.android.brightness_pro.MainActivityTest.checked;
import static com.alvolia.android.brightness_pro.MainActivityTest.image;
import static com.alvolia.android.brightness_pro.MainActivityTest.progress;
import static com.alvolia.android.brightness_pro.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTest {

	/**
	 * Lists every notification that the app's notification manager holds, so a count of one after
	 * start and zero after destroy shows the service's notification coming and going.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/** The filter is on and its service runs with the overlay; the filter tab is shown. */
	private View filterOn(MainActivity activity) {
		// isOn is stored before launch, so the launch itself asks for the service; startNext fails
		// if the next request names another class.
		startNext(BackgroundViewService.class);
		return page(activity, 0);
	}

	@Test
	public void toggleAddsOverlayAndNotificationThenRemovesAndStops() {
		View filter = page(launch(), 0);
		filter.findViewById(R.id.tog_fillter).performClick();
		assertTrue(prefs().getBoolean("isOn", false));
		// The click only records a start request; the overlay exists once startNext has run the
		// service.
		ServiceController<BackgroundViewService> service = startNext(BackgroundViewService.class);
		View overlay = BackgroundViewService.overlayView;
		assertTrue(windows().contains(overlay));
		assertEquals(1, notifications().size());

		filter.findViewById(R.id.tog_fillter).performClick();
		// Idling runs work posted to the main looper, so the checks below see the state after the
		// stop.
		idle();
		assertFalse(prefs().getBoolean("isOn", true));
		assertNull(BackgroundViewService.overlayView);
		assertFalse(windows().contains(overlay));
		// The service stops itself and a stop request is recorded; destroy then ends it as the
		// system would, and only after that is the notification gone.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		destroy(service);
		assertEquals(0, notifications().size());
	}

	@Test
	public void slidersStoreAndRecolourOverlayWithLimitCap() {
		// isLimit is stored before launch, so the brightness bar is capped from the start.
		prefs().edit().putBoolean("isOn", true).putBoolean("isLimit", true).commit();
		View filter = filterOn(launch());
		SeekBar brightness = (SeekBar) filter.findViewById(R.id.sbar_set_brightness);
		// The listener is taken out so the test can wrap setProgress in the start and stop of a
		// drag, as a touch would.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(brightness);
		brightness.setProgress(95);
		// Asking for 95 with the limit on already stores 90 and shows "90%" while the drag lasts;
		// after the stop the bar reads 90 and the limit toast appears.
		assertEquals(90, prefs().getInt("brightnessCount", 0));
		assertEquals("90%", text(filter, R.id.tvw_brightness_count));
		drag.onStopTrackingTouch(brightness);
		assertEquals(90, brightness.getProgress());
		assertEquals(app.getString(R.string.msg_brightness_limit), ShadowToast.getTextOfLatestToast());
		idle();
		// The overlay's alpha follows Utils.scale of the stored brightness, so matching scale(90)
		// shows the cap reached the overlay.
		assertEquals(Utils.scale(90), Color.alpha(overlayColor()));

		SeekBar dimmer = (SeekBar) filter.findViewById(R.id.sbar_set_dimmer);
		shadowOf(dimmer).getOnSeekBarChangeListener().onStartTrackingTouch(dimmer);
		dimmer.setProgress(20);
		idle();
		assertEquals(20, prefs().getInt("dimmerCount", 0));
		// Only the RGB bits are compared, masked with 0xFFFFFF, because the alpha is checked on
		// its own above; the tint comes from brightness 90, colour auto and dimmer 20.
		assertEquals(Utils.getTintColor(90, "auto", 20) & 0xFFFFFF, overlayColor() & 0xFFFFFF);
	}

	@Test
	public void swatchStoresColourAndLockedOneAsksToBuy() {
		prefs().edit().putBoolean("isOn", true).commit();
		View filter = filterOn(launch());
		filter.findViewById(R.id.btn_color_red).performClick();
		idle();
		assertEquals("red", prefs().getString("fillterColor", null));
		assertEquals(R.drawable.ic_check_white_27dp, image(filter, R.id.btn_color_red));
		assertNotEquals(R.drawable.ic_check_white_27dp, image(filter, R.id.btn_color_auto));
		// Nothing stored for brightness or dimmer, so the expected tint uses 50 for both.
		assertEquals(Utils.getTintColor(50, "red", 50) & 0xFFFFFF, overlayColor() & 0xFFFFFF);

		filter.findViewById(R.id.btn_color_white_green).performClick();
		// A locked swatch shows the pro dialog, keeps red as the stored colour and keeps its lock
		// icon.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.pro_alter_title), shadowOf(dialog).getTitle());
		assertEquals("red", prefs().getString("fillterColor", null));
		assertEquals(R.drawable.ic_lock_white, image(filter, R.id.btn_color_white_green));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		// The buy link names the package ending in brightness_pro, unlike the review links, which
		// name the running package.
		assertEquals("https://play.google.com/store/apps/details?id=com.alvolia.android.brightness_pro", store.getDataString());
	}

	@Test
	public void optionsMoveOverlayAndAreStored() {
		prefs().edit().putBoolean("isOn", true).commit();
		View filter = filterOn(launch());
		filter.findViewById(R.id.tog_navigation).performClick();
		idle();
		assertTrue(prefs().getBoolean("isNavigation", false));
		// With navigation on, the overlay's y is 0; off, it is minus the navigation bar height.
		assertEquals(0, BackgroundViewService.overlayParams.y);
		filter.findViewById(R.id.tog_navigation).performClick();
		idle();
		assertEquals(-Utils.getNavigationBarHeight(app), BackgroundViewService.overlayParams.y);
		// Guards against a bar height of 0, which would make both states look alike.
		assertNotEquals(0, BackgroundViewService.overlayParams.y);

		filter.findViewById(R.id.tog_auto_start).performClick();
		filter.findViewById(R.id.tog_limit).performClick();
		assertTrue(prefs().getBoolean("isAutoStart", false));
		// These two options are only stored; neither one moves the overlay.
		assertTrue(prefs().getBoolean("isLimit", false));
	}

	@Test
	public void statusBarItemPostsOrdersAndRemovesNotification() {
		View filter = page(launch(), 0);
		filter.findViewById(R.id.tog_status_bar).performClick();
		ServiceController<BackgroundViewService> service = startNext(BackgroundViewService.class);
		// Turning on only the status bar item runs the service without an overlay, with a
		// foreground notification at PRIORITY_MAX.
		assertNull(BackgroundViewService.overlayView);
		assertEquals(Notification.PRIORITY_MAX, shadowOf(service.get()).getLastForegroundNotification().priority);

		filter.findViewById(R.id.tog_status_bar_sort).performClick();
		idle();
		assertEquals(1, prefs().getInt("statusBarSort", 0));
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		// The sort toggle stores 1 and reposts the notification at PRIORITY_MIN with
		// VISIBILITY_SECRET, which hides it on the lock screen.
		assertEquals(Notification.PRIORITY_MIN, notification.priority);
		assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);

		filter.findViewById(R.id.tog_status_bar).performClick();
		// With the filter off, turning the status bar item off stops the service.
		assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		destroy(service);
		assertEquals(0, notifications().size());
	}

	@Test
	public void notificationButtonsDriveStateOverlayAndScreens() {
		// The decrease below goes from 90 to 80, a step of 10, so the increase from 85 stops at 90
		// only because the limit caps it.
		prefs().edit().putBoolean("isStatusBar", true).putInt("brightnessCount", 85).putBoolean("isLimit", true).commit();
		MainActivity activity = launch();
		ServiceController<BackgroundViewService> service = startNext(BackgroundViewService.class);
		View filter = page(activity, 0);

		// The screen is away while the filter is switched, and must follow it on its return.
		controller.pause();
		tapNotification(service, R.id.img_is_on);
		// The tap only records a start intent; deliverNext hands it to the running service while
		// the activity is paused.
		deliverNext(service);
		controller.resume();
		assertTrue(prefs().getBoolean("isOn", false));
		assertNotNull(BackgroundViewService.overlayView);
		assertTrue(checked(filter, R.id.tog_fillter));
		// The notification's layout is inflated anew to read which icon it now shows.
		View shown = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
		assertEquals(R.drawable.ic_notification_fillter_on,
				shadowOf(((ImageView) shown.findViewById(R.id.img_is_on)).getDrawable()).getCreatedFromResId());

		tapNotification(service, R.id.btn_increase);
		deliverNext(service);
		assertEquals(90, prefs().getInt("brightnessCount", 0));
		assertEquals(90, progress(filter, R.id.sbar_set_brightness));
		tapNotification(service, R.id.btn_decrease);
		deliverNext(service);
		assertEquals(80, prefs().getInt("brightnessCount", 0));
		assertEquals("80%", text(filter, R.id.tvw_brightness_count));
		assertEquals(Utils.scale(80), Color.alpha(overlayColor()));
		shown = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
		assertEquals("80%", ((TextView) shown.findViewById(R.id.tvw_brightness)).getText().toString());

		tapNotification(service, R.id.img_is_widget);
		// The widget button asks for WidgetService, and tab 1's toggle then shows the widget as
		// on.
		startNext(WidgetService.class);
		assertTrue(prefs().getBoolean("isWidget", false));
		assertTrue(((ToggleButton) page(activity, 1).findViewById(R.id.tog_widget_on)).isChecked());
	}
}
