/*
 * Sends boot-completed broadcasts and checks which services the app asks to start in each case.
 */
package com.alvolia.android.brightness_pro;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReceiverTest extends AppTest {

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	@Test
	public void bootStartsTheServicesTheSettingsNeedOnlyWithAutoStart() {
		prefs().edit().putBoolean("isWidget", true).commit();
		boot();
		// Without isAutoStart a boot asks for no service, even with the widget flag on.
		assertNull(shadowOf(app).peekNextStartedService());

		prefs().edit().putBoolean("isAutoStart", true).commit();
		boot();
		startNext(BackgroundViewService.class);
		startNext(WidgetService.class);
		assertNull(shadowOf(app).peekNextStartedService());

		// On a third boot, with both services reported running by startNext, only the widget
		// service is asked for again.
		boot();
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).peekNextStartedService());
	}
}
