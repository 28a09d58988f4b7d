/*
 * Shared constants for the request code: charset names, with UTF-8 used to encode parameters,
 * negative error codes, a file name and a mutable user-agent string.
 */
package com.ww.util.network;

public class HttpRequestConfig {
	/**
	 * UA
	 */
	public static String USERAGNET = "";
	/**
	 * 编码形式
	 */
	public static final String ENCODEING_UTF8 = "UTF-8";
	public static final String ENCODEING_SJ = "Shift_JIS";

	public static final int ERROR_CODE_NODATA = -10000;

	public static final int ERROR_CODE_NOSERVICE = -10001;

	/** 其他的錯誤 */
	public static final int ERROR_CODE_OTHER = -30000;

	public static final String EMPTY_FILE = "empty.xml";
}
