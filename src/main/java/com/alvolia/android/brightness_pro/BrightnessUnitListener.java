/*
 * Drives the brightness step bar on the other screen. While dragging, it keeps the value at least
 * 1 and mirrors it in the "-n / +n" label. On release it stores the value as "brightnessUnit".
 * Outside the pro package, a value under 10 instead shows the buy dialog and stores
 * Config.brightnessStep.
 */
package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

final class BrightnessUnitListener implements SeekBar.OnSeekBarChangeListener {

    final OtherFragment fragment;

    BrightnessUnitListener(final OtherFragment otherFragment) {
       this.fragment = otherFragment;
    }

    public final void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
    	final TextView tvwUnit = (TextView) fragment.I.findViewById(R.id.tvw_other_brightness_unit);
        // Calling setProgress(1) inside the listener re-enters onProgressChanged with 1, so
        // dragging to 0 leaves the bar at 1 and the label reads "-1 / +1".
        if (seekBar.getProgress() <= 0) {
            seekBar.setProgress(1);
        }
        tvwUnit.setText("-" + seekBar.getProgress() + " / +" + seekBar.getProgress());
    }

    public final void onStartTrackingTouch(final SeekBar seekBar) {}

    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Units below 10 are reserved for the pro package
        if (seekBar.getProgress() < 10 && !fragment.getActivity().getPackageName().equals(Config.appPackage)) {
            // The buy button goes through BuyDialogListener on the fragment, while the later
            // button only cancels the dialog; the dialog is kept in fragment.proDialog.
            final BuyDialogListener buyListener = new BuyDialogListener(fragment);
            final UnitCancelListener cancelListener = new UnitCancelListener(this);
            fragment.proDialog = Utils.createDialog(fragment.getActivity(),
                fragment.getString(R.string.pro_alter_title),
                fragment.getString(R.string.msg_unit_limit) + " " + fragment.getString(R.string.pro_alter_msg),
                fragment.getString(R.string.common_pro_buy), fragment.getString(R.string.common_pro_later),
                buyListener, cancelListener);
            fragment.proDialog.show();
            // The unit is reset to Config.brightnessStep and saved at once, whichever button the
            // dialog later gets.
            seekBar.setProgress(Config.brightnessStep);
            final TextView tvwUnit = (TextView) fragment.I.findViewById(R.id.tvw_other_brightness_unit);
            tvwUnit.setText("-" + seekBar.getProgress() + " / +" + seekBar.getProgress());
            PrefsHelper.setValue(fragment.getActivity(), "brightnessUnit", Config.brightnessStep);
        } else {
            // Example: releasing at 15 stores 15, which OtherFragment loads back into the bar on
            // its next rebuild.
            PrefsHelper.setValue(fragment.getActivity(), "brightnessUnit", seekBar.getProgress());
        }
    }
}
