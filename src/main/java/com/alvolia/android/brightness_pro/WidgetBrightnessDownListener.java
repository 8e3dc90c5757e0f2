/*
 * Touch handler for the widget's down button. Each press lowers the stored brightness count by the
 * configured step, saves it, and broadcasts the change for the overlay, the notification and any
 * brightness display.
 */
package com.alvolia.android.brightness_pro;

import android.view.MotionEvent;
import android.view.View;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class WidgetBrightnessDownListener implements View.OnTouchListener {

    final WidgetService service;

    WidgetBrightnessDownListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns false once the widget icon is gone, so the event is not consumed.
        if (service.iconView == null) {
            return false;
        }
        else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    int brightnessUnit = PrefsHelper.getInt(service.getApplicationContext(), "brightnessUnit", Config.brightnessStep);
                    // The count is read from preferences rather than the service field, so changes
                    // stored elsewhere are picked up. The new value passes through
                    // Utils.addClamped with a bound of 100 before it is saved.
                    service.brightnessCount = PrefsHelper.getInt(service.getApplicationContext(), "brightnessCount", Config.neutralBrightness);
                    service.brightnessCount = Utils.addClamped(service.brightnessCount, -brightnessUnit, 100);

                    PrefsHelper.setInt(service.getApplicationContext(), "brightnessCount", service.brightnessCount);

                    service.notifyBroadcast("service_set_brightness");
                    service.notifyBroadcast("set_notification");

                    service.notifyBroadcast("set_brightness");
                    break;

                case MotionEvent.ACTION_UP:
                    break;
            }
            return true;
        }
    }
}
