/*
 * Later button of the step limit dialog from BrightnessUnitListener; it only cancels the dialog,
 * since the step was already reset and saved.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

final class UnitCancelListener implements DialogInterface.OnClickListener {

    final BrightnessUnitListener parent;

    UnitCancelListener(final BrightnessUnitListener parent) {
        this.parent = parent;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
