/*
 * Takes the hour and minute picked for the schedule start. It shows them zero-padded on the
 * start-time view and tags that view with them: 9 and 0 give the text 09:00 and the tag 9|0. It
 * then rebuilds the schedule from the tags.
 */
package com.alvolia.android.brightness_pro;

import android.widget.TextView;
import android.widget.TimePicker;

final class StartTimeSetListener
		implements android.app.TimePickerDialog.OnTimeSetListener {
	final ScheduleFragment fragment;

	StartTimeSetListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTimeSet(TimePicker timepicker, int i, int j) {

		TextView tvw = (TextView) fragment.I.findViewById(R.id.tvw_start_time);
		tvw.setText(String.format("%02d:%02d", i, j));
		tvw.setTag((new StringBuilder()).append(i).append("|").append(j).toString());
		fragment.applySchedule();
	}
}
