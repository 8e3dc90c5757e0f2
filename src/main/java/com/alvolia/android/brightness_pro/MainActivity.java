/*
 * Hosts the app's four tabbed pages in a ViewPager and, on API 23 and above, sends the user to the
 * system screen to grant overlay permission when it is missing. The permission result returns to
 * onActivityResult, which closes the app if permission is still denied. Back presses are counted
 * in preferences, and at set counts a review dialog is shown instead of leaving.
 */
package com.alvolia.android.brightness_pro;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;
import com.alvolia.android.brightness_pro.util.Adapters.FragmentListAdapter;

/**
 * Activity
 */
public class MainActivity extends AppCompatActivity {
	/**
	 * Kept so the dialog shown in onBackPressed stays referenced.
	 */
	Dialog reviewDialog = null;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// I-API23以上は許可設定を行う
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without this permission the service cannot add its overlay window.
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
						+ getPackageName()));
				// Request code 1234 is matched in onActivityResult.
				startActivityForResult(intent, 1234);
			}
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getTitle());

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// ViewPagerをセット
		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
		// The order sets the tab order: filter, widget, schedule, other.
		adapter.addFragment(new BrightnessFilterFragment());
		adapter.addFragment(new WidgetFragment());
		adapter.addFragment(new ScheduleFragment());
		adapter.addFragment(new OtherFragment());
		viewPager.setAdapter(adapter);

		// tablayoutを生成
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		// One tab is made per adapter page, so tabs 0 to 3 exist only because four fragments were
		// added.
		tabLayout.setupWithViewPager(viewPager);

		// タブアイコン生成
		tabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_fillter);
		tabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_widget);
		tabLayout.getTabAt(2).setIcon(R.drawable.ic_tab_clock);
		tabLayout.getTabAt(3).setIcon(R.drawable.ic_tab_other);

	}

	@Override
	public void onBackPressed() {

		// 終了回数カウント
		int count = PrefsHelper.getValue(getBaseContext(), "inCount", 0);
		// count holds previous exits, read before it is incremented: the first press reads 0 and
		// stores 1.
		Boolean isReview = PrefsHelper.getValue(getBaseContext(), "isReview", false);

		// 終了回数カウントup
		PrefsHelper.setValue(getBaseContext(), "inCount", count + 1);

		ReviewPositiveListener reviewPositiveListener = new ReviewPositiveListener(this);
		ExitDialogListener exitListener = new ExitDialogListener(this);

		// The dialog appears when the stored count is 7 on every install, and at 15, 22, 29 or 36
		// only while "isReview" is false; a press that reads 7 shows it and stores 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& (count == 7 || (count == 15 && !isReview)
						|| (count == 22 && !isReview)
						|| (count == 29 && !isReview) || (count == 36 && !isReview))) {

			reviewDialog = Utils.createDialog(this, this.getString(R.string.review_alter_title), this.getString(R.string.review_alter_msg),
					this.getString(R.string.common_review_write), this.getString(R.string.common_review_later), reviewPositiveListener,
					exitListener);

			reviewDialog.show();

		} else {
			// Any other press leaves the activity normally.
			super.onBackPressed();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// I-API23以上は対応
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (requestCode == 1234) {
				// If the user returns without granting the permission, a message is shown and the
				// activity closes.
				if (!Settings.canDrawOverlays(this)) {
					Toast.makeText(getBaseContext(), R.string.msg_permission, Toast.LENGTH_LONG).show();
					this.finish();
				} else {
					// With permission granted, MainActivity is started again; SINGLE_TOP reuses
					// the instance on top.
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		}
	}

}
