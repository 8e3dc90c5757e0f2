/*
 * Handles the dimmer seek bar on the filter screen: every change is shown as a percent, without
 * clamping, and stored as "dimmerCount". As with the brightness bar, onStartTrackingTouch records
 * in panel.pending whether the background service is running, and only then does each change
 * broadcast "service_set_brightness".
 */
package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class DimmerSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BrightnessFilterFragment panel;

    DimmerSeekListener(final BrightnessFilterFragment panel) {
        this.panel = panel;
    }

    public final void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
        final TextView tvwDimmerCount = (TextView) panel.I
            .findViewById(R.id.tvw_dimmer_count);
        final int count = seekBar.getProgress();
        tvwDimmerCount.setText(String.valueOf(count) + "%");
        PrefsHelper.setValue(panel.getActivity(), "dimmerCount", count);
        if (panel.pending) {
            panel.sendServiceBroadcast("service_set_brightness");
        }
    }

    public final void onStartTrackingTouch(final SeekBar seekBar) {
        panel.pending = Utils.isServiceRunning(panel.getActivity(),
            BackgroundViewService.class);
    }

    /**
     * Release does nothing: the value is already saved on every change, and no notification
     * refresh is sent.
     */
    public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
