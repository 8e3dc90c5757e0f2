package com.alvolia.android.brightness_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IsWidgetReceiver extends BroadcastReceiver {

  final WidgetFragment owner;

  IsWidgetReceiver(WidgetFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    // Updates are skipped while the fragment has no view, so updateWidgetToggle never runs without one.
    if ((owner.I != null) &&
        action.equals("bc_set_is_widget")) {
      owner.updateWidgetToggle();
    }
  }
}
