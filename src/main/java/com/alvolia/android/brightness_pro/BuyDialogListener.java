package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alvolia.android.brightness_pro.util.Config;

/**
 * The buy button of the pro dialogs. It opens the store page of Config.appPackage, as the buy
 * entry of OtherFragment does.
 */
final class BuyDialogListener implements DialogInterface.OnClickListener {

    final Fragment fragment;

    BuyDialogListener(final Fragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
            + Config.appPackage));
        fragment.startActivity(intent);
    }
}
