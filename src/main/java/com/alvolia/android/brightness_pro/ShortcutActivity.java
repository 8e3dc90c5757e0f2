/*
 * Launched by shortcuts, this activity reads an "action" extra and updates the stored "isOn" flag
 * or brightness count. It then starts, updates or stops BackgroundViewService and finishes
 * straight away. Starting uses startService only when the service is not running; otherwise it
 * sends local broadcasts. Stopping first tells the service to update and hide its overlay. It then
 * stops the service only when neither the status bar nor the widget flag is set.
 */
package com.alvolia.android.brightness_pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

public class ShortcutActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shortcut);

    Boolean isOn = PrefsHelper.getBoolean(getBaseContext(), "isOn", Config.onDefault);

    Intent intent = getIntent();
    String action = intent.getStringExtra("action");
    // A launch without the extra shows an unsupported message and closes. An unknown action string
    // reaches finish with nothing changed.
    if (action == null) {
      Toast.makeText(getBaseContext(), R.string.msg_not_support, Toast.LENGTH_LONG).show();
      finish();
    }
    else {
      if (action.equals("shortcut_on_off")) {
        isOn = PrefsHelper.getBoolean(getBaseContext(), "isOn", Config.onDefault);
        // Toggle: a stored true becomes false and calls stopBackgroundView; a stored false becomes
        // true and calls startBackgroundView.
        isOn = !isOn;
        PrefsHelper.setBoolean(getBaseContext(), "isOn", isOn);
        if (isOn) startBackgroundView(); else stopBackgroundView();
      }
      else if (action.equals("shortcut_on")) {
        // The on and off shortcuts act only when the stored state differs, so repeating one does
        // nothing.
        if (!isOn) {
          PrefsHelper.setBoolean(getBaseContext(), "isOn", true);
          startBackgroundView();
        }
      }
      else if (action.equals("shortcut_off")) {
        if (isOn) {
          PrefsHelper.setBoolean(getBaseContext(), "isOn", false);
          stopBackgroundView();
        }
      }
      else if (action.equals("shortcut_on_filter")) {
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a shortcut without brightness_count
        // stores 0. The count is saved before either branch runs.
        int brightnessCount = bundle.getInt("brightness_count");
        PrefsHelper.setInt(getBaseContext(), "brightnessCount", brightnessCount);
        if (!isOn) {
          PrefsHelper.setBoolean(getBaseContext(), "isOn", true);
          startBackgroundView();
        }
        else {
          sendServiceAction("service_set_brightness");
        }
      }
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  /**
   * A running service is told through broadcasts to re-evaluate its on/off state and notification.
   * Otherwise the service is started and nothing is broadcast.
   */
  private void startBackgroundView() {
    if (Utils.isServiceRunning(getBaseContext(), BackgroundViewService.class)) {
      sendServiceAction("service_set_on_off");
      sendServiceAction("service_set_notification");
    }
    if (!Utils.isServiceRunning(getBaseContext(), BackgroundViewService.class)) {
      getBaseContext().startService(new Intent(getBaseContext(), BackgroundViewService.class));
    }
  }

  /**
   * The broadcasts go out first so a live service switches off and refreshes its notification. The
   * overlay is hidden only if the service runs. The service stops only when both the status bar
   * and widget flags are false, so an enabled status bar keeps it alive with the overlay hidden.
   */
  private void stopBackgroundView() {
    sendServiceAction("service_set_on_off");
    sendServiceAction("service_set_notification");

    Boolean isStatusBar = PrefsHelper.getBoolean(getBaseContext(), "isStatusBar", Config.notificationEnabled);
    Boolean isWidget = PrefsHelper.getBoolean(getBaseContext(), "isWidget", Config.widgetEnabledDefault);

    if (Utils.isServiceRunning(getBaseContext(), BackgroundViewService.class)) {
      sendServiceAction("service_set_view_hide");
    }

    if (!isStatusBar && !isWidget) {
      getBaseContext().stopService(new Intent(getBaseContext(), BackgroundViewService.class));
    }
  }

  /**
   * Maps short action names to local broadcast actions. A name that matches none of the four sends
   * nothing.
   */
  private void sendServiceAction(String action) {
    Intent intent;
    if (action == "service_set_brightness") {
      intent = new Intent("bc_service_set_brightness");
      LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }
    else if (action == "service_set_notification") {
      intent = new Intent("bc_set_notification");
      LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }
    else if (action == "service_set_on_off") {
      intent = new Intent("bc_service_set_on_off");
      LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);        
    }
    else if (action == "service_set_view_hide") {
      intent = new Intent("bc_service_set_view_hide");
      LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }
  }
}
