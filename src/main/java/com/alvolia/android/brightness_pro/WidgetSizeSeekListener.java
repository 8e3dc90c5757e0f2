/*
 * Handles the widget size seek bar. Every progress change saves the value under widgetIconSize,
 * shows it as a percentage and sends a local size broadcast. Releasing the bar restarts
 * WidgetService when the widget is enabled.
 */
package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;

final class WidgetSizeSeekListener
		implements android.widget.SeekBar.OnSeekBarChangeListener {
	final WidgetFragment fragment;

	WidgetSizeSeekListener(WidgetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		TextView textviewCount1 = (TextView) fragment.I.findViewById(R.id.tvw_widget_count);
		int widget_size = seekbar.getProgress();
		PrefsHelper.putInt(fragment.getActivity(), "widgetIconSize", widget_size);
		textviewCount1.setText((new StringBuilder()).append(String.valueOf(widget_size))
				.append("%").toString());
		fragment.sendWidgetBroadcast("set_widget_size");
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		Boolean isWidget = Boolean.valueOf(PrefsHelper.getBoolean(
				fragment.getActivity(),
				"isWidget", Config.widgetEnabledDefault));
		if (isWidget.booleanValue()) {
			// The stop comes first because startWidgetService does nothing while the service is
			// running; together they make it run again with the new size.
			fragment.stopWidgetService();
			fragment.startWidgetService();
		}
	}
}
