/*
 * Keeps the single application instance in a static field set in onCreate, so getInstance returns
 * null before that. Startup sets up the image loader and OSS, then asks the server for the common
 * config, which arrives asynchronously; until that callback stores it, getmConfig returns null.
 */
package com.zenridex.driver.android;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ww.alioss.AliOss;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;
import com.zenridex.driver.android.bean.CommonConfig;
import com.zenridex.driver.android.bean.DriverCarList;
import com.zenridex.driver.android.bean.STS;

/**
 * Holds what the screens share: the common config, the driver's car list, the socket's connect
 * state and the cached OSS credentials.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/** STS credentials of the last token fetch; AliOss reads and refreshes it. */
	public STS ossBean;

	private CommonConfig mConfig;
	private DriverCarList mCarList;
	/**
	 * volatile so that a write on one thread is seen by reads on others.
	 */
	private volatile boolean driverConnect;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		AliOss.init();
		loadCommonConfig();
	}

	private void loadCommonConfig() {
		CommonApi.commonConfig(new HttpCallback(this, false) {
			@Override
			public void resultSuccess(ResponseBean response) {
				// A failed request or empty data keeps the previous config, which is null at
				// first.
				if (response != null && response.getData() != null) {
					// The data is written back to JSON text and parsed into CommonConfig with
					// fastjson.
					setmConfig(JSON.parseObject(response.getData().toJSONString(), CommonConfig.class));
				}
			}
		});
	}

	public CommonConfig getmConfig() {
		return mConfig;
	}

	public void setmConfig(CommonConfig config) {
		this.mConfig = config;
	}

	public DriverCarList getmCarList() {
		return mCarList;
	}

	public void setmCarList(DriverCarList carList) {
		this.mCarList = carList;
	}

	public boolean isDriverConnect() {
		return driverConnect;
	}

	public void setDriverConnect(boolean connect) {
		this.driverConnect = connect;
	}
}
