/*
 * Dialog click listener that cancels its dialog on any click, ignoring which button id was
 * pressed.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {

  final WidgetFragment owner;

  CancelOnClickListener(WidgetFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
