/*
 * Reads the device model name from the Android build properties.
 */
package com.ww.util;

import android.os.Build;

public class PhoneUtils {

	/** Device model sent in the app data of every request. */
	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
