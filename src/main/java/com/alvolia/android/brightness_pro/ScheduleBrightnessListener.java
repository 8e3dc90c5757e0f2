/*
 * Keeps the schedule brightness label in step with the seek bar while it moves, and asks the
 * schedule fragment to apply the schedule once, when the drag ends.
 */
package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;

final class ScheduleBrightnessListener
		implements android.widget.SeekBar.OnSeekBarChangeListener {
	final ScheduleFragment fragment;

	ScheduleBrightnessListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		((TextView) fragment.I.findViewById(R.id.tvw_schedule_brightness_count))
				.setText((new StringBuilder()).append(seekbar.getProgress()).append("%")
						.toString());
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// Applying the schedule here, and not on each progress step, means one drag applies it
		// once.
		fragment.applySchedule();
	}
}
