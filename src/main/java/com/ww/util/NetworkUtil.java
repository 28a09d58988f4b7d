/*
 * Reads the active network from ConnectivityManager. isConnected reports whether such a network
 * exists and is connected. isWifi sorts the link into fast (true) or slow (false), first by
 * transport type and then, for non-WiFi links, by radio subtype, so a fast mobile network also
 * returns true.
 */
package com.ww.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * 网络类型判断：WiFi 及较快的移动网络返回 true
	 * 
	 * */
	 public static boolean isWifi(Context context){
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    boolean isWifi=false;
	    // With no active network the result stays false. This method does not check whether the
	    // network is connected.
	    if (activeNetInfo != null) {
	    	// WiFi counts as fast whatever its state; only other transports reach the subtype
	    	// check.
	    	if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	    		isWifi=true;
	    	}else{
	    		// Example: a mobile link on NETWORK_TYPE_LTE returns true, while one on
	    		// NETWORK_TYPE_EDGE or GPRS returns false.
	    		int subType=activeNetInfo.getSubtype();
	    		switch (subType) {
	                case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
	                	isWifi = false;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
	                	isWifi = false;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
	                	isWifi = false;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
	                	isWifi = false;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
	                	isWifi = false;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:// 3G 
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
	                	isWifi = true;
	                    break;
	                case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
	                	isWifi = true;
	                    break;
	                // Any subtype not listed, including unknown ones, counts as slow.
	                default:
	                	isWifi = false;
	            }
	    	}
	    }
		   return isWifi;
	 }

	/**  
	 * @Title: isConnected  
	 * @Description: 判断网络是否可用  
	 * @param context
	 * @return boolean
	 */
	public static boolean isConnected(Context context) {  
       ConnectivityManager connectivity = (ConnectivityManager)  
                context.getSystemService(Context.CONNECTIVITY_SERVICE);  
       NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();  
       // The null check comes first, so a missing network returns false before isConnected is
       // called.
       return null != networkInfo && networkInfo.isConnected();  
    }  
}
