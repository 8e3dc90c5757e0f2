/*
 * Touch handler for the widget's up button. Each press raises the stored brightness count by the
 * configured step, saves it and broadcasts the new value. The bound drops below 100 when the limit
 * preference is on.
 */
package com.alvolia.android.brightness_pro;

import android.view.MotionEvent;
import android.view.View;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class WidgetBrightnessUpListener implements View.OnTouchListener {

    final WidgetService service;

    WidgetBrightnessUpListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (service.iconView == null) {
            return false;
        }
        else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    boolean isLimit;
                    // The bound is 100 unless isLimit is set and one step, tried with bound 100,
                    // would exceed Config.maxBrightness. In that case the bound becomes
                    // Config.maxBrightness. The trial sum is used only for that choice.
                    int limit = 100;
                    service.brightnessCount = PrefsHelper.getInt(service.getApplicationContext(), "brightnessCount", Config.neutralBrightness);

                    isLimit = PrefsHelper.getBoolean(service.getApplicationContext(), "isLimit", Config.limitDefault);
                    int brightnessUnit = PrefsHelper.getInt(service.getApplicationContext(), "brightnessUnit", Config.brightnessStep);
                    if (isLimit && Utils.addClamped(service.brightnessCount, brightnessUnit, 100) > Config.maxBrightness) {
                        limit = Config.maxBrightness;
                    }

                    service.brightnessCount = Utils.addClamped(service.brightnessCount, brightnessUnit, limit);

                    // The preference is written before broadcasting, so any receiver that rereads
                    // it sees the new count. set_brightness also carries the count as an extra
                    // from the service field.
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
