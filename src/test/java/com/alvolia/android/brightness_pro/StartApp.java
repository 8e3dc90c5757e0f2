/*
 * Starts MainActivity the way a launcher would and prints the title, the tab icons and the filter
 * page as text. The activity first asks for the overlay permission through an activity-for-result
 * request. That request is captured and answered with the permission already granted, so the
 * screens that follow show the state after permission is given. print walks the filter page once:
 * children that are LinearLayouts become a single row, and every other child gets a line of its
 * own.
 */
package com.alvolia.android.brightness_pro;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, the way a launcher does, answers the overlay
 * permission screen as a user granting it, and prints what the screen shows. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The permission request has to be taken before it is answered, because receiveResult must
		// be given the same intent that was started.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Granted before the result arrives, so the activity sees the permission when it handles
		// the result.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);

		System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each tab is an image, so it is named by the resource entry of the drawable it was
			// made from.
			int icon = shadowOf(tabs.getTabAt(i).getDrawable()).getCreatedFromResId();
			System.out.println("Tab " + i + ": " + activity.getResources().getResourceEntryName(icon));
		}
		System.out.println("Filter tab:");
		// Two levels above the filter toggle is the container that holds the whole filter page.
		print(activity.findViewById(R.id.tog_fillter).getParent().getParent());
	}

	private static void print(Object parent) {
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof LinearLayout) {
				StringBuilder row = new StringBuilder("  ");
				LinearLayout line = (LinearLayout) child;
				for (int j = 0; j < line.getChildCount(); j++) {
					row.append(describe(line.getChildAt(j))).append(' ');
				}
				System.out.println(row);
			} else {
				System.out.println("  " + describe(child));
			}
		}
	}

	/**
	 * A SeekBar prints as [progress/max], for example [50/100]. An ImageButton prints its tag,
	 * marked as chosen or locked by its drawable. Any other view is cast to TextView, so a
	 * different kind of widget there would throw.
	 */
	private static String describe(View view) {
		if (view instanceof SeekBar) {
			return "[" + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax() + "]";
		}
		if (view instanceof ImageButton) {
			int res = shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId();
			return view.getTag() + (res == R.drawable.ic_check_white_27dp ? "(chosen)" : res == R.drawable.ic_lock_white ? "(locked)" : "");
		}
		return ((TextView) view).getText().toString();
	}
}
