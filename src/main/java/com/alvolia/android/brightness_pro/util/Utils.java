package com.alvolia.android.brightness_pro.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;

public final class Utils {

	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = 0;
		// Display.getSize exists from API 13. Older releases fall back to the deprecated getters.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		return width;
	}

	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform lacks the dimen, which yields a height of 0.
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Check if a service is running for the given class.
	 * @param context The application context
	 * @param serviceClass The service class
	 * @return True if running
	 */
	public static boolean isServiceRunning(Context context, Class serviceClass) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE sets no cap on the list. Matching uses the fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scale a value based on Config.scaleFactor
	 * @param value
	 * @return The scaled number
	 */
	public static int scale(int value) {
		// Truncates toward zero, e.g. 10 becomes (int) 22.3 = 22.
		return (int) (Config.scaleFactor * value);
	}

	public static int addClamped(int a, int b, int max) {
		// Result is kept in 0..max, e.g. (95, 10, 100) gives 100 and (5, -10, 100) gives 0.
		final int value = a + b;
		if (value < 0) {
			return 0;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	public static int getTintColor(int brightness, String colorName, int tint) {
		int base = 0;
		int color = 0;
		switch (colorName) {
		case "red":
			color = Color.rgb(200, 50, 20);
			break;
		case "dark_brown":
			color = Color.rgb(153, 102, 90);
			break;
		case "orange":
			color = Color.rgb(255, 153, 51);
			break;
		case "yellow":
			color = Color.rgb(135, 135, 0);
			break;
		case "brown":
			color = Color.rgb(201, 100, 0);
			break;
		case "green":
			color = Color.rgb(67, 130, 0);
			break;
		case "blue_gray":
			color = Color.rgb(107, 64, 18);
			break;
		case "blue":
			color = Color.rgb(160, 160, 160);
			break;
		case "white_pink":
			color = Color.rgb(233, 128, 114);
			break;
		case "dark_green":
			color = Color.rgb(60, 110, 30);
			break;
		case "oregnal_yellow":
			color = Color.rgb(230, 230, 0);
			break;
		case "white_yellow":
			color = Color.rgb(190, 190, 0);
			break;
		case "white_green":
			color = Color.rgb(130, 200, 70);
			break;
		case "dark_yellow":
			color = Color.rgb(105, 105, 0);
			break;
		case "black":
			color = Color.rgb(34, 34, 34);
			break;
		case "auto":
			color = Color.rgb(77, 77, 0);
			break;
		// Unknown names fall back to the same base as "auto".
		default:
			color = Color.rgb(77, 77, 0);
		}
		// Compute the floats for the color RGB
		Float red = (Color.red(color)) * (Config.tintPercent * 0.01f);
		// Each channel first drops to tintPercent (55%), e.g. red 200 becomes 110.
		Float green = (Color.green(color)) * (Config.tintPercent * 0.01f);
		Float blue = (Color.blue(color)) * (Config.tintPercent * 0.01f);
		// Factor the tint
		Float factor = Config.tintStrength * 0.01f;
		// Tint up or down based on slider position
		if (tint < 50) {
			// Each step away from 50 shifts a channel by tintStrength * 2%, 0.7% here. Tint 0
			// gives +35%, so 110 becomes 148. For tint 0..100 a channel stays within 0..189, under
			// 255.
			red = red + ((red * factor) * 0.02f) * (50 - tint);
			green = green + (green * factor * 0.02f) * (50 - tint);
			blue = blue + (blue * factor * 0.02f) * (50 - tint);
		} else if (tint > 50) {
			red = red - ((red * factor) * 0.02f) * (tint - 50);
			green = green - (green * factor * 0.02f) * (tint - 50);
			blue = blue - (blue * factor * 0.02f) * (tint - 50);
		}
		// Build the tinted base color
		base = Color.rgb(red.intValue(), green.intValue(), blue.intValue());

		// Figure our if we need to blend for the brightness
		if (brightness > Config.blendThreshold) {
			// Blend runs 35% at tint 0, 85% at tint 50 and 95% at tint 100.
			Float blend = (float) Config.blendMidPercent;
			if (tint < 50) {
				blend = Config.blendLowPercent
						+ (Config.blendMidPercent - Config.blendLowPercent)
						* 0.02f * tint;
			} else if (tint > 50) {
				blend = Config.blendMidPercent
						+ (Config.blendHighPercent - Config.blendMidPercent)
						* 0.02f * (tint - 50);
			}
			// mod must be non-zero, so blendThreshold has to stay below 100.
			int mod = 100 - Config.blendThreshold;
			int value = brightness - Config.blendThreshold;
			// The base color floats
			final Float baseRed = Color.red(base) * (blend * 0.01f);
			final Float baseGreen = Color.green(base) * (blend * 0.01f);
			final Float baseBlue = Color.blue(base) * (blend * 0.01f);
			// Now reduce. Shift by value percent
			final Float cRed = Color.red(base) - (baseRed / mod) * value;
			final Float cGreen = Color.green(base) - (baseGreen / mod) * value;
			final Float cBlue = Color.blue(base) - (baseBlue / mod) * value;
			base = Color.rgb(cRed.intValue(), cGreen.intValue(),
					cBlue.intValue());
		}
		return base;
	}
	
	/**
	 * Get the scheduleInfo value.
	 * 
	 * @param item The name of the settings to retrieve.
	 * @return The value as an integer
	 */
	public static int getScheduleValue(Context packageContext, String item) {
		final String infoString = PrefsHelper.getString(packageContext,
				"scheduleInfo", Config.defaultSchedule);
		// Fields are start hour|start min|end hour|end min|is_brightness|brightness_count. A
		// non-numeric field throws NumberFormatException.
		final String[] schedArray = infoString.split("\\|");
		int value = 0;
		switch (item) {
		case "start_hour":
			value = Integer.valueOf(schedArray[0]);
			break;
		case "start_min":
			value = Integer.valueOf(schedArray[1]);
			break;
		case "end_hour":
			value = Integer.valueOf(schedArray[2]);
			break;
		case "end_min":
			value = Integer.valueOf(schedArray[3]);
			break;
		case "is_brightness":
			// Not all instances of the schedule include this setting
			if (schedArray.length > 4) {
				value = Integer.valueOf(schedArray[4]);
			}
			break;
		case "brightness_count":
			// Not all instances of the schedule include this setting
			if (schedArray.length > 4) {
				value = Integer.valueOf(schedArray[5]);
			} else {
				value = 50;
			}

			break;
		}
		// Unknown item names return 0.
		return value;
	}
	
	public static Date getNextScheduleTime(int hour, int min) {
		// Get timestamps
		Calendar cal = Calendar.getInstance();
		Calendar scheduled = Calendar.getInstance();
		// Don't want to match on the last minute
		cal.add(Calendar.MINUTE, 1);
		scheduled.set(Calendar.HOUR_OF_DAY, hour);
		scheduled.set(Calendar.MINUTE, min);
		scheduled.set(Calendar.SECOND, 0);
		// Compare timestamps
		if (scheduled.getTime().before(cal.getTime())) {
			// That date has passed for today, use tomorrow.
			scheduled.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Return the time to be scheduled
		return scheduled.getTime();
	}

	/**
	 * Generate a customized Dialog from the given values. Produces a simple Ok
	 * / Cancel dialog.
	 * 
	 * @param context The context in which to create the view.
	 * @param title The title
	 * @param message The message
	 * @param positive The positive button text
	 * @param negative The negative button text
	 * @param positiveListener The listener for action on the positive (Ok)
	 *            button push
	 * @param negativeListener The listener for action on the negative (cancel)
	 *            button push
	 * @return The created dialog
	 */
	public static Dialog createDialog(Context context, String title,
			String message, String positive, String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		// Build the dialog
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positive, positiveListener);
		builder.setNegativeButton(negative, negativeListener);
		// The dialog is only created. The caller must show it.
		return builder.create();
	}
}
