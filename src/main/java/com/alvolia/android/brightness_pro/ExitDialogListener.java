/*
 * Positive action of the exit dialog: it stores "isReview" as false in the preferences, so the
 * flag is cleared before the activity is finished.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

import com.alvolia.android.brightness_pro.util.PrefsHelper;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(final MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        PrefsHelper.setValue(activity.getBaseContext(),
            "isReview", false);
        activity.finish();
    }
}
