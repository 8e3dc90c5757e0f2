/*
 * Reads and writes single values in the app's default shared preferences. Each typed getter and
 * putter fetches the preferences anew from the given context. Writes use apply, so they return
 * before the value reaches disk, while later reads in the same process already see it. The set and
 * getValue names are overloads that forward to the typed bodies, chosen by the type of the value
 * or default passed.
 */
package com.alvolia.android.brightness_pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static helpers over the app's default SharedPreferences. Each kind of value has one body; the
 * other names call it.
 */
public final class PrefsHelper {

	/**
	 * Only this method touches PreferenceManager, so the deprecation warning is silenced in this
	 * one place.
	 */
	@SuppressWarnings("deprecation")
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// A fresh editor is opened and applied for every single write, so two puts are two
		// separate commits.
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void setInt(Context context, String key, int value) {
		putInt(context, key, value);
	}

	/**
	 * The overload is picked at compile time from the default's type: getValue(context,
	 * "isReview", true) reads a boolean, and a default of 0 reads an int. A key stored as another
	 * type makes SharedPreferences throw ClassCastException.
	 */
	public static boolean getValue(Context context, String key, boolean defValue) {
		return getBoolean(context, key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return getInt(context, key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}

	public static void setValue(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void setValue(Context context, String key, int value) {
		putInt(context, key, value);
	}
}
