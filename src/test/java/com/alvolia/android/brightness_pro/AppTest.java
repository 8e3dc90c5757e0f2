package com.alvolia.android.brightness_pro;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric hosts it. Robolectric runs no service by itself: a test runs the one that
 * the code asked for from the recorded intent, and reports it running where the code asks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();

	@Before
	public void clearStatics() throws Exception {
		// The support library's broadcast manager and the overlay service keep statics that would
		// outlive one test's application.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		BackgroundViewService.overlayView = null;
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** The last launched activity, to pause and resume it. */
	ActivityController<MainActivity> controller;

	MainActivity launch() {
		ShadowSettings.setCanDrawOverlays(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Shows tab i and returns its screen. */
	static View page(MainActivity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		pager.setCurrentItem(i, false);
		idle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Runs the service that the code asked to start next. */
	<T extends Service> ServiceController<T> startNext(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		setRunning(type, true);
		idle();
		return service;
	}

	/** Hands the next start request on to a service that already runs. */
	void deliverNext(ServiceController<?> service) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.get().getClass().getName(), intent.getComponent().getClassName());
		service.withIntent(intent).startCommand(0, 2);
		idle();
	}

	/** Taps a button of the notification that the service shows. */
	static void tapNotification(ServiceController<? extends Service> service, int id) {
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		notification.contentView.apply(service.get(), null).findViewById(id).performClick();
	}

	/** Ends a service as the system does once the code has stopped it. */
	void destroy(ServiceController<?> service) {
		setRunning(service.get().getClass(), false);
		service.destroy();
		idle();
	}

	void setRunning(Class<?> type, boolean on) {
		for (int i = running.size() - 1; i >= 0; i--) {
			if (running.get(i).service.getClassName().equals(type.getName())) {
				running.remove(i);
			}
		}
		if (on) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, type);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(running);
	}

	/** The windows that the app has added, overlay and widget. */
	static List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(BackgroundViewService.windowManager)).getViews();
	}

	/** The colour that the overlay shows. */
	static int overlayColor() {
		return ((ColorDrawable) BackgroundViewService.overlayView.getBackground()).getColor();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
