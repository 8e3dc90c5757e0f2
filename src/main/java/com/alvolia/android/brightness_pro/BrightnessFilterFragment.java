/*
 * The fragment's screen edits the filter settings stored through PrefsHelper and keeps the
 * background service in step with them. onCreateView reads the on, status-bar and widget flags and
 * starts the service if any of them is set. onResume registers settingsReceiver for two local
 * broadcasts and then, once per resume, loads the stored values into the seek bars, toggles and
 * color buttons before attaching listeners. Each toggle or color change writes its value to
 * preferences first, then notifies the service through sendServiceBroadcast or starts or stops it.
 * onPause unregisters the receiver and clears viewsBound so the next onResume binds again.
 */
package com.alvolia.android.brightness_pro;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

/**
 * Serves as the click listener for every color button and the checked-change listener for every
 * toggle, telling them apart by view id; the seek bars use their own listener objects built with
 * this fragment.
 */
public final class BrightnessFilterFragment extends android.support.v4.b.k implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Guards the binding block in onResume() so views are looked up and listeners attached once. It
	 * is cleared again in onPause() so the next onResume() binds afresh, on views that still hold
	 * the listeners.
	 */
	private Boolean viewsBound = false;

	/**
	 * Holds the most recent dialog built in onClick for a locked color; each such click replaces
	 * it with a new dialog.
	 */
	Dialog dialog = null;
	/**
	 * Cached copy of the stored "isOn" flag; each method here reads the preference again before
	 * using it, so the preference stays the source of truth.
	 */
	public boolean fillterOn;
	boolean pending;

	// create seek bar listeners.
	SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);
	/**
	 * Both listeners receive this fragment, and they are attached only inside the binding block of
	 * onResume().
	 */
	SeekBar.OnSeekBarChangeListener dimmerListener = new DimmerSeekListener(this);

	// re-reads the on state, starts or stops the service and updates the toggle without firing its listener.
	final void syncFillterToggle() {
		// The toggle is looked up on each call, so this works whether or not the binding block in
		// onResume() has run.
		ToggleButton tog_fillter = (ToggleButton) this.I.findViewById(R.id.tog_fillter);
		this.fillterOn = PrefsHelper.getBoolean(this.getActivity(), "isOn", Config.onDefault);
		if (!this.fillterOn) {
			// When off, stopBackgroundService sends the hide broadcast but keeps the service
			// running while the status-bar or widget flag is set.
			this.stopBackgroundService();
			// Removing the listener around setChecked stops onCheckedChanged from flipping and
			// rewriting "isOn", which would undo the state just read.
			tog_fillter.setOnCheckedChangeListener(null);
			tog_fillter.setChecked(false);
			tog_fillter.setOnCheckedChangeListener(this);
		} else {
			this.startBackgroundService();
			tog_fillter.setOnCheckedChangeListener(null);
			tog_fillter.setChecked(true);
			tog_fillter.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Field initializers run before any method of the instance, so this is set before onResume()
	 * uses it even though it is declared below.
	 */
	private BroadcastReceiver settingsReceiver = new BrightnessReceiver(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false inflates the layout without attaching it to container.
		View view = inflater.inflate(R.layout.fillter, container, false);

		this.fillterOn = PrefsHelper.getBoolean(this.getActivity(), "isOn", Config.onDefault);
		Boolean isStatusBar = PrefsHelper.getBoolean(this.getActivity(), "isStatusBar", Config.notificationEnabled);
		Boolean isWidget = PrefsHelper.getBoolean(this.getActivity(), "isWidget", Config.widgetEnabledDefault);

		// start the service if any feature needs it and it is not running.
		if ((this.fillterOn || isStatusBar || isWidget) && !Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
			// startBackgroundService repeats the running check, so the outer check only saves a
			// call when the service is already up.
			this.startBackgroundService();
		}

		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// create the filter. Both actions go to settingsReceiver, registered at each resume since
		// onPause() unregisters it.
		IntentFilter fl = new IntentFilter("bc_set_brightness");
		fl.addAction("bc_set_on_off");
		// This registration pairs with the unregister in onPause(), so the receiver is only
		// registered while the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.settingsReceiver, fl);

		// if not bound
		if (!viewsBound) {
			// All views are looked up again on each binding; an id missing from the layout gives
			// null and fails at its first use below.
			SeekBar sbar_set_brightness = (SeekBar) this.I.findViewById(R.id.sbar_set_brightness);
			TextView tvw_brightness_count = (TextView) this.I.findViewById(R.id.tvw_brightness_count);
			SeekBar sbar_set_dimmer = (SeekBar) this.I.findViewById(R.id.sbar_set_dimmer);
			TextView tvw_dimmer_count = (TextView) this.I.findViewById(R.id.tvw_dimmer_count);
			ToggleButton tog_fillter = (ToggleButton) this.I.findViewById(R.id.tog_fillter);
			ToggleButton tog_navigation = (ToggleButton) this.I.findViewById(R.id.tog_navigation);
			ToggleButton tog_limit = (ToggleButton) this.I.findViewById(R.id.tog_limit);
			ToggleButton tog_status_bar = (ToggleButton) this.I.findViewById(R.id.tog_status_bar);
			ToggleButton tog_status_bar_sort = (ToggleButton) this.I.findViewById(R.id.tog_status_bar_sort);
			ToggleButton tog_auto_start = (ToggleButton) this.I.findViewById(R.id.tog_auto_start);

			ImageButton btn_color_auto = (ImageButton) this.I.findViewById(R.id.btn_color_auto);
			ImageButton btn_color_blue = (ImageButton) this.I.findViewById(R.id.btn_color_blue);
			ImageButton btn_color_black = (ImageButton) this.I.findViewById(R.id.btn_color_black);
			ImageButton btn_color_brown = (ImageButton) this.I.findViewById(R.id.btn_color_brown);
			ImageButton btn_color_green = (ImageButton) this.I.findViewById(R.id.btn_color_green);
			ImageButton btn_color_orange = (ImageButton) this.I.findViewById(R.id.btn_color_orange);
			ImageButton btn_color_red = (ImageButton) this.I.findViewById(R.id.btn_color_red);
			ImageButton btn_color_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_yellow);
			ImageButton btn_color_blue_gray = (ImageButton) this.I.findViewById(R.id.btn_color_blue_gray);
			ImageButton btn_color_dark_green = (ImageButton) this.I.findViewById(R.id.btn_color_dark_green);
			ImageButton btn_color_dark_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_dark_yellow);
			ImageButton btn_color_white_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_white_yellow);
			ImageButton btn_color_dark_brown = (ImageButton) this.I.findViewById(R.id.btn_color_dark_brown);
			ImageButton btn_color_white_pink = (ImageButton) this.I.findViewById(R.id.btn_color_white_pink);
			ImageButton btn_color_oregnal_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_oregnal_yellow);
			ImageButton btn_color_white_green = (ImageButton) this.I.findViewById(R.id.btn_color_white_green);

			// Values are read fresh here rather than kept from onCreateView, so anything written
			// to preferences while paused shows on return.
			this.fillterOn = PrefsHelper.getBoolean(this.getActivity(), "isOn", Config.onDefault);
			int brightnessCount = PrefsHelper.getInt(this.getActivity(), "brightnessCount", Config.neutralBrightness);
			int dimmerCount = PrefsHelper.getInt(this.getActivity(), "dimmerCount", Config.defaultDimmerCount);
			Boolean isNavigation = PrefsHelper.getBoolean(this.getActivity(), "isNavigation", Config.navigationDefault);
			Boolean isLimit = PrefsHelper.getBoolean(this.getActivity(), "isLimit", Config.limitDefault);
			Boolean isStatusBar = PrefsHelper.getBoolean(this.getActivity(), "isStatusBar", Config.notificationEnabled);
			int statusBarSort = PrefsHelper.getInt(this.getActivity(), "statusBarSort", Config.statusBarSortDefault);
			Boolean isAutoStart = PrefsHelper.getBoolean(this.getActivity(), "isAutoStart", Config.autoStartDefault);
			String fillterColor = PrefsHelper.getString(this.getActivity(), "fillterColor", Config.defaultColorName);

			// Both bars run from 0 to 100, and each label shows the stored value with a percent
			// sign; for example, a stored brightnessCount of 40 sets progress 40 and the text
			// "40%".
			sbar_set_brightness.setMax(100);
			sbar_set_brightness.setProgress(brightnessCount);
			tvw_brightness_count.setText(String.valueOf(brightnessCount) + "%");
			sbar_set_dimmer.setMax(100);
			sbar_set_dimmer.setProgress(dimmerCount);
			tvw_dimmer_count.setText(String.valueOf(dimmerCount) + "%");
			// The listener from the last binding is detached, since onCheckedChanged would flip the
			// stored on state that was just read. It is attached again below.
			tog_fillter.setOnCheckedChangeListener(null);
			tog_fillter.setChecked(fillterOn);
			// On a rebinding these toggles still have this fragment as listener, so a change of
			// state here runs onCheckedChanged, which writes back the value just read.
			tog_navigation.setChecked(isNavigation);
			tog_limit.setChecked(isLimit);
			tog_status_bar.setChecked(isStatusBar);
			// A statusBarSort of 0 shows as checked and any other number shows as unchecked; for
			// example, a stored 1 leaves the toggle off.
			tog_status_bar_sort.setChecked(statusBarSort == 0);
			tog_auto_start.setChecked(isAutoStart);

			// A button gets the check icon only when the stored name equals its string, and the
			// rest get a transparent image; a name matching none leaves every button unchecked.
			btn_color_auto.setImageResource(fillterColor.equals("auto") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_blue.setImageResource(fillterColor.equals("blue") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_black.setImageResource(fillterColor.equals("black") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_brown.setImageResource(fillterColor.equals("brown") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_green.setImageResource(fillterColor.equals("green") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_orange.setImageResource(fillterColor.equals("orange") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_red.setImageResource(fillterColor.equals("red") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_yellow.setImageResource(fillterColor.equals("yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_blue_gray.setImageResource(fillterColor.equals("blue_gray") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_dark_green.setImageResource(fillterColor.equals("dark_green") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_dark_yellow.setImageResource(fillterColor.equals("dark_yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_white_yellow.setImageResource(fillterColor.equals("white_yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_dark_brown.setImageResource(fillterColor.equals("dark_brown") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_white_pink.setImageResource(fillterColor.equals("white_pink") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);

			// When the running package name differs from Config.appPackage, the last two colors
			// show a lock icon instead of a check, even if one of them is the stored color.
			if (getActivity().getPackageName().equals(Config.appPackage)) {
				btn_color_oregnal_yellow.setImageResource(fillterColor.equals("oregnal_yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btn_color_white_green.setImageResource(fillterColor.equals("white_green") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			} else {
				btn_color_oregnal_yellow.setImageResource(R.drawable.ic_lock_white);
				btn_color_white_green.setImageResource(R.drawable.ic_lock_white);
			}

			// set listeners.
			sbar_set_brightness.setOnSeekBarChangeListener(this.brightnessListener);
			// Listeners are attached only after all values are set, so on a first binding the
			// setProgress and setChecked calls above do not reach them.
			sbar_set_dimmer.setOnSeekBarChangeListener(this.dimmerListener);
			tog_fillter.setOnCheckedChangeListener(this);
			tog_navigation.setOnCheckedChangeListener(this);
			tog_limit.setOnCheckedChangeListener(this);
			tog_status_bar.setOnCheckedChangeListener(this);
			tog_status_bar_sort.setOnCheckedChangeListener(this);
			tog_auto_start.setOnCheckedChangeListener(this);
			btn_color_auto.setOnClickListener(this);
			btn_color_blue.setOnClickListener(this);
			btn_color_black.setOnClickListener(this);
			btn_color_brown.setOnClickListener(this);
			btn_color_green.setOnClickListener(this);
			btn_color_orange.setOnClickListener(this);
			btn_color_red.setOnClickListener(this);
			btn_color_yellow.setOnClickListener(this);
			btn_color_blue_gray.setOnClickListener(this);
			btn_color_dark_green.setOnClickListener(this);
			btn_color_dark_yellow.setOnClickListener(this);
			btn_color_white_yellow.setOnClickListener(this);
			btn_color_dark_brown.setOnClickListener(this);
			btn_color_white_pink.setOnClickListener(this);
			btn_color_oregnal_yellow.setOnClickListener(this);
			btn_color_white_green.setOnClickListener(this);

			// Set last, so a failure in any lookup above leaves the block to run again on the next
			// resume.
			this.viewsBound = true;
		}
	}

	@Override
	public final void onClick(View view) {
		// Clicks on the two locked colors in a package other than Config.appPackage open a dialog
		// and save nothing; those buttons get this listener in either case, so this check is what
		// keeps them from being chosen.
		if (!getActivity().getPackageName().equals(Config.appPackage) && (view.getId() == R.id.btn_color_oregnal_yellow || view.getId() == R.id.btn_color_white_green)) {
			// Both dialog listeners receive this fragment; choosing later runs
			// ColorCancelListener, which cancels the dialog and leaves the stored color unchanged.
			BuyDialogListener buyListener = new BuyDialogListener(this);
			ColorCancelListener cancelListener = new ColorCancelListener(this);
			dialog = Utils.createDialog(
					this.getActivity(),
					this.getString(R.string.pro_alter_title),
					this.getString(R.string.pro_alter_msg),
					this.getString(R.string.common_pro_buy),
					this.getString(R.string.common_pro_later),
					buyListener, cancelListener);
			dialog.show();
		} else {
			// The button's tag is the stored color name, so each tag must equal the string its
			// button is tested against here and in onResume(); for example, tag "red" stores "red"
			// and checks only btn_color_red.
			PrefsHelper.putString(this.getActivity(), "fillterColor", view.getTag().toString());

			// update the ui.
			String tag = view.getTag().toString();

			// The buttons are looked up again here, since this handler keeps no references from
			// the binding block.
			ImageButton btn_color_auto = (ImageButton) this.I.findViewById(R.id.btn_color_auto);
			ImageButton btn_color_blue = (ImageButton) this.I.findViewById(R.id.btn_color_blue);
			ImageButton btn_color_black = (ImageButton) this.I.findViewById(R.id.btn_color_black);
			ImageButton btn_color_brown = (ImageButton) this.I.findViewById(R.id.btn_color_brown);
			ImageButton btn_color_green = (ImageButton) this.I.findViewById(R.id.btn_color_green);
			ImageButton btn_color_orange = (ImageButton) this.I.findViewById(R.id.btn_color_orange);
			ImageButton btn_color_red = (ImageButton) this.I.findViewById(R.id.btn_color_red);
			ImageButton btn_color_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_yellow);
			ImageButton btn_color_blue_gray = (ImageButton) this.I.findViewById(R.id.btn_color_blue_gray);
			ImageButton btn_color_dark_green = (ImageButton) this.I.findViewById(R.id.btn_color_dark_green);
			ImageButton btn_color_dark_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_dark_yellow);
			ImageButton btn_color_white_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_white_yellow);
			ImageButton btn_color_dark_brown = (ImageButton) this.I.findViewById(R.id.btn_color_dark_brown);
			ImageButton btn_color_white_pink = (ImageButton) this.I.findViewById(R.id.btn_color_white_pink);
			ImageButton btn_color_oregnal_yellow = (ImageButton) this.I.findViewById(R.id.btn_color_oregnal_yellow);
			ImageButton btn_color_white_green = (ImageButton) this.I.findViewById(R.id.btn_color_white_green);

			// This is the same check-mark rule as in onResume(), applied to the newly chosen tag.
			btn_color_auto.setImageResource(tag.equals("auto") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_blue.setImageResource(tag.equals("blue") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_black.setImageResource(tag.equals("black") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_brown.setImageResource(tag.equals("brown") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_green.setImageResource(tag.equals("green") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_orange.setImageResource(tag.equals("orange") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_red.setImageResource(tag.equals("red") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_yellow.setImageResource(tag.equals("yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_blue_gray.setImageResource(tag.equals("blue_gray") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_dark_green.setImageResource(tag.equals("dark_green") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_dark_yellow.setImageResource(tag.equals("dark_yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_white_yellow.setImageResource(tag.equals("white_yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_dark_brown.setImageResource(tag.equals("dark_brown") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btn_color_white_pink.setImageResource(tag.equals("white_pink") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);

			if (this.getActivity().getPackageName().equals(Config.appPackage)) {
				btn_color_oregnal_yellow.setImageResource(tag.equals("oregnal_yellow") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btn_color_white_green.setImageResource(tag.equals("white_green") ? R.drawable.ic_check_white_27dp : android.R.color.transparent);
			} else {
				btn_color_oregnal_yellow.setImageResource(R.drawable.ic_lock_white);
				btn_color_white_green.setImageResource(R.drawable.ic_lock_white);
			}

			// Both broadcasts go out whether or not the service is running; LocalBroadcastManager
			// delivers them only to receivers registered for those actions.
			this.sendServiceBroadcast("service_set_brightness");
			this.sendServiceBroadcast("service_set_notification");
		}
	}


	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		switch (compoundButton.getId()) {
			case R.id.tog_fillter:
				if (this.I != null) {
					// toggle the stored on state.
					this.fillterOn = PrefsHelper.getBoolean(this.getActivity(), "isOn", Config.onDefault);

					// The new state is the inverse of the stored flag, not isChecked; this is why
					// the toggle's listener is removed around each setChecked call made from code,
					// since every call that reaches here flips the flag.
					this.fillterOn = !this.fillterOn;
					PrefsHelper.putBoolean(this.getActivity(), "isOn", this.fillterOn);

					if (this.fillterOn) {
						// if the notification service is running turn the
						// notification on.
						if (Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
							// A running service is told about the new state and its notification;
							// if it is not running, the check below starts it instead.
							this.sendServiceBroadcast("service_set_on_off");
							this.sendServiceBroadcast("service_set_notification");
						}

						if (!Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
							this.startBackgroundService();
						}
					} else {
						// Turning off always sends both broadcasts, and stopBackgroundService then
						// keeps the service only if the status-bar or widget flag is still set.
						this.sendServiceBroadcast("service_set_on_off");
						this.sendServiceBroadcast("service_set_notification");
						this.stopBackgroundService();
					}
				}
				break;
			case R.id.tog_navigation:
				PrefsHelper.putBoolean(this.getActivity(), "isNavigation", isChecked);

				// The update broadcast is sent only while the service is running.
				if (Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
					this.sendServiceBroadcast("service_set_update_view");
				}
				break;
			case R.id.tog_limit:
				// This value is only stored, and no broadcast follows.
				PrefsHelper.putBoolean(this.getActivity(), "isLimit", isChecked);
				break;
			case R.id.tog_status_bar:
				// This local holds the stored on flag and shadows the field, which is not updated
				// here. When the filter is on, the service is needed anyway, so the branch below
				// leaves it alone.
				Boolean fillterOn = PrefsHelper.getBoolean(this.getActivity(), "isOn", Config.onDefault);
				PrefsHelper.putBoolean(this.getActivity(), "isStatusBar", isChecked);

				// if the on on off is not turned on.
				if (!fillterOn) {
					// send broadcast to turn the notification on.
					if (isChecked) {
						// With the filter off, checking the status bar either notifies the running
						// service or starts it.
						if (Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
							this.sendServiceBroadcast("service_set_notification");
						} else {
							this.startBackgroundService();
						}
					} else {
						// The "isStatusBar" flag was set to false just above, so
						// stopBackgroundService stops the service unless the widget flag is set.
						this.stopBackgroundService();
					}
				}
				break;
			case R.id.tog_status_bar_sort:
				// Checked stores 0 and unchecked stores 1, matching the read in onResume().
				PrefsHelper.putInt(this.getActivity(), "statusBarSort", !isChecked ? 1 : 0);
				// The notification broadcast goes out whether or not the service is running.
				this.sendServiceBroadcast("service_set_notification");
				break;
			case R.id.tog_auto_start:
				// This value is only stored, and nothing here acts on it.
				PrefsHelper.putBoolean(this.getActivity(), "isAutoStart", isChecked);
				break;
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Reset so the binding block in onResume() runs again on the next call.
		this.viewsBound = false;

		// unregister our receiver
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.settingsReceiver);
	}

	/********
	 * 
	 * FUNCTIONS TO COMMUNICATE WITH THE SERVICE
	 * 
	 ********/

	/**
	 * communicate with the background service by using broadcasts
	 * 
	 * @param action
	 *            String: type of action the service should take.
	 */
	final void sendServiceBroadcast(String action) {
		// Each known action name maps to one local broadcast action; for example,
		// "service_set_notification" sends "bc_set_notification", without the "service" part the
		// other actions keep. Any other name sends nothing.
		if (action == "service_set_brightness") {
			Intent i = new Intent("bc_service_set_brightness");
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(i);
		} else if (action == "service_set_notification") {
			Intent i = new Intent("bc_set_notification");
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(i);
		} else if (action == "service_set_on_off") {
			Intent i = new Intent("bc_service_set_on_off");
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(i);
		} else if (action == "service_set_update_view") {
			Intent i = new Intent("bc_service_set_update_view");
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(i);
		} else if (action == "service_set_view_hide") {
			Intent i = new Intent("bc_service_set_view_hide");
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(i);
		}
	}

	final void startBackgroundService() {
		// Checks if the background service is running
		if (!Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
			// startService is called only when the check finds the service not running, so
			// repeated calls do not start it again.
			this.getActivity().startService(new Intent(this.getActivity(), BackgroundViewService.class));
		}
	}

	final void stopBackgroundService() {
		// Both flags are read from preferences at call time, so a value written just before the
		// call is honored.
		Boolean isStatusBar = PrefsHelper.getBoolean(this.getActivity(), "isStatusBar", Config.notificationEnabled);
		Boolean isWidget = PrefsHelper.getBoolean(this.getActivity(), "isWidget", Config.widgetEnabledDefault);

		if (Utils.isServiceRunning(this.getActivity(), BackgroundViewService.class)) {
			// The hide broadcast goes out whenever the service is running, even when the check
			// below keeps the service alive.
			this.sendServiceBroadcast("service_set_view_hide");
		}

		if (!isStatusBar && !isWidget) {
			// The service is stopped only when neither flag is set; for example, with isStatusBar
			// true it keeps running and has only received the hide broadcast.
			this.getActivity().stopService(new Intent(this.getActivity(), BackgroundViewService.class));
		}
	}
}
