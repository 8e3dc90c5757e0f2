/*
 * Builds the settings screen with shortcut, share, review, buy and exit entries plus two seek
 * bars. onResume wires everything once per resume cycle. It loads the stored step into the step
 * bar, resets the shortcut opacity bar to 50 and relabels pro-only entries outside the pro
 * package. It then attaches the two seek listeners, with this class as click handler. onClick
 * either gates pro-only entries behind a buy dialog or does the entry's work: it starts the
 * matching intent, stops the services, or broadcasts a home-screen shortcut request. The seek and
 * dialog listeners call back into this fragment for its views, strings and proDialog.
 */
package com.alvolia.android.brightness_pro;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

public final class OtherFragment extends android.support.v4.b.k implements View.OnClickListener {

    private Boolean initialized = false;
    /**
     * Holds the latest buy dialog, replaced each time a pro gate here or in BrightnessUnitListener
     * builds a new one.
     */
    Dialog proDialog = null;
    /**
     * Both listeners are created with the fragment and kept for its lifetime, so later resumes
     * reattach the same objects.
     */
    SeekBar.OnSeekBarChangeListener alphaListener = new ShortcutAlphaListener(this);
    SeekBar.OnSeekBarChangeListener unitListener = new BrightnessUnitListener(this);

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.other, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Keeps onResume() from reapplying initial values and listeners on every call. onPause()
        // clears the flag, so the next onResume() rebuilds everything.
        if (!initialized) {
            // Falls back to Config.brightnessStep when no step has been stored yet.
            final int brightnessUnit = PrefsHelper.getValue(getActivity(),
                "brightnessUnit", Config.brightnessStep);
            final SeekBar sbarShortcutAlpha = (SeekBar) I
                .findViewById(R.id.sbar_shortcut_alpha);
            final SeekBar sbarBrightnessUnit = (SeekBar) I
                .findViewById(R.id.sbar_brightness_unit);
            
            final TextView tvwOtherShare = (TextView) I.findViewById(R.id.tvw_other_share);
            final TextView tvwOtherReview = (TextView) I.findViewById(R.id.tvw_other_review);
            final TextView tvwOtherBuyPro = (TextView) I.findViewById(R.id.tvw_other_buy_pro);
            final LinearLayout linOtherExit = (LinearLayout) I.findViewById(R.id.lin_other_exit);
            final TextView tvwOtherExit = (TextView) I.findViewById(R.id.tvw_other_shortcut_onoff);
            final TextView tvwOtherOn = (TextView) I.findViewById(R.id.tvw_other_shortcut_on);
            final TextView tvwOtherOff = (TextView) I.findViewById(R.id.tvw_other_shortcut_off);
            final TextView tvwOtherCustom = (TextView) I.findViewById(R.id.tvw_other_shortcut_custom);
            final TextView tvwUnit = (TextView) I.findViewById(R.id.tvw_other_brightness_unit);
            // Outside the pro package, the exit and auto-brightness titles get
            // Config.proTitlePrefix, and the step label gets the unit limit message appended.
            if (!getActivity().getPackageName().equals(Config.appPackage)) {
                final TextView tvwOtherKillAll = (TextView) I.findViewById(R.id.tvw_other_shortcut_exit);
                final TextView tvwOtherSetAuto = (TextView) I.findViewById(R.id.tvw_other_shortcut_brightness);
                final TextView tvwUnitContext = (TextView) I.findViewById(R.id.tvw_other_brightness_unit_context);
                tvwOtherSetAuto.setText(Config.proTitlePrefix + getString(R.string.other_shortcut_brightness));
                tvwOtherKillAll.setText(Config.proTitlePrefix + getString(R.string.other_exit));
                tvwUnitContext.setText(getString(R.string.other_brightness_unit) + " " + getString(R.string.msg_unit_limit));
            }
            
            // The shortcut opacity bar is not persisted: each rebuild puts it back to 50 and
            // resets the custom label to match, ending in "50%".
            sbarShortcutAlpha.setMax(100);
            sbarShortcutAlpha.setProgress(50);
            tvwOtherCustom.setText(getResources().getString(
                R.string.other_shortcut_custom) + "50%");
            // With a max of 30 the step bar spans 0 to 30. BrightnessUnitListener raises 0 to 1
            // and, outside the pro package, rejects values under 10 on release.
            sbarBrightnessUnit.setMax(30);
            sbarBrightnessUnit.setProgress(brightnessUnit);
            tvwUnit.setText("-" + brightnessUnit + " / +" + brightnessUnit);
            
            // Listeners are attached only after the initial progress values are set, so on the
            // first pass those setProgress calls neither relabel nor save anything.
            sbarShortcutAlpha.setOnSeekBarChangeListener(alphaListener);
            sbarBrightnessUnit.setOnSeekBarChangeListener(unitListener);
            tvwOtherShare.setOnClickListener(this);
            tvwOtherReview.setOnClickListener(this);
            tvwOtherBuyPro.setOnClickListener(this);
            linOtherExit.setOnClickListener(this);
            
            // The four shortcut entries share this handler; onClick tells them apart by view id.
            tvwOtherExit.setOnClickListener(this);
            tvwOtherOn.setOnClickListener(this);
            tvwOtherOff.setOnClickListener(this);
            tvwOtherCustom.setOnClickListener(this);
            initialized = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
        initialized = false;
    }

    public final void onClick(final View view) {
        // Custom shortcut and exit are only available in the pro package
        if ((view.getId() == R.id.tvw_other_shortcut_custom || 
              view.getId() == R.id.lin_other_exit) &&
                !getActivity().getPackageName().equals(Config.appPackage)) {
            // The buy button is handled by BuyDialogListener on this fragment, and the later
            // button only cancels; the new dialog replaces proDialog. Every other id, including
            // these two in the pro package, goes to the switch below.
            final BuyDialogListener buyListener = new BuyDialogListener(this);
            final FragmentCancelListener cancelListener = new FragmentCancelListener(this);
            proDialog = Utils.createDialog(getActivity(),
                getString(R.string.pro_alter_title), getString(R.string.pro_alter_msg),
                getString(R.string.common_pro_buy), getString(R.string.common_pro_later),
                buyListener, cancelListener);
            proDialog.show();
        } else {
            final Intent profileAdapter;
            switch (view.getId()) {
            case R.id.tvw_other_share:
                // Shares a plain-text message through a chooser; its subject is the app name and
                // its body is the store listing address of the running package.
                profileAdapter = new Intent("android.intent.action.SEND");
                profileAdapter.setType("text/plain");
                profileAdapter.putExtra("android.intent.extra.SUBJECT", getResources()
                    .getString(R.string.app_name));
                profileAdapter.putExtra("android.intent.extra.TEXT",
                    "https://play.google.com/store/apps/details?id=" + getActivity()
                        .getPackageName());
                startActivity(Intent.createChooser(profileAdapter, getResources().getString(
                    R.string.other_share_title)));
                break;
            case R.id.tvw_other_review:
                // Review opens the store page of the running package, while buy pro opens the page
                // of Config.appPackage.
                profileAdapter = new Intent("android.intent.action.VIEW");
                profileAdapter.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id="
                        + getActivity().getPackageName()));
                startActivity(profileAdapter);
                break;
            case R.id.tvw_other_buy_pro:
                profileAdapter = new Intent("android.intent.action.VIEW");
                profileAdapter.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + Config.appPackage));
                startActivity(profileAdapter);
                break;
            case R.id.lin_other_exit:
            	// Both the background view service and the widget service are stopped before the
            	// app's own process is killed through its pid.
            	final Intent serviceIntent = new Intent(getActivity(), BackgroundViewService.class);
            	getActivity().stopService(serviceIntent);
            	final Intent widgetIntent = new Intent(getActivity(), WidgetService.class);
            	getActivity().stopService(widgetIntent);
            	android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.tvw_other_shortcut_custom:
            case R.id.tvw_other_shortcut_onoff:
            case R.id.tvw_other_shortcut_on:
            case R.id.tvw_other_shortcut_off:
                // Each of the four ids builds an intent for ShortcutActivity whose "action" extra
                // names the mode. The custom one also carries the current opacity as
                // "brightness_count" (for example 75 for a bar at 75) and puts that percent in the
                // shortcut name.
                String name = "";
                profileAdapter = new Intent(getActivity(), ShortcutActivity.class);
                if (view.getId() == R.id.tvw_other_shortcut_onoff) {
                    name = getResources().getString(R.string.shortcut_onoff);
                    profileAdapter.putExtra("action",
                        "shortcut_on_off");
                } else if (view.getId() == R.id.tvw_other_shortcut_on) {
                    name = getResources().getString(R.string.shortcut_on);
                    profileAdapter.putExtra("action", "shortcut_on");
                } else if (view.getId() == R.id.tvw_other_shortcut_off) {
                    name = getResources().getString(R.string.shortcut_off);
                    profileAdapter.putExtra("action",
                        "shortcut_off");
                } else if (view.getId() == R.id.tvw_other_shortcut_custom) {
                    final SeekBar sbarShortcutAlpha = (SeekBar) I
                        .findViewById(R.id.sbar_shortcut_alpha);
                    name = getResources().getString(R.string.shortcut_custom)
                        + sbarShortcutAlpha.getProgress() + "%";
                    profileAdapter.putExtra("action",
                        "shortcut_on_filter");
                    profileAdapter.putExtra("brightness_count",
                        sbarShortcutAlpha.getProgress());
                }

                // The launcher install broadcast carries the target intent, the label and the app
                // icon resource. The toast is shown right after sending, without waiting for any
                // reply from the launcher.
                final Intent shortcutIntent = new Intent();
                shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
                    profileAdapter);
                shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
                    name);
                shortcutIntent.putExtra(
                    "android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource.fromContext(getActivity(),
                        R.mipmap.ic_brightness));
                shortcutIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getActivity().sendBroadcast(shortcutIntent);
                Toast.makeText(getActivity(), R.string.other_shortcut_add_msg,
                    Toast.LENGTH_LONG).show();
                break;
            // Clicks from any other view are ignored.
            default:
            }
        }
    }
}
