/*
 * Handles the brightness seek bar on the filter screen. Each change is clamped if the limit
 * preference is on, then shown and stored as "brightnessCount". Service broadcasts are sent only
 * if panel.pending was set when the drag started.
 */
package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BrightnessFilterFragment panel;

    BrightnessSeekListener(final BrightnessFilterFragment panel) {
        this.panel = panel;
    }

    public final void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
        final TextView tvwBrightnessCount = (TextView) panel.I
            .findViewById(R.id.tvw_brightness_count);
        final Boolean isLimit = PrefsHelper.getValue(panel.getActivity(),
            "isLimit", Config.limitDefault);
        // The progress argument is replaced by the bar's current value. With isLimit on and the
        // bar past Config.maxBrightness, the label and the stored value use Config.maxBrightness,
        // while the bar itself stays where it is until release.
        progress = seekBar.getProgress();
        if (isLimit && seekBar.getProgress() > Config.maxBrightness) {
            progress = Config.maxBrightness;
        }
        tvwBrightnessCount.setText(String.valueOf(progress) + "%");
        PrefsHelper.setValue(panel.getActivity(), "brightnessCount",
            progress);
        if (panel.pending) {
            panel.sendServiceBroadcast("service_set_brightness");
        }
    }

    public final void onStartTrackingTouch(final SeekBar seekBar) {
        // Changes are only pushed to the service while it is running
        panel.pending = Utils.isServiceRunning(panel.getActivity(),
            BackgroundViewService.class);
    }

    public final void onStopTrackingTouch(final SeekBar seekBar) {
        final Boolean isLimit = PrefsHelper.getValue(panel.getActivity(),
            "isLimit", Config.limitDefault);
        if (panel.pending) {
            panel.sendServiceBroadcast("service_set_notification");
        }
        // The notification broadcast above goes out before this snap. setProgress then re-enters
        // onProgressChanged, which saves Config.maxBrightness again and, if pending is still set,
        // resends the brightness broadcast.
        if (isLimit && seekBar.getProgress() > Config.maxBrightness) {
            seekBar.setProgress(Config.maxBrightness);
            Toast.makeText(panel.getActivity(), R.string.msg_brightness_limit,
                Toast.LENGTH_LONG).show();
        }
    }
}
