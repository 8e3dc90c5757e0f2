/*
 * Relays three local broadcast actions to WidgetService refresh methods, so a settings change
 * redraws the widget's icon, size or alpha without rebuilding it. The icon action also refreshes
 * size and alpha.
 */
package com.alvolia.android.brightness_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WidgetUpdateReceiver extends BroadcastReceiver {

  final WidgetService service;

  WidgetUpdateReceiver(WidgetService service) {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    if (action.equals("bc_widget_set_widget_icon")) {
      service.updateIcon();
    }
    else if (action.equals("bc_widget_set_widget_size")) {
      service.updateIconSize();
    }
    else if (action.equals("bc_widget_set_widget_alpha")) {
      service.updateIconAlpha();
    }
  }
}
