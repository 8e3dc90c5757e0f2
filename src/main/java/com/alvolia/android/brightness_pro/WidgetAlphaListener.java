package com.alvolia.android.brightness_pro;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;

/**
 * A listener that handles the icon alpha SeekBar in the Widget fragment. This
 * fires for moving the seekbar and applies the alpha adjustment to preferences
 * and the widget icon.
 */
final class WidgetAlphaListener implements SeekBar.OnSeekBarChangeListener {
   /**
    * Held so each callback can reach the fragment's view, preferences and widget service.
    */
   final WidgetFragment fragment;

   WidgetAlphaListener(WidgetFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress,
         boolean fromUser) {
      TextView textRead = (TextView) fragment.I
            .findViewById(R.id.tvw_alpha_count);
      // The alpha is a 0..100 percent. It is saved, shown with a "%" suffix and broadcast on every
      // step.
      final int alpha = seekBar.getProgress();
      PrefsHelper.putInt(fragment.getActivity(), "widgetIconAlpha", alpha);
      textRead.setText(String.valueOf(alpha) + "%");
      // fromUser is ignored, so programmatic progress changes also save and broadcast.
      fragment.sendWidgetBroadcast("set_widget_alpha");
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      // The service restarts once on release rather than on every step, and only when "isWidget"
      // is set (default Config.widgetEnabledDefault).
      boolean widgetEnabled = Boolean.valueOf(PrefsHelper
            .getBoolean(fragment.getActivity(), "isWidget",
                  Config.widgetEnabledDefault));
      if (widgetEnabled) {
         fragment.stopWidgetService();
         fragment.startWidgetService();
      }
   }
}
