/*
 * Shows and edits the settings of a floating widget: whether it runs, which side it sits on, its
 * size, its transparency, whether it can be moved and whether it controls brightness. Each toggle
 * and seek bar writes its value to preferences. Changes that a running WidgetService must see are
 * passed on either through local broadcasts built by sendWidgetBroadcast or by stopping and
 * starting the service. While resumed, it listens for the bc_set_is_widget local broadcast. Moving
 * and control are refused to packages other than Config.appPackage, which get a purchase dialog
 * instead.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

public final class WidgetFragment extends android.support.v4.b.k
		implements android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Cleared in onPause and set at the end of onResume, so every resume that follows a pause
	 * re-reads the preferences into the views.
	 */
	private Boolean viewsInitialized = false;
	Dialog proDialog = null;
	android.widget.SeekBar.OnSeekBarChangeListener sizeSeekListener = new WidgetSizeSeekListener(
			this);
	android.widget.SeekBar.OnSeekBarChangeListener alphaSeekListener = new WidgetAlphaListener(
			this);

	// Syncs the on/off toggle with the stored widget state without triggering the listener.
	void updateWidgetToggle() {
		// Starts or stops WidgetService to match the stored flag, then sets the toggle. The
		// listener has to be detached because the tog_widget_on case inverts the stored flag,
		// which would undo this sync.
		ToggleButton widgetOn = (ToggleButton) I.findViewById(R.id.tog_widget_on);
		if (!Boolean.valueOf(PrefsHelper.getBoolean(getActivity(), "isWidget",
				Config.widgetEnabledDefault))) {
			stopWidgetService();
			widgetOn.setOnCheckedChangeListener(null);
			widgetOn.setChecked(false);
			widgetOn.setOnCheckedChangeListener(this);
		} else {
			startWidgetService();
			widgetOn.setOnCheckedChangeListener(null);
			widgetOn.setChecked(true);
			widgetOn.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		View view = layoutinflater.inflate(R.layout.widget, viewgroup, false);
		// Starts WidgetService when the view is created, but only if the stored flag is on and the
		// service is not already running.
		Boolean isWidget = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(),
				"isWidget", Config.widgetEnabledDefault));
		if (isWidget.booleanValue()
				&& !Utils.isServiceRunning(getActivity(), WidgetService.class))
			startWidgetService();
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// This registration at each resume must stay paired with the unregister call in onPause().
		IntentFilter intentfilter = new IntentFilter("bc_set_is_widget");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(widgetReceiver, intentfilter);
		if (!viewsInitialized) {
			ToggleButton widgetOn = (ToggleButton) I.findViewById(R.id.tog_widget_on);
			ToggleButton sideOn = (ToggleButton) I.findViewById(R.id.tog_widget_side);
			ToggleButton isControl = (ToggleButton) I.findViewById(R.id.tog_widget_control);
			ToggleButton isMove = (ToggleButton) I.findViewById(R.id.tog_widget_move);
			SeekBar seekbar = (SeekBar) I.findViewById(R.id.sbar_set_widget);
			TextView textViewCount = (TextView) I.findViewById(R.id.tvw_widget_count);
			SeekBar alphaSeekBar = (SeekBar) I
					.findViewById(R.id.sbar_set_alpha);
			TextView alphaTextView = (TextView) I.findViewById(R.id.tvw_alpha_count);
			Boolean isOn = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(),
					"isWidget", Config.widgetEnabledDefault));
			Boolean isSide = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(),
					"widgetSide", Config.sideDefault));
			Boolean isControlDefault = Boolean.valueOf(PrefsHelper.getBoolean(
					getActivity(), "widgetIsControl", Config.isControlDefault));
			int widgetSize = PrefsHelper.getInt(getActivity(), "widgetIconSize",
					Config.defaultIconSize);
			int widgetAlpha = PrefsHelper.getInt(getActivity(), "widgetIconAlpha",
					Config.maxAlpha);

			// Any package other than Config.appPackage shows the pro prefix on the control and
			// move rows; the toggles themselves are refused in onCheckedChanged.
			if (!getActivity().getPackageName().equals(Config.appPackage)) {
				TextView controlPrefix = (TextView) I
						.findViewById(R.id.tvw_widget_control_title);
				controlPrefix.setText(Config.proTitlePrefix
						+ getString(R.string.label_widget_control));

				TextView movePrefix = (TextView) I
						.findViewById(R.id.tvw_widget_move_title);
				movePrefix.setText(Config.proTitlePrefix + getString(R.string.label_widget_move));
			}

			// Listeners are removed before the checked states are restored, so the restore does
			// not reach onCheckedChanged, where tog_widget_on would invert the isWidget
			// preference.
			widgetOn.setOnCheckedChangeListener(null);
			sideOn.setOnCheckedChangeListener(null);
			isControl.setOnCheckedChangeListener(null);
			isMove.setOnCheckedChangeListener(null);

			widgetOn.setChecked(isOn.booleanValue());
			sideOn.setChecked(isSide.booleanValue());
			isControl.setChecked(isControlDefault.booleanValue());
			isMove.setChecked(PrefsHelper.getBoolean(getActivity(), "widgetIsMove", Config.isMoveDefault));

			// Size and alpha are restored before their seek listeners are attached below, so
			// restoring them does not save the values again or send broadcasts.
			seekbar.setMax(100);
			seekbar.setProgress(widgetSize);

			textViewCount.setText((new StringBuilder())
					.append(String.valueOf(widgetSize)).append("%").toString());

			alphaSeekBar.setProgress(widgetAlpha);
			alphaTextView.setText((new StringBuilder())
					.append(String.valueOf(widgetAlpha)).append("%")
					.toString());

			seekbar.setOnSeekBarChangeListener(sizeSeekListener);
			alphaSeekBar.setOnSeekBarChangeListener(alphaSeekListener);
			widgetOn.setOnCheckedChangeListener(this);
			sideOn.setOnCheckedChangeListener(this);
			isControl.setOnCheckedChangeListener(this);
			isMove.setOnCheckedChangeListener(this);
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
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(widgetReceiver);
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		Boolean isWidget;
		Boolean isOn;
		Boolean isStatusbar;

		switch (compoundbutton.getId()) {
		// The stored isWidget flag, not the new checked state, decides the action. A stored false
		// starts BackgroundViewService if it is not running, then WidgetService, and saves true. A
		// stored true stops WidgetService and saves false.
		case R.id.tog_widget_on:
			isWidget = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(),
					"isWidget", Config.widgetEnabledDefault));
			isOn = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(),
					"isOn", Config.onDefault));
			isStatusbar = Boolean.valueOf(PrefsHelper.getBoolean(getActivity(),
					"isStatusBar", Config.notificationEnabled));

			if (!isWidget.booleanValue()) {
				if (!Utils.isServiceRunning(getActivity(),
						BackgroundViewService.class)
						&& !Utils.isServiceRunning(getActivity(),
								BackgroundViewService.class))
					getActivity().startService(
							new Intent(getActivity(), BackgroundViewService.class));
				startWidgetService();
			} else {
				stopWidgetService();
			}
			PrefsHelper.putBoolean(getActivity(), "isWidget",
					isWidget.booleanValue() ? false : true);
			// After the flag is saved, a running BackgroundViewService is told to refresh its
			// notification, but only when isOn or isStatusBar is set.
			if (Utils.isServiceRunning(getActivity(), BackgroundViewService.class)
					&& (isOn.booleanValue() || isStatusbar.booleanValue()))
				sendWidgetBroadcast("service_set_notification");
			break;
		case R.id.tog_widget_side:
			// The side choice is only saved; nothing is restarted or broadcast here.
			PrefsHelper.putBoolean(getActivity(), "widgetSide", flag);
			break;
		case R.id.tog_widget_move:
			// Only the Config.appPackage package may save the move setting; other packages get the
			// toggle reset to off and the purchase dialog.
			if (getActivity().getPackageName().equals(Config.appPackage)) {
				PrefsHelper.putBoolean(getActivity(), "widgetIsMove", flag);
			} else {
				compoundbutton.setChecked(false);
				BuyDialogListener mBuyListener = new BuyDialogListener(this);
				CancelOnClickListener mCancelListener = new CancelOnClickListener(this);
				proDialog = Utils.createDialog(
						getActivity(), getString(R.string.pro_alter_title),
						getString(R.string.pro_alter_msg),
						getString(R.string.common_pro_buy),
						getString(R.string.common_pro_later), mBuyListener,
						mCancelListener);
				proDialog.show();
			}
			break;
		case R.id.tog_widget_control:
			if (getActivity().getPackageName().equals(Config.appPackage)) {
				// The control setting is saved first. WidgetService is then restarted only when
				// the widget is enabled, so it runs again after the preference change.
				PrefsHelper.putBoolean(getActivity(), "widgetIsControl", flag);
				Boolean isWidget1 = Boolean.valueOf(PrefsHelper.getBoolean(
						getActivity(), "isWidget", Config.widgetEnabledDefault));
				if (isWidget1.booleanValue()) {
					stopWidgetService();
					startWidgetService();
				}
			} else {
				compoundbutton.setChecked(false);
				BuyDialogListener buyListener = new BuyDialogListener(this);
				CancelDialogListener cancelListener = new CancelDialogListener(this);
				proDialog = Utils
						.createDialog(getActivity(),
								getString(R.string.pro_alter_title),
								getString(R.string.pro_alter_msg),
								getString(R.string.common_pro_buy),
								getString(R.string.common_pro_later), buyListener,
								cancelListener);
				proDialog.show();
			}
			break;
		}
	}

	/**
	 * Maps command names to local broadcast actions: set_widget_size, set_widget_alpha and
	 * service_set_notification each send one intent with no extras, and any other name sends
	 * nothing.
	 */
	void sendWidgetBroadcast(String config) {
		if (config == "set_widget_size") {
			Intent sizeIntent = new Intent("bc_widget_set_widget_size");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(sizeIntent);
		} else {
			if (config == "set_widget_alpha") {
				Intent alphaIntent = new Intent("bc_widget_set_widget_alpha");
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(alphaIntent);
			} else {
				if (config == "service_set_notification") {
					Intent notificationIntent = new Intent("bc_set_notification");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notificationIntent);
				}
			}
		}
	}

	/**
	 * Starts WidgetService only when it is not already running, so repeated calls do not reach a
	 * running service.
	 */
	public final void startWidgetService() {
		if (!Utils.isServiceRunning(getActivity(), WidgetService.class))
			getActivity().startService(new Intent(getActivity(), WidgetService.class));
	}

	/**
	 * Stops with no running check; callers that restart the service rely on this stop coming
	 * before startWidgetService's check.
	 */
	public final void stopWidgetService() {
		getActivity().stopService(new Intent(getActivity(), WidgetService.class));
	}

	/**
	 * Created with the fragment, registered for bc_set_is_widget in onResume and unregistered in
	 * onPause.
	 */
	private BroadcastReceiver widgetReceiver = new IsWidgetReceiver(this);
}
