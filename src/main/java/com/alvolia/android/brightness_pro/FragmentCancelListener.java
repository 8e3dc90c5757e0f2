/*
 * Dismiss button of the buy-pro dialogs shown by OtherFragment; it only cancels the dialog and
 * leaves the fragment untouched.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

final class FragmentCancelListener implements DialogInterface.OnClickListener {

    final OtherFragment fragment;
    
    FragmentCancelListener(final OtherFragment otherFragment) {
       this.fragment = otherFragment;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
