/*
 * Wraps a Baidu LocationClient in a lazily created singleton set up for high-accuracy fixes in
 * bd09ll coordinates, repeated every 1000 ms, with address and description. startLocation restarts
 * the client and arms a first-fix flag. The inner listener saves that first fix's latitude and
 * longitude to preferences, passes every non-null fix to the registered WWLocationListener, and
 * then caches it for getCurentLocation.
 */
package com.ww.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
* @ClassName: WWBDLocationUtil 
* @Description: 百度定位
*
 */
public class WWBDLocationUtil {
	
	private static WWBDLocationUtil instance;
	private LocationClient mLocationClient;
	private Context context;
	private boolean isFirstLocation;
	private WWLocationListener locationListener;
	
	/**
	 * Only the Context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static WWBDLocationUtil getInstance(Context context){
		if (instance==null) {
			instance=new WWBDLocationUtil(context);
		}
		return instance;
	}
	
	
	/**
	 * The constructor is public, so calling it directly makes a separate client outside the shared
	 * instance.
	 */
	public WWBDLocationUtil(Context cxt) {
		context=cxt;
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new WWBDLocationListener());
		
		LocationClientOption option = new LocationClientOption();
		//高精度：获取GPS信息和网络定位信息
        //低功耗：仅获取网络定位信息
        //仅限设备：仅设备获实时信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //定位请求间隔。大于等于1000时，才会定时发起定位；小于1000，为手动请求，只定位一次
        int span=1000;
        // 1000 meets the 1000 ms threshold, so the client keeps locating periodically instead of
        // making one request.
        option.setScanSpan(span);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(false);
        //设置定位服务进程的处理方式
        option.setIgnoreKillProcess(false);
        //可选，设置定位时是否需要过滤gps仿真结果
        option.setEnableSimulateGps(false);
        //设置是否需要位置语义化，结果类似：在北京天安门附近
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);
	}
	
	
	/**
	 * Stopping a running client and then raising isFirstLocation before the start makes every
	 * restart save its next fix to preferences again.
	 */
	public void startLocation(){
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		isFirstLocation=true;
		mLocationClient.start();
	}
	
	/**
	 * Null until the first fix arrives.
	 */
	private BDLocation mCurentLocation;
	
	public BDLocation getCurentLocation(){
		return mCurentLocation;
	}
	
	public void stopLocation(){
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	public void setLocationListener(WWLocationListener locationListener){
		this.locationListener=locationListener;
	}
	 
	class WWBDLocationListener  implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				// 首次定位结果保存到本地
				if(isFirstLocation){
					isFirstLocation=false;
					String lat=String.valueOf(location.getLatitude());
					String lan=String.valueOf(location.getLongitude());
					PreferencesUtil.saveDriverLat(context, lat);
					PreferencesUtil.saveDriverLan(context, lan);
				}
				if (locationListener!=null) {
					locationListener.onReceiveLocation(location);
				}
				// The cache is updated after the listener runs, so during that callback
				// getCurentLocation still returns the previous fix.
				mCurentLocation=location;
			}
		}
	}
	
}
