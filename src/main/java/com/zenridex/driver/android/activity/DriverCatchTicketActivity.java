/*
 * Shows a driver's map screen for one service category, lets the driver go online or offline over
 * the shared socket client, and reacts to what the server pushes back. Button taps only send
 * socket requests. The screen state changes when onSocketResponse routes the matching reply:
 * driver_online leads to carGoOut and driver_offline leads to carGoIn. While online, a
 * handler-posted runnable reports the current location every five seconds, and the replies refresh
 * the online-duration text. Order pushes open one order dialog at a time. Grab replies either open
 * the order detail screen or show a failure dialog.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.CarList;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.OrderTicket;
import com.zenridex.driver.android.bean.TodyInfo;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.OnLineChooseCarDialog;
import com.zenridex.driver.android.view.TravelPushedDialog;
import com.zenridex.driver.android.view.TravelPushedResultDialog;
import com.ww.util.Constants;
import com.ww.util.PreferencesUtil;
import com.ww.util.Util;
import com.ww.util.WWBDLocationUtil;
import com.ww.util.WWLocationListener;
import com.ww.util.WWUitls;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;
import com.ww.util.network.WWSocketUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location fixes as a WWLocationListener. The listener is registered in onResume and
 * cleared in onDestroy.
 */
public class DriverCatchTicketActivity extends BaseActivity implements
		WWLocationListener {
	private TravelPushedDialog travelPushedDialog;
	private TravelPushedResultDialog travelPushedResultDialog;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private WWBDLocationUtil mLocationClient;
	/**
	 * Holds "2", "3" or "4", taken from the int "car_type" extra. It goes with every online,
	 * offline, GPS and today-info request.
	 */
	private String car_type;
	/**
	 * Stays false until the first fix has centred the map. After that, fixes only move the
	 * location marker.
	 */
	private boolean isFirstLocation;
	/**
	 * Read from the "auto_online" extra and cleared in carGoOut after the first confirmed online.
	 * It can still be true in onDestroy only if no driver_online reply arrived.
	 */
	private boolean autoOnline; // 是否自动上线

	// 0:下线 1:上线
	private int car_statue;
	/**
	 * Kept in a field so the five-second loop can be removed from mHandler. Each sendGpsInfo call
	 * replaces it.
	 */
	private Runnable sendGpsRunnable;
	/**
	 * Reused every time the location configuration is rebuilt, so the marker keeps the category
	 * icon.
	 */
	private BitmapDescriptor myLocationDescriptor;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_catch_ticket;
	}

	@Override
	protected void initView() {
		// Maps the extra to the string code and title. For example, 3 gives "3" and the title 快车.
		// Any other value leaves car_type unset.
		int type = getIntent().getIntExtra("car_type", 0);
		switch (type) {
		case 2:
			car_type = "2";
			setTitle("出租车");
			break;

		case 3:
			car_type = "3";
			setTitle("快车");
			break;
		case 4:
			car_type = "4";
			setTitle("专车");
			break;

		default:
			break;
		}

		getLeftTitleBtn(R.drawable.choose_ic_user, this);
		getRightTitleBtn(0, this).setText("模式");
		// The offline button stays hidden until the server confirms driver_online.
		findViewById(R.id.car_goin).setVisibility(View.GONE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		// The icon must be chosen before the configuration below, because the configuration is
		// built with it.
		if (car_type.equals("2"))
			myLocationDescriptor = BitmapDescriptorFactory
					.fromAsset("map_taxi_icon.png");
		else if (car_type.equals("3"))
			myLocationDescriptor = BitmapDescriptorFactory
					.fromAsset("map_express_icon.png");
		else if (car_type.equals("4"))
			myLocationDescriptor = BitmapDescriptorFactory
					.fromAsset("map_speal_icon.png");

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true,
				myLocationDescriptor));

		// A stored coordinate of 0 counts as missing. In that case only the zoom is set and the
		// map target is left unchanged.
		double lat = PreferencesUtil.getDriverLat(this);
		double lon = PreferencesUtil.getDriverLan(this);
		if (lat != 0 && lon != 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder()
							.target(new LatLng(lat, lon)).zoom(16).build()));
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(16).build()));
		}

		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);
		// Dragging the map switches off follow mode. See MOnMapTouchListener.
		mBaiduMap.setOnMapTouchListener(new MOnMapTouchListener());
	}

	@Override
	protected void initListener() {
		findViewById(R.id.car_goin).setOnClickListener(this);
		findViewById(R.id.car_goout).setOnClickListener(this);
		findViewById(R.id.location_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {

		mLocationClient = WWBDLocationUtil.getInstance(getApplicationContext());
		mLocationClient.startLocation();

		// Auto online sends driver_online right away, skipping the car-choice dialog. For category
		// "4" it uses the "car_id" extra instead.
		autoOnline = getIntent().getBooleanExtra("auto_online", false);
		if (autoOnline) {
			// 上线
			String carId = null;
			if (car_type.equals("4"))
				carId = getIntent().getStringExtra("car_id");

			// Uses the same rule as every online request: the live fix wins, otherwise the last
			// coordinates saved in preferences are used.
			BDLocation loc = mLocationClient.getCurentLocation();
			double lat = PreferencesUtil.getDriverLat(this);
			double lon = PreferencesUtil.getDriverLan(this);
			if (loc != null) {
				lat = loc.getLatitude();
				lon = loc.getLongitude();
			}

			mSocketClient.send(WWSocketUtil.getDriverOnline(this, car_type,
					carId, String.valueOf(lat), String.valueOf(lon)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_goout:
			if (car_statue == 0) {
				driverOnline();
			}
			break;
		case R.id.car_goin:
			if (car_statue == 1) {
				driverOffline();
			}
			break;
		case R.id.location_btn:
			// Undoes MOnMapTouchListener: it restores FOLLOWING, zooms back to 16 and hides the
			// locate button again.
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.FOLLOWING, true,
					myLocationDescriptor));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
			findViewById(R.id.location_btn).setVisibility(View.GONE);
			break;
		case R.id.btn_title_left:
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("type", car_type);
			startActivity(intent);
			break;
		case R.id.btn_title_right:
			// The right title button, labelled 模式, only closes this screen.
			finish();
			break;
		}
	}

	// 今日数据
	private void getTodyInfo() {
		// The reply comes back through onSocketResponse as driver_today_info and is shown by
		// setTodyInfos.
		mSocketClient.send(
				WWSocketUtil.getDriverTodyInfo(DriverCatchTicketActivity.this,
						car_type), false);
	}

	// 上线
	private void driverOnline() {
		// Category "4" must pick a car first, so it fetches the car list over HTTP instead of
		// sending the request directly.
		if (car_type.equals("4")) {
			getCarListWithType();
		} else {

			BDLocation loc = mLocationClient.getCurentLocation();
			double lat = PreferencesUtil
					.getDriverLat(DriverCatchTicketActivity.this);
			double lon = PreferencesUtil
					.getDriverLan(DriverCatchTicketActivity.this);
			if (loc != null) {
				lat = loc.getLatitude();
				lon = loc.getLongitude();
			}

			mSocketClient.send(WWSocketUtil.getDriverOnline(
					DriverCatchTicketActivity.this, car_type, null,
					String.valueOf(lat), String.valueOf(lon)));
		}
	}

	// 获取车辆
	private void getCarListWithType() {
		DriverApi.driverCarListByType(car_type, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				// An empty response does nothing. An empty car list shows a toast and no dialog.
				if (response == null || response.getData() == null)
					return;
				CarList carList = JSON.parseObject(response.getData()
						.toJSONString(), CarList.class);
				if (carList == null || carList.getCar_list() == null
						|| carList.getCar_list().size() <= 0) {
					WWUitls.showToastWithMessage(DriverCatchTicketActivity.this, "您还没有专车车辆");
					return;
				}
				OnLineChooseCarDialog chooseCarDialog = new OnLineChooseCarDialog(
						DriverCatchTicketActivity.this);
				chooseCarDialog.show();
				chooseCarDialog.setCarList(carList.getCar_list());
				chooseCarDialog
						.setDialogListener(new OnLineChooseCarDialog.OnlineChooseCarListener() {
							@Override
							public void onChoose(String carid) {
								// The chosen car id goes into driver_online, using the
								// live-fix-or-saved-coordinates rule.
								BDLocation loc = mLocationClient
										.getCurentLocation();
								double lat = PreferencesUtil
										.getDriverLat(DriverCatchTicketActivity.this);
								double lon = PreferencesUtil
										.getDriverLan(DriverCatchTicketActivity.this);

								if (loc != null) {
									lat = loc.getLatitude();
									lon = loc.getLongitude();
								}

								mSocketClient.send(WWSocketUtil
										.getDriverOnline(
												DriverCatchTicketActivity.this,
												car_type, carid,
												String.valueOf(lat),
												String.valueOf(lon)));
							}
						});
			}
		});
	}

	// 定时发送位置信息
	private void sendGpsInfo() {
		// Removes any earlier loop first, so repeated online confirmations never stack several
		// reporting loops.
		if (sendGpsRunnable != null) {
			mHandler.removeCallbacks(sendGpsRunnable);
		}
		sendGpsRunnable = new Runnable() {
			@Override
			public void run() {
				BDLocation loc = mLocationClient.getCurentLocation();
				// Without a fix, this tick sends nothing but still reschedules itself.
				if (loc != null) {
					String lat = String.valueOf(loc.getLatitude()), lon = String
							.valueOf(loc.getLongitude());
					mSocketClient.send(WWSocketUtil.getDirverSendGps(
							DriverCatchTicketActivity.this, car_type, lat, lon,
							Constants.sendTicketInfos), false);
				}
				// Reposts itself every 5000 ms, so the loop runs until cancelSendGpsInfo removes
				// it. Each reply is handled as driver_send_gps and updates the duration text.
				mHandler.postDelayed(sendGpsRunnable, 5 * 1000L);
			}
		};
		mHandler.postDelayed(sendGpsRunnable, 5 * 1000L);
	}

	private void cancelSendGpsInfo() {
		if (sendGpsRunnable != null) {
			mHandler.removeCallbacks(sendGpsRunnable);
		}
	}

	// 下线
	private void driverOffline() {
		mSocketClient.send(WWSocketUtil.getDriverOffline(
				DriverCatchTicketActivity.this, car_type));
	}

	// 今日数据
	private void setTodyInfos(String result) {
		// Fills the date line ("date week") and the three info fields. The online duration, given
		// in seconds, is formatted through secondToHour.
		if (TextUtils.isEmpty(result))
			return;
		TodyInfo todyInfo = JSON.parseObject(result, TodyInfo.class);
		TextView dateText = (TextView) findViewById(R.id.info_date_text);
		dateText.setText(todyInfo.getToday_date() + " "
				+ todyInfo.getToday_week());
		TextView info_1_text_1 = (TextView) findViewById(R.id.info_1_text_1);
		info_1_text_1.setText(WWUitls.secondToHour(todyInfo
				.getOnline_duration()));
		TextView info_1_text_2 = (TextView) findViewById(R.id.info_1_text_2);
		info_1_text_2.setText(todyInfo.getOrder_total());
		TextView info_1_text_3 = (TextView) findViewById(R.id.info_1_text_3);
		info_1_text_3.setText(todyInfo.getIncome());
	}

	// 上线：更新view显示状态
	private void carGoOut() {
		// Runs only on the server's driver_online confirmation, not on the button tap. It flips
		// the state, shows the offline button and starts GPS reporting.
		car_statue = 1;
		findViewById(R.id.car_goin).setVisibility(View.VISIBLE);
		TextView goutBtn = (TextView) findViewById(R.id.car_goout);
		goutBtn.setBackgroundResource(R.drawable.icon_listening);
		sendGpsInfo();

		// Forwards the launching intent's "data" bundle to the detail screen, and only once
		// because the flag is cleared first.
		if (autoOnline) {
			autoOnline = false;
			Intent intent = new Intent(this, DriverTicketDetailActivity.class);
			Bundle data = getIntent().getBundleExtra("data");
			intent.putExtra("data", data);
			startActivity(intent);
		}
		// Hides the user-info button while online. carGoIn shows it again.
		getLeftTitleBtn(R.drawable.choose_ic_user, this).setVisibility(
				View.GONE);
	}

	// 下线：更新view显示状态
	private void carGoIn() {
		// Runs on the driver_offline confirmation. It stops GPS reporting and restores the
		// offline-state views.
		car_statue = 0;
		findViewById(R.id.car_goin).setVisibility(View.GONE);
		TextView goutBtn = (TextView) findViewById(R.id.car_goout);
		goutBtn.setBackgroundResource(R.drawable.icon_online);
		cancelSendGpsInfo();
		getLeftTitleBtn(R.drawable.choose_ic_user, this)
				.setVisibility(View.VISIBLE);
	}

	// 显示来单
	private void showOrderTicket(String result) {
		// Drops a push if the activity is not visible, if an order dialog is already open (field
		// non-null), or if the payload is empty.
		if (!activityIsShowing())
			return;

		if (travelPushedDialog != null)
			return;
		if (TextUtils.isEmpty(result))
			return;

		// A failure result still on screen is dismissed before the new order appears.
		if (travelPushedResultDialog != null
				&& travelPushedResultDialog.isShowing())
			travelPushedResultDialog.dismiss();
		// 获取数据
		OrderTicket orderTicket = JSON.parseObject(result, OrderTicket.class);
		// A ticket without an id is ignored, and no dialog is created.
		if (orderTicket == null || TextUtils.isEmpty(orderTicket.getId())) {
			return;
		}
		travelPushedDialog = new TravelPushedDialog(this);
		travelPushedDialog
				.setListener(new TravelPushedDialog.TravelPushedDialogListener() {
					// 超时
					@Override
					public void onTimeOut(OrderTicket orderTicket) {
						// Every exit path (timeout, grab, close) does the same three things. It
						// cancels the dialog, nulls the field so the next push can open a new one,
						// and stops the voice prompt.
						travelPushedDialog.cancel();
						travelPushedDialog = null;
						mSpeechUtil.stop();
					}

					// 抢单
					@Override
					public void onGetClicked(OrderTicket orderTicket) {
						travelPushedDialog.cancel();
						travelPushedDialog = null;
						mSpeechUtil.stop();
					}

					// 关闭
					@Override
					public void onClosed(OrderTicket orderTicket) {
						travelPushedDialog.cancel();
						travelPushedDialog = null;
						mSpeechUtil.stop();
					}
				});
		travelPushedDialog.show();
		// 设置订单弹出框
		travelPushedDialog.setOrderTicketInfo(orderTicket);
		// Reads the order aloud. onPause and each dialog exit stop it.
		mSpeechUtil.speek(Util.getSpeekString(orderTicket));
	}

	// 抢单结果
	private void catchOrderTicketResult(boolean isSucess, String result) {
		// On failure, result carries the server message, shown in a new result dialog. On success,
		// it is the order JSON, passed on in a Bundle under "data", the same shape carGoOut
		// forwards.
		if (!isSucess) {
			travelPushedResultDialog = new TravelPushedResultDialog(this);
			travelPushedResultDialog.show();
			travelPushedResultDialog.catchTicketFailed(result);
			return;
		}
		OrderInfo orderInfo = JSON.parseObject(result, OrderInfo.class);
		Intent intent = new Intent(this, DriverTicketDetailActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("data", orderInfo);
		intent.putExtra("data", data);
		startActivity(intent);
	}

	// 更新在线时长
	private void updateOnLineDuration(String resutl) {
		if (TextUtils.isEmpty(resutl))
			return;
		try {
			JSONObject jsonObject = new JSONObject(resutl);
			// Only the online-duration field is refreshed, and only when the key is present.
			// Malformed JSON is printed and otherwise ignored.
			if (jsonObject.has("online_duration")) {
				TextView info_2_text = (TextView) findViewById(R.id.info_1_text_1);
				info_2_text.setText(WWUitls.secondToHour(jsonObject
						.getString("online_duration")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class MOnMapTouchListener implements BaiduMap.OnMapTouchListener {
		@Override
		public void onTouch(MotionEvent arg0) {
			int action = arg0.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// The mode check means the configuration is rebuilt only on the first move event
				// of a drag. NORMAL stops the map from recentering on the driver, and the locate
				// button appears so the driver can restore following.
				if (mBaiduMap.getLocationConfigeration().locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL,
							true, myLocationDescriptor));
					findViewById(R.id.location_btn).setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes that arrive before the map exists are skipped. Any exception while applying a fix
		// is swallowed.
		if (mMapView == null || mBaiduMap == null)
			return;
		try {
			// Direction is always 0, so the marker icon never rotates.
			MyLocationData locData = new MyLocationData.Builder()
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix animates the camera to the driver. Later fixes only move the
			// marker.
			if (!isFirstLocation) {
				isFirstLocation = true;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
								.target(new LatLng(location.getLatitude(), location.getLongitude())).build()));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the reporting loop so it cannot fire after the screen is gone.
		cancelSendGpsInfo();
		// If auto online was requested but never confirmed, an offline request is still sent
		// before leaving.
		if (autoOnline) {
			car_statue = 1;
			driverOffline();
		}
		// Stops location updates and detaches this listener before the map view is destroyed.
		mLocationClient.stopLocation();
		mLocationClient.setLocationListener(null);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Today's data is refreshed on every resume, and the location listener is attached here.
		getTodyInfo(); // 获取今日数据
		mLocationClient.setLocationListener(this);
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops any voice prompt when the screen leaves the foreground.
		mSpeechUtil.stop();
	}

	@Override
	public void onSocketResponse(String respone) {
		super.onSocketResponse(respone);
		// Each reply is dispatched by its method name. Status 1 routes to the success handlers,
		// and any other status except 0 is ignored.
		WWSocketResult socketResult = getSocketResponseMethod(respone);
		String method = socketResult.getMethod();

		if (TextUtils.isEmpty(method))
			return;

		if (socketResult.getStatus() == 1) {
			if (method.equals("driver_send_gps")) {
				updateOnLineDuration(socketResult.getDate());
			}
			if (method.equals("driver_today_info")) {
				setTodyInfos(socketResult.getDate());
			}
			if (method.equals("driver_online")) {
				carGoOut();
			}
			if (method.equals("driver_offline")) {
				carGoIn();
			}
			if (method.equals("driver_listening")) {
				showOrderTicket(socketResult.getDate());
			}
			if (method.equals("driver_grab")) {
				catchOrderTicketResult(true, socketResult.getDate());
			}
		} else if (socketResult.getStatus() == 0) { // 服务器状态码
			String msg = socketResult.getMsg();
			if (method.equals("driver_grab")) {
				catchOrderTicketResult(false, msg);
			} else {
				if (!TextUtils.isEmpty(msg)) {
					showOneBtnToastDialog(msg);
				}
			}
		}
	}
}
