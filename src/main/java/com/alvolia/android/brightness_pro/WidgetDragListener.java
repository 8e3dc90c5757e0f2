/*
 * Touch handler for the floating widget icon that both drags the widget window and toggles the
 * filter. A press records the finger and window positions in the service's shared fields. A move
 * shifts the window by the finger's travel. A release either snaps the window to an edge and saves
 * its position, or, after only a tiny movement, flips the stored on state and broadcasts the
 * toggle.
 */
package com.alvolia.android.brightness_pro;

import android.view.MotionEvent;
import android.view.View;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class WidgetDragListener implements View.OnTouchListener {

    final WidgetService service;

    WidgetDragListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (service.iconView == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.downRawX = event.getRawX();
                service.downRawY = event.getRawY();

                service.startX = service.layoutParams.x;
                service.startY = service.layoutParams.y;

                service.screenHeight = Utils.getScreenHeight(service.getApplicationContext());
                service.screenWidth = Utils.getScreenWidth(service.getApplicationContext());
                service.statusBarHeight = Utils.getStatusBarHeight(service.getApplicationContext());

                // The start position is pulled inside the screen before dragging: x into 0 to
                // screenWidth minus iconPx, and y to at most screenHeight minus iconPx, minus two
                // button heights in control mode. For example, height 1920, iconPx 84 and buttonPx
                // 42 cap y at 1752.
                if (service.startX <= 0) {
                    service.startX = 0;
                }
                if (service.startX >= service.screenWidth - service.iconPx) {
                    service.startX = service.screenWidth - service.iconPx;
                }
                if (service.startY <= 0) {
                    service.startY = 0;
                }

                if (service.startY >= (service.screenHeight - service.iconPx) - (service.isControl ? (service.buttonPx*2) : 0)) {
                    service.startY = service.screenHeight - service.iconPx;
                    service.startY -= service.isControl ? (service.buttonPx*2) : 0;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The preference is reread on every move, so a change takes effect mid-drag. The
                // window follows the finger only while the flag is false.
                service.isMove = PrefsHelper.getBoolean(service.getApplicationContext(), "widgetIsMove", Config.isMoveDefault);
                if (!service.isMove) {
                    // New position is the start plus the finger's travel. For example, start y 100
                    // with the finger going from 500 to 560 gives y 160.
                    int curX = (int) (event.getRawX() - service.downRawX);
                    int curY = (int) (event.getRawY() - service.downRawY);
                    service.layoutParams.x = curX + service.startX;
                    service.layoutParams.y = curY + service.startY;
                    service.windowManager.updateViewLayout(service.container, service.layoutParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                Boolean isSide = PrefsHelper.getBoolean(service.getApplicationContext(), "widgetSide", Config.sideDefault);

                int diffX = (int) (event.getRawX() - service.downRawX);
                int diffY = (int) (event.getRawY() - service.downRawY);

                // Travel beyond half a percent of the stored screen metrics on either axis counts
                // as a drag, e.g. 9.6 px for a 1920 px metric. Anything smaller is a tap.
                if ((diffX > service.screenHeight * 0.005)
                    || (diffY > service.screenWidth * 0.005)
                    || (diffX < -(service.screenHeight * 0.005))
                    || (diffY < -(service.screenWidth * 0.005))) {
                    // swipe screen
                    if (isSide) {
                        // Snapping checks the top 15% first, then the bottom band less the icon
                        // and buttons, and only then picks the nearer left or right edge. For
                        // example, height 1920 and y 250 snaps to the top, since 250 is at most
                        // 288.
                        if (service.layoutParams.y <= service.screenHeight * 0.15) {
                            service.layoutParams.y = 0;
                        }
                        else if (service.layoutParams.y > service.screenHeight * 0.85 - (service.isControl ? (service.iconPx + service.buttonPx*2) : 0)) {
                            service.layoutParams.y = service.screenHeight - service.iconPx;
                            service.layoutParams.y -= service.isControl ? (service.buttonPx*2) : 0;
                        }
                        else if (service.layoutParams.x < (service.screenWidth / 2)) {
                            service.layoutParams.x = 0;
                        }
                        else {
                            service.layoutParams.x = service.screenWidth - service.iconPx;
                        }
                        service.windowManager.updateViewLayout(service.container, service.layoutParams);
                    }
                }
                else {
                    // Click
                    PrefsHelper.setBoolean(service.getApplicationContext(), "isOn", !service.isOn);
                    // The flag is read back after writing so the drawable matches what was saved.
                    // The break below leaves the switch, so a tap never saves the position.
                    service.isOn = PrefsHelper.getBoolean(service.getApplicationContext(), "isOn", Config.onDefault);
                    service.iconView.setBackgroundResource(service.isOn ? R.drawable.ic_widget_on : R.drawable.ic_widget_off);
                    service.notifyBroadcast("fillter_on_off");
                    break;
                }

                // Reached only after a drag, snapped or not, so the next createWidget restores
                // this position.
                PrefsHelper.setInt(service.getApplicationContext(), "widgetX", service.layoutParams.x);
                PrefsHelper.setInt(service.getApplicationContext(), "widgetY", service.layoutParams.y);
                break;

            default:
                break;
        }
        return true;
    }
}
