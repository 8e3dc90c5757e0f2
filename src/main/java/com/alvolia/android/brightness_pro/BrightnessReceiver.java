/*
 * Receives broadcasts for the brightness filter screen and mirrors them on its widgets. A
 * "bc_set_brightness" intent writes its "brightness" extra, or 0 when absent, to both the percent
 * label and the seek bar. A "bc_set_on_off" intent asks the fragment to resync its on/off toggle.
 */
package com.alvolia.android.brightness_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

final class BrightnessReceiver extends BroadcastReceiver {

    final BrightnessFilterFragment panel;
    
    BrightnessReceiver(final BrightnessFilterFragment filterFragment) {
       this.panel = filterFragment;
    }

    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final TextView tvwBrightnessCount;
        final SeekBar sbarSetBrightness;
        // Nothing is updated while panel.I is null, so broadcasts that arrive then are ignored.
        if (panel.I != null) {
            if (action.equals("bc_set_brightness")) {
                final int ctrlCount = intent.getIntExtra(
                    "brightness", 0);
                tvwBrightnessCount = (TextView) panel.I.findViewById(R.id.tvw_brightness_count);
                sbarSetBrightness = (SeekBar) panel.I.findViewById(R.id.sbar_set_brightness);
                tvwBrightnessCount.setText(String.valueOf(ctrlCount) + "%");
                // Setting the progress from code also fires any change listener attached to the
                // bar, as SeekBar does for programmatic changes.
                sbarSetBrightness.setProgress(ctrlCount);
            } else if (action.equals("bc_set_on_off")) {
            	panel.syncFillterToggle();
            }
        }
    }
}
