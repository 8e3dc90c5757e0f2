/*
 * Closes the dialog it is attached to by calling cancel on it when that dialog's button is
 * clicked, whichever button it is.
 */
package com.alvolia.android.brightness_pro;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final ScheduleFragment fragment;

	CancelClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
