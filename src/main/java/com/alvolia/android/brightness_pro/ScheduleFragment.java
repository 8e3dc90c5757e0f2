/*
 * Shows and edits a daily brightness schedule made of a start time, an end time, an on/off switch
 * and an optional brightness level. Times are kept as hour|minute tags on the two time views;
 * onResume sets them from stored values and the time-picker listeners replace them. applySchedule
 * joins those tags, the brightness toggle and the seek bar into the scheduleInfo preference. When
 * the schedule is on, it also arms two broadcast alarms to AlarmReceiver, one for the start and
 * one for the end. Switching off cancels both alarms, and brightness control is refused to
 * packages other than Config.appPackage.
 */
package com.alvolia.android.brightness_pro;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

import java.util.Date;

public final class ScheduleFragment extends android.support.v4.b.k
		implements android.view.View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Obtained in onCreateView; applySchedule uses it to arm alarms and onCheckedChanged uses it
	 * to cancel them, so both need the view to have been created first.
	 */
	AlarmManager alarmManager;
	/**
	 * Cleared in onPause and set at the end of onResume, so every resume that follows a pause
	 * rebinds the views and listeners from stored values.
	 */
	private Boolean viewsInitialized = false;
	Dialog proDialog = null;
	/**
	 * The two time listeners write the picked time into the matching view's tag and then call
	 * applySchedule, so each pick rearms the alarms at once.
	 */
	android.app.TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(
			this);
	android.app.TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(
			this);
	android.widget.SeekBar.OnSeekBarChangeListener brightnessSeekListener = new ScheduleBrightnessListener(
			this);

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		View view = layoutinflater.inflate(R.layout.schedule, viewgroup, false);
		alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!viewsInitialized) {
			ToggleButton togScheduleOn = (ToggleButton) I
					.findViewById(R.id.tog_schedule_on);
			ToggleButton togBrightness = (ToggleButton) I
					.findViewById(R.id.tog_schedule_brightness);
			TextView tvwStartTime = (TextView) I.findViewById(R.id.tvw_start_time);
			TextView tvwEndTime = (TextView) I.findViewById(R.id.tvw_end_time);
			TextView tvwCount = (TextView) I
					.findViewById(R.id.tvw_schedule_brightness_count);
			SeekBar sbarBrightness = (SeekBar) I
					.findViewById(R.id.sbar_schedule_brightness);

			Boolean isOn = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(), "isSchedule",
					Config.scheduleEnabledDefault));

			// Any package other than Config.appPackage shows the pro prefix on the brightness row;
			// the toggle itself is refused later in onCheckedChanged.
			if (!getActivity().getPackageName().equals(Config.appPackage)) {
				TextView tvwIsBrightness = (TextView) I
						.findViewById(R.id.tvw_schedule_is_brightness_title);
				tvwIsBrightness.setText(Config.proTitlePrefix
						+ getString(R.string.label_schedule_brightness));
			}

			int startHour = Utils.getScheduleValue(getActivity(), "start_hour");
			int startMin = Utils.getScheduleValue(getActivity(), "start_min");
			int endHour = Utils.getScheduleValue(getActivity(), "end_hour");
			int endMin = Utils.getScheduleValue(getActivity(), "end_min");

			int isBrightness = Utils.getScheduleValue(getActivity(), "is_brightness");
			int brightnessCount = Utils.getScheduleValue(getActivity(), "brightness_count");

			togScheduleOn.setChecked(isOn.booleanValue());
			// Only a stored value of exactly 1 counts as enabled; 0 or any other number leaves the
			// toggle off.
			togBrightness.setChecked(isBrightness == 1 ? true : false);
			tvwStartTime.setText(String.format("%02d:%02d", startHour, startMin));
			tvwEndTime.setText(String.format("%02d:%02d", endHour, endMin));

			// applySchedule reads these tags, not the displayed text; e.g. stored 22 and 5 give
			// the text 22:05 and the tag 22|5.
			tvwStartTime.setTag(String.valueOf(Utils.getScheduleValue(getActivity(), "start_hour"))
					+ "|" + String.valueOf(Utils.getScheduleValue(getActivity(), "start_min")));
			tvwEndTime.setTag(String.valueOf(Utils.getScheduleValue(getActivity(), "end_hour"))
					+ "|" + String.valueOf(Utils.getScheduleValue(getActivity(), "end_min")));

			// Progress and label are restored before the seek listener is attached below, so
			// restoring them does not trigger it.
			sbarBrightness.setMax(100);
			sbarBrightness.setProgress(brightnessCount);
			tvwCount.setText(String.valueOf(brightnessCount) + "%");

			// Listeners are attached only after the checked states are restored, so the restore
			// does not reach onCheckedChanged and rewrite preferences or alarms.
			togScheduleOn.setOnCheckedChangeListener(this);
			togBrightness.setOnCheckedChangeListener(this);
			tvwStartTime.setOnClickListener(this);
			tvwEndTime.setOnClickListener(this);
			sbarBrightness.setOnSeekBarChangeListener(this.brightnessSeekListener);
		}
		viewsInitialized = true;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onPause() {
		super.onPause();
		viewsInitialized = false;
	}

	@Override
	public final void onClick(View view) {
		TimePickerDialog dlg;

		// Both pickers open on the stored times rather than the shown text; the false argument
		// selects the 12-hour picker layout.
		int startHour = Utils.getScheduleValue(getActivity(), "start_hour");
		int startMin = Utils.getScheduleValue(getActivity(), "start_min");
		int endHour = Utils.getScheduleValue(getActivity(), "end_hour");
		int endMin = Utils.getScheduleValue(getActivity(), "end_min");

		switch (view.getId()) {
		case R.id.tvw_start_time:
			dlg = new TimePickerDialog(getActivity(),
					this.startTimeListener, startHour, startMin, false);
			dlg.setTitle(R.string.common_select_time);
			dlg.show();
			break;
		case R.id.tvw_end_time:
			dlg = new TimePickerDialog(getActivity(),
					this.endTimeListener, endHour, endMin, false);
			dlg.setTitle(R.string.common_select_time);
			dlg.show();
			break;
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean isChecked) {

		Intent intentStart = null;
		Intent intentStop = null;
		PendingIntent pendingIntentStart;
		PendingIntent pendingIntentStop;

		switch (compoundbutton.getId()) {
		case R.id.tog_schedule_on:
			// The flag is stored before applySchedule runs, because applySchedule reads it to
			// decide whether to arm the alarms.
			if (isChecked) {
				PrefsHelper.putBoolean(getActivity(), "isSchedule", true);
				applySchedule();
			} else {
				PrefsHelper.putBoolean(getActivity(), "isSchedule", false);
				// These actions, the AlarmReceiver target and request codes 0 and 1 must match
				// those in applySchedule, or the cancel calls below would not find the armed
				// alarms; extras such as the brightness level play no part in that match.
				intentStart = new Intent(getActivity(), AlarmReceiver.class)
						.setAction("android.intent.action.start_BackgroundViewService");
				intentStop = new Intent(getActivity(), AlarmReceiver.class)
						.setAction("android.intent.action.stop_BackgroundViewService");

				pendingIntentStart = PendingIntent.getBroadcast(getActivity(), 0, intentStart, 0);
				pendingIntentStop = PendingIntent.getBroadcast(getActivity(), 1, intentStop, 0);

				// Each alarm is removed from AlarmManager, and its PendingIntent is cancelled as
				// well.
				alarmManager.cancel(pendingIntentStart);
				pendingIntentStart.cancel();

				alarmManager.cancel(pendingIntentStop);
				pendingIntentStop.cancel();
			}
			break;
		case R.id.tog_schedule_brightness:
			// In the Config.appPackage package, applySchedule saves the new toggle state in
			// scheduleInfo and rearms the alarms when the schedule is on.
			if (getActivity().getPackageName().equals(Config.appPackage)) {
				applySchedule();
			} else {
				// Other packages turn the toggle back off and offer the purchase in a dialog kept
				// in proDialog.
				compoundbutton.setChecked(false);
				BuyDialogListener buy = new BuyDialogListener(this);
				CancelClickListener cancel = new CancelClickListener(this);
				proDialog = Utils.createDialog(
						getActivity(), getString(R.string.pro_alter_title),
						getString(R.string.pro_alter_msg),
						getString(R.string.common_pro_buy),
						getString(R.string.common_pro_later), buy,
						cancel);
				proDialog.show();
			}
			break;
		}
	}

	/**
	 * Called by both toggles and both time listeners. It needs both time views to carry tags,
	 * which onResume sets before any of those listeners is attached.
	 */
	public final void applySchedule() {
		Boolean isOn = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(), "isSchedule",
				Config.scheduleEnabledDefault));
		ToggleButton togBrightness = (ToggleButton) I
				.findViewById(R.id.tog_schedule_brightness);
		SeekBar sbarBrightness = (SeekBar) I.findViewById(R.id.sbar_schedule_brightness);
		TextView tvwStartTime = (TextView) I.findViewById(R.id.tvw_start_time);
		TextView tvwEndTime = (TextView) I.findViewById(R.id.tvw_end_time);

		// Stored as "startHour|startMin|endHour|endMin|isBrightness|brightnessCount"
		String settings = (new StringBuilder())
				.append(tvwStartTime.getTag().toString()).append("|")
				.append(tvwEndTime.getTag().toString()).append("|")
				.append(togBrightness.isChecked() ? 1 : 0).append("|")
				.append(sbarBrightness.getProgress()).toString();

		// Saved even when the schedule is off, so edits made while it is off are kept; the
		// getScheduleValue calls below run only after this store.
		PrefsHelper.putString(getActivity(), "scheduleInfo", settings);

		Intent intentStart = null;
		Intent intentStop = null;
		PendingIntent pendingIntentStart;
		PendingIntent pendingIntentStop;

		// With the schedule off, nothing is armed or cancelled here; the cancelling is done in
		// onCheckedChanged.
		if (isOn.booleanValue()) {
			int startHour = Utils.getScheduleValue(getActivity(), "start_hour");
			int startMin = Utils.getScheduleValue(getActivity(), "start_min");
			int endHour = Utils.getScheduleValue(getActivity(), "end_hour");
			int endMin = Utils.getScheduleValue(getActivity(), "end_min");

			int isBrightness = Utils.getScheduleValue(getActivity(), "is_brightness");
			int brightnessCount = Utils.getScheduleValue(getActivity(), "brightness_count");

			intentStart = new Intent(getActivity(), AlarmReceiver.class)
					.setAction("android.intent.action.start_BackgroundViewService");

			intentStop = new Intent(getActivity(), AlarmReceiver.class)
					.setAction("android.intent.action.stop_BackgroundViewService");

			// The level sent is 0 unless brightness is enabled; e.g. is_brightness 0 with count 60
			// sends 0, while is_brightness 1 with count 60 sends 60.
			intentStart.putExtra("brightness_count",
					isBrightness != 1 ? 0 : brightnessCount);

			// FLAG_UPDATE_CURRENT puts the new level into a start alarm that is already armed.
			pendingIntentStart = PendingIntent.getBroadcast(getActivity(), 0, intentStart, PendingIntent.FLAG_UPDATE_CURRENT);
			// Request code 1 and the stop action keep this alarm separate from the start alarm, so
			// arming one does not replace the other.
			pendingIntentStop = PendingIntent.getBroadcast(getActivity(), 1, intentStop, 0);

			// The returned Dates are used as wall-clock milliseconds with RTC_WAKEUP, which wakes
			// the device when each alarm fires.
			Date startDate = Utils.getNextScheduleTime(startHour, startMin);
			Date endDate = Utils.getNextScheduleTime(endHour, endMin);

			// From KitKat on, set may deliver late, so setExact is used to fire at the chosen
			// minute; older versions fire set alarms at the given time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, startDate.getTime(),
						pendingIntentStart);
				alarmManager
						.setExact(AlarmManager.RTC_WAKEUP, endDate.getTime(), pendingIntentStop);
			} else {
				alarmManager
						.set(AlarmManager.RTC_WAKEUP, startDate.getTime(), pendingIntentStart);
				alarmManager
						.set(AlarmManager.RTC_WAKEUP, endDate.getTime(), pendingIntentStop);
			}
		}
	}
}
