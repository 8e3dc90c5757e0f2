/*
 * Dialog click listener that cancels its dialog whenever a button is pressed, whatever button
 * index arrives.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

  final WidgetFragment owner;

  CancelDialogListener(WidgetFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
