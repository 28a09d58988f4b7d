/*
 * Gathers helpers that parse server text into numbers without exceptions and format values for
 * display. The parse methods catch everything, so null, blank or malformed input gives 0 and
 * callers need no checks.
 */
package com.ww.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WWUitls {

	/** 0 for null, empty or non-numeric text. */
	public static int string2Int(String s) {
		try {
			// trim lets padded text such as " 12 " parse; a null string throws inside the try and
			// also gives 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long string2Long(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double string2Double(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void showToastWithMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String getAppVersionStr(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isConnected(context);
	}

	/** Seconds as hours and minutes, e.g. 3900 gives "1小时05分". */
	public static String secondToHour(int seconds) {
		// Leftover seconds are dropped: 3959 seconds still gives 1小时05分.
		return String.format(Locale.CHINA, "%d小时%02d分", seconds / 3600, seconds % 3600 / 60);
	}

	public static String secondToHour(String seconds) {
		return secondToHour(string2Int(seconds));
	}

	public static String doubleToStringTwoPoint(double value) {
		// Locale.US keeps a dot as the decimal separator whatever the device locale, e.g. 3.456
		// gives "3.46".
		return String.format(Locale.US, "%.2f", value);
	}

	public static String getNowDate(String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}
}
