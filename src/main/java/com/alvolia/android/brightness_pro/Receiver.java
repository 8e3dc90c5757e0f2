/*
 * After boot completes, restarts the app's services from the stored preferences, but only when
 * auto start is enabled.
 */
package com.alvolia.android.brightness_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Boolean isAutoStart = PrefsHelper.getBoolean(context, "isAutoStart", Config.autoStartDefault);
            Boolean isWidget = PrefsHelper.getBoolean(context, "isWidget", Config.widgetEnabledDefault);
            Boolean isOn = PrefsHelper.getBoolean(context, "isOn", Config.onDefault);
            Boolean isStatusBar = PrefsHelper.getBoolean(context, "isStatusBar", Config.notificationEnabled);

            if (isAutoStart) {
                // The overlay service starts if any of the filter, status bar or widget flags is
                // set. The running check avoids a second start request. For example, isOn false
                // with isWidget true still starts it.
                if ((isOn || isStatusBar || isWidget) && ! Utils.isServiceRunning(context, BackgroundViewService.class)) {
                    context.startService(new Intent(context, BackgroundViewService.class));
                }
                if (isWidget) {
                    // The widget service is requested whenever isWidget is set, whether or not the
                    // overlay service was already running.
                    context.startService(new Intent(context, WidgetService.class));
                }
            }
        }
    }
}
