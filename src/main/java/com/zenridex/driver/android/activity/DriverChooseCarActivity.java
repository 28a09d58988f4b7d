/*
 * Shows the driver's service modes as five tappable items, each shown and selected only when the
 * server's car list flags it with 1. On every resume it reloads that car list, which is also
 * stored on the application object, and opens the socket connection. A successful "driver_connect"
 * socket reply is searched for an unfinished trip; if one exists, a one-button dialog fetches that
 * trip's detail and opens the matching screen. Taxi, special and express taps open the ticket
 * screen with car_type 2, 4 and 3, while charter and shuttle open their own screens. Location
 * tracking starts in initData and stops in onDestroy, where the socket is also closed.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.DriverCarList;
import com.zenridex.driver.android.bean.DriverConnectInfo;
import com.zenridex.driver.android.bean.LZDCDataUtils;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.TicketInfoDetail;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.WWDialogListener;
import com.ww.util.WWBDLocationUtil;
import com.ww.util.WWUitls;
import com.ww.util.http.DriverApi;
import com.ww.util.http.TravelApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.List;

public class DriverChooseCarActivity extends BaseActivity {
	
	/**
	 * Car list from the server; it stays null until the first successful fetch, and every item tap
	 * checks it before navigating.
	 */
	private DriverCarList driverCarList;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_car_choose;
	}
	
	@Override
	protected void initView() {
		setTitle("选择模式");
		// Passing this routes taps on the right title button to onClick.
		TextView toolsButton = getRightTitleBtn(0, this);
		toolsButton.setText("工具");
	}

	@Override
	protected void initListener() {
		findViewById(R.id.car_item_1).setOnClickListener(this);
		findViewById(R.id.car_item_2).setOnClickListener(this);
		findViewById(R.id.car_item_3).setOnClickListener(this);
		findViewById(R.id.car_item_4).setOnClickListener(this);
		findViewById(R.id.car_item_5).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Both the map SDK and the location helper get the application context, so neither holds a
		// reference to this activity.
		SDKInitializer.initialize(getApplicationContext());  
		WWBDLocationUtil.getInstance(getApplicationContext()).startLocation();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the socket that connectSerive opens on each resume.
		mSocketClient.close();
		WWBDLocationUtil.getInstance(getApplicationContext()).stopLocation();
	}
	
	/**
	 * driverConnect is called 500 ms after open rather than at once, so the open has a chance to
	 * complete first; it sends nothing if the connection's own driver_connect was answered.
	 */
	private void connectSerive() {
		mSocketClient.open();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSocketClient.driverConnect();
			}
		}, 500);
	}
	
	private void getDriverCarList() {
		DriverApi.driverCarList(new HttpCallback(this, true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					// The response data is turned back into JSON text and parsed as a
					// DriverCarList; a null response or missing data leaves the previous list and
					// the item states unchanged.
					driverCarList = JSON.parseObject(response.getData().toJSONString(), DriverCarList.class);
					setCarInfos();
				}
			}
		});
		
	}
	
	private void setCarInfos() {
		if (driverCarList != null) {
			((BaseApplication)getApplication()).setmCarList(driverCarList);
			// Only a flag value of exactly 1 counts as offered; any other value, such as 0,
			// deselects the item here and hides it below.
			findViewById(R.id.car_item_1).setSelected(driverCarList.getIs_taxi() == 1 ? true : false);
			findViewById(R.id.car_item_2).setSelected(driverCarList.getIs_special() == 1 ? true : false);
			findViewById(R.id.car_item_3).setSelected(driverCarList.getIs_express() == 1 ? true : false);
			findViewById(R.id.car_item_4).setSelected(driverCarList.getIs_charter() == 1 ? true : false);
			findViewById(R.id.car_item_5).setSelected(driverCarList.getIs_shuttle() == 1 ? true : false);
			
			findViewById(R.id.car_item_1).setVisibility(driverCarList.getIs_taxi() == 1 ? View.VISIBLE : View.GONE);
			findViewById(R.id.car_item_2).setVisibility(driverCarList.getIs_special() == 1 ? View.VISIBLE : View.GONE);
			findViewById(R.id.car_item_3).setVisibility(driverCarList.getIs_express() == 1 ? View.VISIBLE : View.GONE);
			findViewById(R.id.car_item_4).setVisibility(driverCarList.getIs_charter() == 1 ? View.VISIBLE : View.GONE);
			findViewById(R.id.car_item_5).setVisibility(driverCarList.getIs_shuttle() == 1 ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// For each mode, a loaded list opens the screen only when that mode's flag is 1, and a
		// list that is still null triggers a fresh fetch instead. For example, with is_taxi equal
		// to 1, car_item_1 opens DriverCatchTicketActivity with car_type 2.
		switch (v.getId()) {
		case R.id.car_item_1:
			if (driverCarList != null) {
				if (driverCarList.getIs_taxi() == 1) {
					Intent intent = new Intent(this, DriverCatchTicketActivity.class);
					// These car_type codes match the ticket type codes in showTicketDetail: 2 for
					// taxi, 3 for express and 4 for special.
					intent.putExtra("car_type", 2);
					startActivity(intent);
				}
			}
			else {
				getDriverCarList();
			}
			break;

		case R.id.car_item_2:
			if (driverCarList != null) {
				if (driverCarList.getIs_special() == 1) {
					Intent intent1 = new Intent(this, DriverCatchTicketActivity.class);
					intent1.putExtra("car_type", 4);
					startActivity(intent1);
				}
			}
			else {
				getDriverCarList();
			}
			break;

		case R.id.car_item_3:
			if (driverCarList != null) {
				if (driverCarList.getIs_express() == 1) {
					Intent intent2 = new Intent(this, DriverCatchTicketActivity.class);
					intent2.putExtra("car_type", 3);
					startActivity(intent2);
				}
			}
			else {
				getDriverCarList();
			}
			break;

		case R.id.car_item_4:
			if (driverCarList != null) {
				if (driverCarList.getIs_charter() == 1) {
					startActivity(new Intent(this, CharteredCarActivity.class));
				}
			}
			else {
				getDriverCarList();
			}
			break;

		case R.id.car_item_5:
			if (driverCarList != null) {
				if (driverCarList.getIs_shuttle() == 1) {
					startActivity(new Intent(this, SendSeriveActivity.class));
				}
			}
			else {
				getDriverCarList();
			}
			break;

		case R.id.btn_title_right:
			startActivity(new Intent(this, ToolsActivity.class));
			break;
		}
	}
	
	private void showTicketUnFinished(String response) {
		final DriverConnectInfo.NowTicket ticket = getNoEndTicketInfo(response);
		// No dialog appears when there is no unfinished ticket, and cancelling the dialog does
		// nothing.
		if (ticket != null) {
			showOneBtnToastDialog("您还有未结束的行程", new WWDialogListener() {
				
				@Override
				public void onSubmit() {
					showTicketDetail(ticket.getType(), ticket.getTicket_id(), ticket.getCar_id());
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
	}
	
	// First unfinished ticket, checked in order: taxi, express, special, charter
	private DriverConnectInfo.NowTicket getNoEndTicketInfo(String response) {
		// An empty response, a null parse result, or all four lists being null or empty yields
		// null.
		if (!TextUtils.isEmpty(response)) {
			DriverConnectInfo connectInfo = JSON.parseObject(response, DriverConnectInfo.class);
			if (connectInfo != null) {
				DriverConnectInfo.NowTicket ticket = null;
				List<DriverConnectInfo.NowTicket> tickets = connectInfo.getTaxi_list();
				if (tickets != null && tickets.size() > 0) {
					ticket = tickets.get(0);
				}
				if (ticket != null)
					return ticket;
				
				tickets = connectInfo.getExpress_list();
				if (tickets != null && tickets.size() > 0) {
					ticket = tickets.get(0);
				}
				if (ticket != null)
					return ticket;
				
				tickets = connectInfo.getSpecial_list();
				if (tickets != null && tickets.size() > 0) {
					ticket = tickets.get(0);
				}
				if (ticket != null)
					return ticket;
				
				
				tickets = connectInfo.getCharter_list();
				if (tickets != null && tickets.size() > 0) {
					ticket = tickets.get(0);
				}
				if (ticket != null)
					return ticket;
			}
		}
		return null;
	}
	
	private void showTicketDetail(final String type, String id, final String carId) {
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id))
			return;
		
		String action = "";
		if (type.equals("2")) {
			action = "/taxi/ticketDetail";
		}
		if (type.equals("3")) {
			action = "/express/ticketDetail";
		}
		if (type.equals("4")) {
			action = "/special/ticketDetail";
		}
		if (type.equals("5")) {
			action = "/charter/ticketDetail";
		}
		
		TravelApi.getTravelDetail(action, id, new HttpCallback(this, true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					TicketInfoDetail ticketInfo = JSON.parseObject(response.getData().toJSONString(), TicketInfoDetail.class);
					if (ticketInfo != null) {
						// The ticket type is set on the converted order so that the next screen
						// knows which kind of trip it holds.
						OrderInfo orderInfo = LZDCDataUtils.ticketInfoToOrderInfo(ticketInfo);
						orderInfo.setType(type);
						
						Intent intent;
						// Charter (type "5") opens the detail screen. Any other type reopens the
						// ticket screen set to go online automatically, with its car id and the
						// numeric car_type; for example, "3" becomes 3, which means express.
						if (type.equals("5")) {
							intent = new Intent(getContext(), DriverTicketDetailActivity.class);
						}
						else {
							intent = new Intent(getContext(), DriverCatchTicketActivity.class);
							intent.putExtra("auto_online", true);
							intent.putExtra("car_id", carId);
							intent.putExtra("car_type", WWUitls.string2Int(type));
						}
						// The order is wrapped in a Bundle under "data", and that Bundle is put
						// under the "data" extra, so the receiving screen has to unwrap both
						// levels.
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", orderInfo);
						intent.putExtra("data", bundle);
						
						DriverChooseCarActivity.this.startActivity(intent);
					}
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the activity comes back to the front, so both the car list and the
		// socket connection are refreshed after returning from any mode screen.
		getDriverCarList();
		connectSerive();
	}

	@Override
	public void onSocketResponse(String respone) {
		super.onSocketResponse(respone);
		// Only replies with status 1 whose method is "driver_connect" are acted on; their payload
		// is the JSON text of unfinished tickets.
		WWSocketResult result = getSocketResponseMethod(respone);
		String method = result.getMethod();
		if (!TextUtils.isEmpty(method)) {
			if (result.getStatus() == 1) {
				if (method.equals("driver_connect")) {
					showTicketUnFinished(result.getDate());
				}
			}
		}
	}
	
}
