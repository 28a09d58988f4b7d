/*
 * Callback for each non-null fix that WWBDLocationUtil delivers.
 */
package com.ww.util;

import com.baidu.location.BDLocation;

/**
 * 百度地图监听
* @ClassName: WWLocationListener 
*
 */
public interface WWLocationListener {
	
	 public void onReceiveLocation(BDLocation location);
	 
}
