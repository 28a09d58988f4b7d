/*
 * Wraps Android Log so that error, info and debug messages all go out under one fixed tag, and all
 * of them are switched off together by the IS_LOG constant.
 */
package com.ww.util;

import android.util.Log;

/**
 * 日志处理类
 * @ClassName: Debug
 * @Description:Debug
 *
 */

public class Debug {
	/** 是否输出日志 **/
	public static final boolean IS_LOG = true;
	
	/** 默认标签 **/
	public static final String LOG_TAG = "LZDC_DRIVER";
	
	public static void logError(String errMessage){
		if (Debug.IS_LOG) {
			Log.e(LOG_TAG, errMessage);
		}
	}
	
	public static void logInfo(String infoMessage){
		if (Debug.IS_LOG) {
			Log.i(LOG_TAG, infoMessage);
		}
	}
	
	public static void logDebug(String infoMessage){
		if (Debug.IS_LOG) {
			Log.d(LOG_TAG, infoMessage);
		}
	}
	
}
