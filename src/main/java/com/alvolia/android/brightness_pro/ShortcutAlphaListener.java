/*
 * Keeps the custom shortcut label in step with the opacity bar on the other screen. Each change,
 * whether by touch or by setProgress, rewrites it as the custom shortcut text followed by the
 * bar's value and "%"; for a bar at 75 the text ends in "75%". The start and end of a drag need no
 * handling.
 */
package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;

final class ShortcutAlphaListener implements SeekBar.OnSeekBarChangeListener {

    final OtherFragment fragment;

    ShortcutAlphaListener(final OtherFragment otherFragment) {
       this.fragment = otherFragment;
    }

    public final void onProgressChanged(final SeekBar seekBar,
            final int progress, final boolean fromTouch) {
        final TextView tvwOtherCustom = (TextView) fragment.I
            .findViewById(R.id.tvw_other_shortcut_custom);
        tvwOtherCustom.setText(fragment.getResources().getString(
            R.string.other_shortcut_custom)
            + seekBar.getProgress() + "%");
    }

    public final void onStartTrackingTouch(final SeekBar seekBar) {}

    public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
