package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alvolia.android.brightness_pro.util.PrefsHelper;

/**
 * The review dialog's write button. It stores isReview as true, so the dialog does not come back,
 * opens the store page of the running package and finishes the activity.
 */
final class ReviewPositiveListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ReviewPositiveListener(final MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        PrefsHelper.setValue(activity.getBaseContext(),
            "isReview", true);
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
            + activity.getPackageName()));
        activity.startActivity(intent);
        activity.finish();
    }
}
