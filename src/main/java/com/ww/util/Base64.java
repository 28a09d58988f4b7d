/*
 * Wraps Android's Base64: encode gives one line of text with no line breaks, and decode reads the
 * text's ASCII bytes back into the raw bytes.
 */
package com.ww.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text for request headers and captcha images, without line breaks.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) throws UnsupportedEncodingException {
		return android.util.Base64.decode(data.getBytes("US-ASCII"), android.util.Base64.DEFAULT);
	}
}
