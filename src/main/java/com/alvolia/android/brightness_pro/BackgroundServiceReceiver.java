/*
 * Routes local broadcast actions to BackgroundViewService: notification refresh, overlay on/off,
 * overlay colour, overlay position and overlay removal. Most branches call instance methods of the
 * held service. The position and hide branches instead use static overlay fields of
 * BackgroundViewService, so they act on whatever overlay is currently attached.
 */
package com.alvolia.android.brightness_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class BackgroundServiceReceiver extends BroadcastReceiver {

  final BackgroundViewService service;

  BackgroundServiceReceiver(BackgroundViewService service) {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    if (action.equals("bc_set_notification")) {
      service.updateNotification();
    }
    else if (action.equals("bc_set_fillter_on_off")) {
      // The filter toggle refreshes the notification and the overlay first, then broadcasts the
      // state twice: once for the on/off display and once for the widget icon.
      service.updateNotification();
      service.updateOverlayState();
      service.broadcastState("set_on_off");
      service.broadcastState("set_widget_icon");
    }
    else if (action.equals("bc_service_set_brightness")) {
      service.applyOverlayColor();
    }
    else if (action.equals("bc_service_set_on_off")) {
      service.updateOverlayState();
    }
    else if (action.equals("bc_service_set_update_view")) {
      // Skipped when no overlay is attached, because updateViewLayout needs a view already added
      // to the window manager. With isNavigation false and a 96 px navigation bar, y becomes -96;
      // otherwise y is 0.
      if (BackgroundViewService.overlayView != null) {
        Boolean isNavigation = PrefsHelper.getBoolean(service.getApplicationContext(), "isNavigation", Config.navigationDefault);
        int navigationBarHeight = Utils.getNavigationBarHeight(service.getApplicationContext());
        if (!isNavigation) {
          BackgroundViewService.overlayParams.y = -navigationBarHeight;
        }
        else {
          BackgroundViewService.overlayParams.y = 0;
        }
        BackgroundViewService.windowManager.updateViewLayout(BackgroundViewService.overlayView, BackgroundViewService.overlayParams);
      }
    }
    else if (action.equals("bc_service_set_view_hide")) {
      BackgroundViewService.removeOverlay();
    }
  }
}
