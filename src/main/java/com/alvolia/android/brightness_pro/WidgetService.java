/*
 * Keeps a floating widget window on screen: an icon that drags and toggles the filter, plus
 * optional up and down brightness buttons. onCreate seeds a first position, builds the window
 * through createWidget and registers a receiver for icon, size and alpha refreshes. onStartCommand
 * handles the widget on/off toggle, and onDestroy removes the views and the receiver. The touch
 * listeners and receiver are separate classes that read and write this service's package-level
 * fields directly.
 */
package com.alvolia.android.brightness_pro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

public class WidgetService extends Service {

    /**
     * Null until createWidget runs, and the buttons stay null unless control mode is on. The
     * listeners treat a null iconView as meaning no widget exists.
     */
    View       upButton, iconView, downButton;
    LinearLayout container;
    WindowManager.LayoutParams layoutParams;
    /**
     * iconPx and buttonPx come from updateIconSize and bound the drag listener's positions.
     * brightnessCount is written by the button listeners and sent as the set_brightness extra.
     */
    int        iconSize, iconAlpha, iconPx, buttonPx, brightnessCount, statusBarHeight;
    /**
     * Set by the drag listener on each press and read on the following moves and the release.
     */
    int        screenHeight, screenWidth, startX, startY;
    float      downRawX, downRawY;
    /**
     * isOn and isControl are assigned in createWidget before iconView exists, so code guarded by
     * an iconView check never unboxes a null.
     */
    Boolean    isOn, isWidget, isMove, isControl;

    protected WindowManager windowManager;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // -100 is the default passed for both coordinates. Only when both come back as -100 is a
        // first position stored: x equal to the screen width and y at 70% of the height. For
        // example, height 1925 gives 1925/10*7 = 1344 with integer division.
        int x = PrefsHelper.getInt(getApplicationContext(), "widgetX", -100);
        int y = PrefsHelper.getInt(getApplicationContext(), "widgetY", -100);

        screenHeight = Utils.getScreenHeight(getApplicationContext());
        screenWidth = Utils.getScreenWidth(getApplicationContext());
        statusBarHeight = Utils.getStatusBarHeight(getApplicationContext());

        if (x == -100 && y == -100) {
            PrefsHelper.setInt(getApplicationContext(), "widgetX", screenWidth);
            PrefsHelper.setInt(getApplicationContext(), "widgetY", screenHeight/10*7);
        }

        createWidget();
        IntentFilter filter;
        filter = new IntentFilter("bc_widget_set_widget_icon");
        filter.addAction("bc_widget_set_widget_size");
        filter.addAction("bc_widget_set_widget_alpha");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        // A null intent leaves action null and skips the toggle.
        if (intent != null) {
            action = intent.getAction();
        }

        if ("set_is_widget".equals(action)) {
            // Flips the stored isWidget flag and announces it to the notification and the
            // fragment's widget toggle, then rereads it. If on, the widget is built (a no-op if it
            // already exists). If off, the service stops, and its onDestroy removes the window.
            isWidget = PrefsHelper.getBoolean(getApplicationContext(), "isWidget", Config.widgetEnabledDefault);
            if (isWidget) {
                PrefsHelper.setBoolean(getApplicationContext(), "isWidget", false);
            }
            else {
                PrefsHelper.setBoolean(getApplicationContext(), "isWidget", true);
            }

            notifyBroadcast("set_notification");
            notifyBroadcast("set_is_widget");

            isWidget = PrefsHelper.getBoolean(getApplicationContext(), "isWidget", Config.widgetEnabledDefault);
            if (isWidget) {
                createWidget();
            }
            else {
                this.stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Children are detached before the container leaves the window. The button checks are
        // needed because the buttons exist only in control mode.
        if (iconView != null) {
            container.removeView(iconView);
        }
        if (upButton != null) {
        	container.removeView(upButton);
        }
        if (downButton != null) {
        	container.removeView(downButton);
        }
        if (container != null) {
            windowManager.removeView(container);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
    }

    /**
     * Created with the service; each listener holds this service and reads its fields on every
     * touch event.
     */
    View.OnTouchListener iconTouchListener = new WidgetDragListener(this);
	View.OnTouchListener upTouchListener = new WidgetBrightnessUpListener(this);
	View.OnTouchListener downTouchListener = new WidgetBrightnessDownListener(this);

    private BroadcastReceiver updateReceiver = new WidgetUpdateReceiver(this);

    /**
     * Does nothing while iconView exists, so repeated calls never add a second window. In control
     * mode the children stack vertically as up button, icon, down button. One LayoutParams object
     * serves as both the child and window params, so WRAP_CONTENT applies to each.
     */
    private void createWidget() {
        if (iconView == null) {
            isOn = PrefsHelper.getBoolean(getApplicationContext(), "isOn", Config.onDefault);
            isControl = PrefsHelper.getBoolean(getApplicationContext(), "widgetIsControl", Config.isControlDefault);
            int x = PrefsHelper.getInt(getApplicationContext(), "widgetX", Config.widgetXDefault);
            int y = PrefsHelper.getInt(getApplicationContext(), "widgetY", Config.widgetYDefault);

            layoutParams = new WindowManager.LayoutParams();
            container = new LinearLayout(getApplicationContext());
            iconView = new ImageView(getApplicationContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            
            if (isControl) {
				upButton = new ImageView(getApplicationContext());
				downButton = new ImageView(getApplicationContext());
            }
            
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // TYPE_PHONE places the window above other apps, and FLAG_NOT_FOCUSABLE leaves key
            // input to the app underneath. TOP|LEFT gravity makes x and y offsets from the top
            // left corner.
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = x;
            layoutParams.y = y;

            // Size, drawables and alpha are applied before the views are attached, so the first
            // layout already uses the stored size.
            updateIcon();
            iconView.setOnTouchListener(iconTouchListener);

            if (isControl) {
                upButton.setOnTouchListener(upTouchListener);
                downButton.setOnTouchListener(downTouchListener);
                container.addView(upButton, layoutParams);
                container.addView(iconView, layoutParams);
                windowManager.addView(container, layoutParams);
                container.addView(downButton, layoutParams);
            }
            else {
                container.addView(iconView, layoutParams);
                windowManager.addView(container, layoutParams);
            }
        }
    }

    public final void updateIcon() {
        if (iconView != null) {
            // Rereads isOn so a toggle made elsewhere shows the matching drawable. Does nothing
            // before the widget exists.
            isOn = PrefsHelper.getBoolean(getApplicationContext(), "isOn", Config.onDefault);

            updateIconSize();
            iconView.setBackgroundResource(isOn ? R.drawable.ic_widget_on : R.drawable.ic_widget_off);
            if (isControl) {
                upButton.setBackgroundResource(R.drawable.ic_widget_up);
                downButton.setBackgroundResource(R.drawable.ic_widget_down);
            }
            updateIconAlpha();
        }
    }

    public final void updateIconSize() {
        if (iconView != null) {
            iconSize = PrefsHelper.getInt(getApplicationContext(), "widgetIconSize", Config.defaultIconSize);
            // size in dp: 12 plus up to 60 scaled by the percentage setting
            iconPx = (int) (60.0f * (iconSize * 0.01f)) + 12;
            // Converts dp to pixels using the display density. For example, size 50 gives 30 + 12
            // = 42 dp, and density 2.0 turns that into 84 px with 42 px buttons.
            iconPx = Math.round(getApplicationContext().getResources().getDisplayMetrics().density * iconPx);
            iconView.setMinimumHeight(iconPx);
            iconView.setMinimumWidth(iconPx);

            if (isControl) {
                buttonPx = iconPx/2;
                upButton.setMinimumHeight(buttonPx);
                upButton.setMinimumWidth(buttonPx);
                downButton.setMinimumHeight(buttonPx);
                downButton.setMinimumWidth(buttonPx);
            }
        }
    }

    public final void updateIconAlpha() {
        if (iconView != null) {
            iconAlpha = PrefsHelper.getInt(getApplicationContext(), "widgetIconAlpha", Config.maxAlpha);
            // The stored alpha is a percentage, so 80 becomes a view alpha of 0.8; the buttons get
            // the same value in control mode.
            iconView.setAlpha(iconAlpha * 0.01f);
            if (isControl) {
                upButton.setAlpha(iconAlpha * 0.01f);
                downButton.setAlpha(iconAlpha * 0.01f);
            }
        }
    }

    /**
     * Maps short names to local broadcast actions. Only set_brightness carries data, the current
     * brightnessCount field, so callers set that field first. A name that matches none sends
     * nothing.
     */
    final void notifyBroadcast(String action) {
        if (action == "set_is_widget") {
            Intent intent = new Intent("bc_set_is_widget");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        else if (action == "set_notification") {
            Intent intent = new Intent("bc_set_notification");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        else if (action == "service_set_brightness") {
            Intent intent = new Intent("bc_service_set_brightness");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        else if (action == "set_brightness") {
            Intent intent = new Intent("bc_set_brightness");
            intent.putExtra("brightness", brightnessCount);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        else if (action == "fillter_on_off") {
            Intent intent = new Intent("bc_set_fillter_on_off");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }
}
