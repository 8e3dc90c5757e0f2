/*
 * Dialog button listener used for the "later" choice in BrightnessFilterFragment.onClick; it
 * cancels the dialog and leaves the stored color unchanged.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

// listener class for the dialog cancel button.
final class ColorCancelListener implements DialogInterface.OnClickListener {
	final BrightnessFilterFragment fragment;

	ColorCancelListener(BrightnessFilterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
};
