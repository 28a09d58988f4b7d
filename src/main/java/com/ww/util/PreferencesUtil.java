/*
 * Keeps each session value as a string in one private shared-preferences file and reads it back
 * with an empty-string default, so a missing login reads as an empty token or id. Writes use
 * apply, so they land on disk in the background.
 */
package com.ww.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The driver's session kept in shared preferences: login token, driver id, push channel id and
 * the last known position.
 */
public class PreferencesUtil {

	private static final String NAME = "lzdc_driver";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_DRIVER_ID = "driver_id";
	private static final String KEY_CHANNEL_ID = "channel_id";
	private static final String KEY_LAT = "driver_lat";
	private static final String KEY_LAN = "driver_lan";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * With apply, a getToken right after this sees the new value at once, though the disk write
	 * finishes later.
	 */
	public static void saveToekn(Context context, String token) {
		get(context).edit().putString(KEY_TOKEN, token).apply();
	}

	public static String getToken(Context context) {
		return get(context).getString(KEY_TOKEN, "");
	}

	public static void saveDriverId(Context context, String id) {
		get(context).edit().putString(KEY_DRIVER_ID, id).apply();
	}

	public static String getDriverId(Context context) {
		return get(context).getString(KEY_DRIVER_ID, "");
	}

	/**
	 * No method of this class stores this key; until something does, this returns the empty
	 * string.
	 */
	public static String getDriverChannelId(Context context) {
		return get(context).getString(KEY_CHANNEL_ID, "");
	}

	public static void saveDriverLat(Context context, String lat) {
		get(context).edit().putString(KEY_LAT, lat).apply();
	}

	public static void saveDriverLan(Context context, String lan) {
		get(context).edit().putString(KEY_LAN, lan).apply();
	}

	/** 0 when no position has been saved. */
	public static double getDriverLat(Context context) {
		// Coordinates are stored as text and parsed on read, so a stored value that doesn't parse
		// also gives 0.
		return WWUitls.string2Double(get(context).getString(KEY_LAT, "0"));
	}

	public static double getDriverLan(Context context) {
		return WWUitls.string2Double(get(context).getString(KEY_LAN, "0"));
	}

	/** Forgets the login; the last position stays for the next login's map. */
	public static void userLogOut(Context context) {
		get(context).edit().remove(KEY_TOKEN).remove(KEY_DRIVER_ID).apply();
	}
}
