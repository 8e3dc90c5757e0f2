/*
 * Holds app-wide defaults and tuning values as public static fields that are not final, so any
 * change made at runtime is seen by every later reader.
 */
package com.alvolia.android.brightness_pro.util;

/**
 * Hard-coded default and tuning values used across the app.
 */
public final class Config {

	public static int maxBrightness = 90;
	/**
	 * Utils.scale multiplies by this and truncates toward zero, so 10 becomes 22 from 22.3.
	 */
	public static Double scaleFactor = 2.23;
	/**
	 * Utils.getTintColor blends only above this brightness, spreading the reduction over the
	 * remaining 75 steps.
	 */
	public static int blendThreshold = 25;
	public static int blendMidPercent = 85;
	public static int blendLowPercent = 35;
	public static int blendHighPercent = 95;
	/**
	 * Utils.getTintColor multiplies each channel of the picked color by this percent, so a red of
	 * 200 becomes 110.
	 */
	public static int tintPercent = 55;
	public static int tintStrength = 35;
	public static boolean enableLogging = false;
	public static boolean showTips = true;
	public static boolean useAutoMode = true;
	public static boolean animateChanges = true;
	public static boolean darkTheme = false;
	public static boolean widgetEnabledDefault = false;
	public static boolean notificationEnabled = false;
	public static boolean vibrateEnabled = false;
	public static boolean rateDialogShown = false;
	public static int defaultIconSize = 35;
	public static int maxAlpha = 100;
	public static boolean lockOrientation = false;
	public static int neutralBrightness = 50;
	public static int defaultDimmerCount = 50;
	public static int widthThreshold = 150;
	public static int heightThreshold = 200;
	public static String defaultColorName = "auto";
	/**
	 * Pipe-separated fields read by Utils.getScheduleValue: start hour, start minute, end hour,
	 * end minute, brightness flag, brightness count.
	 */
	public static String defaultSchedule = "19|0|6|0|0|50";
	public static int minBrightness = 0;
	public static int brightnessStep = 10;

	public static boolean onDefault = false;
	public static boolean limitDefault = false;
	public static boolean navigationDefault = false;
	public static int statusBarSortDefault = 0;
	public static boolean autoStartDefault = false;
	public static boolean scheduleEnabledDefault = false;
	public static boolean isControlDefault = false;
	public static boolean sideDefault = false;
	public static boolean isMoveDefault = false;
	public static int widgetXDefault = 0;
	public static int widgetYDefault = 0;

	public static String appPackage = "com.alvolia.android.brightness_pro";
	public static String proTitlePrefix = "(PRO) ";

}
