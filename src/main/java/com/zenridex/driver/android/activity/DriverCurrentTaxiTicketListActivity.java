/*
 * Lists the driver's unfinished taxi tickets, fetched again on every resume, and hands the chosen
 * order back to the launching screen as result code 1003 with an OrderInfo inside a "data" bundle.
 * A tapped row loads the ticket detail, converts it with type "2" and finishes. A successful
 * socket grab returns the parsed order in the same way. Socket pushes also drive a single spoken
 * grab prompt, a failure dialog, and a jump to DriverTicketResultActivity on payment. The back key
 * and title button return only the "isLoading" flag, and the screen closes itself when a fetch
 * ends with no rows.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.CurentTaxiTicketAdapter;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.bean.LZDCDataUtils;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.OrderTicket;
import com.zenridex.driver.android.bean.SendTicketInfo;
import com.zenridex.driver.android.bean.TicketInfo;
import com.zenridex.driver.android.bean.TicketInfoDetail;
import com.zenridex.driver.android.bean.TravelTickets;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.TravelPushedDialog;
import com.zenridex.driver.android.view.TravelPushedResultDialog;
import com.ww.util.Constants;
import com.ww.util.Util;
import com.ww.util.WWUitls;
import com.ww.util.http.TravelApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *	类 描 述：司机当前订单页面
 *
 */
public class DriverCurrentTaxiTicketListActivity extends BaseActivity implements LZDCAdapterListener {

	private PullToRefreshListView refreshListView;
	private CurentTaxiTicketAdapter ticketAdapter;
	/**
	 * Backing list shared with ticketAdapter; it is cleared and refilled in place, then notified,
	 * so the reference must not be replaced.
	 */
	private List<TicketInfo> tickets;

	/**
	 * Non-null while a grab prompt is open; showOrderTicket uses it to allow only one prompt at a
	 * time, and each listener callback sets it back to null.
	 */
	private TravelPushedDialog travelPushedDialog;
	// 结果dialog
	private TravelPushedResultDialog travelPushedResultDialog;

	//记录前一个页面是否是需要调整的
	private boolean showLoading;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_curent_taxi_ticket;
	}

	@Override
	protected void initView() {
		setTitle("当前订单");
		getLeftTitleBtn(R.drawable.btn_back, this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		// Pull gestures are off, so the list refreshes only through onResume.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		tickets = new ArrayList<TicketInfo>();
		ticketAdapter = new CurentTaxiTicketAdapter(this, tickets);
		ticketAdapter.setAdapterListener(this);
		refreshListView.setAdapter(ticketAdapter);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read from the launching intent on each resume, defaulting to true; it is both the
		// loading flag for the fetch and the "isLoading" value returned on back.
		showLoading = getIntent().getBooleanExtra("show_loading", true);
		getCurnetTaxiTicket(showLoading);

		// 延迟加载
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted from onResume; when launched with "is_data", the passed bundle is
				// forwarded to the result screen without animation, and the flag is removed so
				// later resumes don't open it again.
				if (getIntent().getBooleanExtra("is_data", false)) {
					Intent intent = new Intent(DriverCurrentTaxiTicketListActivity.this, DriverTicketResultActivity.class);
					intent.putExtra("data", getIntent().getBundleExtra("data"));
					startActivity(intent);
					overridePendingTransition(0, 0);
					getIntent().removeExtra("is_data");
				}
			}
		}, 1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialogs are dismissed so they don't outlive the destroyed window.
		if(travelPushedDialog != null) {
			travelPushedDialog.dismiss();
		}

		if(travelPushedResultDialog != null) {
			travelPushedResultDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any spoken grab prompt once the screen leaves the foreground.
		mSpeechUtil.stop();
	}

	/**
	 *
	 * 方 法 名：getCurnetTaxiTicket
	 * 功	 能：获取当前的订单
	 *
	 */
	private void getCurnetTaxiTicket(boolean showLoading) {
		// Asks for unfinished travels with "2" as the first argument; the callback's second
		// argument controls the loading indicator.
		TravelApi.getUnfinishedTravelList("2", new HttpCallback(this,showLoading) {

			@Override
			public void onEnd() {
				super.onEnd();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Runs 200 ms after the request ends: an empty ticket_list, or no
						// successful response on the first load, leaves the adapter at 0 and the
						// activity finishes.
						if (ticketAdapter.getCount() == 0) {
							System.out.println("2222222");
							DriverCurrentTaxiTicketListActivity.this.finish();
						}
					}
				}, 200);
			}

			@Override
			public void resultSuccess(ResponseBean response) {
				if(response != null && response.getData() != null) {
					// This local tickets shadows the field, hence the qualified this.tickets
					// below.
					TravelTickets tickets = JSON.parseObject(response.getData().toJSONString(), TravelTickets.class);
					if(tickets != null && tickets.getTicket_list() != null) {
						// Rows are replaced only when ticket_list is present; a response without
						// it leaves the old rows shown.
						DriverCurrentTaxiTicketListActivity.this.tickets.clear();
						ticketAdapter.notifyDataSetChanged();

						List<TicketInfo> datas = tickets.getTicket_list();
						TicketInfo info = null;
						SendTicketInfo tInfo = null;
						// Registers a SendTicketInfo (id, status, user id) for each ticket with
						// Constants before the rows are added.
						for(int i = 0; i < datas.size(); i ++) {
							info = datas.get(i);
							tInfo = new SendTicketInfo();
							tInfo.setTicket_id(info.getId());
							tInfo.setTicket_status(info.getStatus());
							tInfo.setUser_id(info.getUser_id());
							Constants.addSendTicketInfo(tInfo);
						}

						DriverCurrentTaxiTicketListActivity.this.tickets.addAll(datas);
						ticketAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}


	/**
	 *
	 * 方 法 名：showTicketDetail
	 * 功	 能：显示订单详情
	 * @param travelId
	 *
	 */
	private void showTicketDetail(String travelId) {
		// An empty id sends no request and does nothing.
		if(!TextUtils.isEmpty(travelId)) {
			TravelApi.getTravelDetail("/taxi/ticketDetail", travelId, new HttpCallback(this, true) {

				@Override
				public void resultSuccess(ResponseBean response) {
					if(response != null && response.getData() != null) {
						TicketInfoDetail ticketInfo = JSON.parseObject(response.getData().toJSONString(), TicketInfoDetail.class);
						if(ticketInfo != null) {
							// The detail is converted and typed "2", then returned as result 1003
							// in the same "data" bundle shape that catchOrderTicketResult uses.
							OrderInfo order = LZDCDataUtils.ticketInfoToOrderInfo(ticketInfo);
							order.setType("2");
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", order);
							intent.putExtra("data", bundle);
							setResult(1003, intent);
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 *
	 * 方 法 名：showOrderTicket
	 * 功	 能：显示抢单提示框
	 * @param data
	 *
	 */
	private void showOrderTicket(String data) {

		// Pushes are dropped silently when the screen is hidden, a prompt is already open, or the
		// payload is empty; a visible failure dialog is dismissed first so only the new prompt
		// shows.
		if (!activityIsShowing()) {
			return;
		}

		if (travelPushedDialog != null) {
			return;
		}

		if (TextUtils.isEmpty(data)) {
			return;
		}

		if (travelPushedResultDialog != null && travelPushedResultDialog.isShowing()) {
			travelPushedResultDialog.dismiss();
		}

		OrderTicket travelTicket = JSON.parseObject(data, OrderTicket.class);
		// A payload that parses without an id opens no prompt.
		if (travelTicket != null && !TextUtils.isEmpty(travelTicket.getId())) {
			travelPushedDialog = new TravelPushedDialog(this);
			travelPushedDialog.setListener(new TravelPushedDialog.TravelPushedDialogListener() {

				@Override
				public void onTimeOut(OrderTicket ticket) {
					travelPushedDialog.cancel();
					travelPushedDialog = null;
					mSpeechUtil.stop();
				}

				@Override
				public void onGetClicked(OrderTicket ticket) {
					travelPushedDialog.cancel();
					travelPushedDialog = null;
					mSpeechUtil.stop();
				}

				@Override
				public void onClosed(OrderTicket ticket) {
					travelPushedDialog.cancel();
					travelPushedDialog = null;
					mSpeechUtil.stop();
				}
			});
			travelPushedDialog.show();
			// Ticket info is set after show(), then read aloud.
			travelPushedDialog.setOrderTicketInfo(travelTicket);
			mSpeechUtil.speek(Util.getSpeekString(travelTicket));
		}
	}

	/**
	 *
	 * 方 法 名：catchOrderTicketResult
	 * 功	 能：显示抢单结果
	 * @param result
	 * @param data
	 *
	 */
	private void catchOrderTicketResult(boolean result, String data) {
		// When false, data is the server message shown in the failure dialog; when true, it is
		// parsed as OrderInfo and returned as result 1003.
		if (!result) {
			travelPushedResultDialog = new TravelPushedResultDialog(this);
			travelPushedResultDialog.show();
			travelPushedResultDialog.catchTicketFailed(data);
		}else {
			OrderInfo order = JSON.parseObject(data, OrderInfo.class);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", order);
			intent.putExtra("data", bundle);
			setResult(1003, intent);
			finish();
		}
	}

	/**
	 * 按返回键时返回是否刷新的标记
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result with only the "isLoading" flag and no "data" bundle, then lets the
		// default back handling continue.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//记录是否刷新
			Intent intent=new Intent();
			intent.putExtra("isLoading",showLoading);
			setResult(1003,intent);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The title back button mirrors the back key, but finishes explicitly.
			case R.id.btn_title_left:
				//记录是否刷新
				Intent intent=new Intent();
				intent.putExtra("isLoading",showLoading);
				setResult(1003,intent);
				finish();
				break;
		}
	}

	@Override
	public void onItemClicked(int type, int index) {
		// The index is a position in tickets, the same list the adapter was built on.
		String ticketId = tickets.get(index).getId();
		showTicketDetail(ticketId);
	}

	@Override
	public void onItemLongClicked(int type, int index) {

	}


	@Override
	public void onSocketResponse(String respone) {
		super.onSocketResponse(respone);
		// Dispatches on method and status: status 1 reads the payload from getDate, status 0 reads
		// the text from getMsg.
		WWSocketResult bean = getSocketResponseMethod(respone);
		// 获取结果返回请求方法
		String method = bean.getMethod();
		
		if(!TextUtils.isEmpty(method)) {
			Log.i("socket  methode ",method);
			
			if(bean.getStatus() == 1) {
				if(method.equals("driver_listening")) {
					// 抢单提醒
					String data = bean.getDate();
					showOrderTicket(data);
				}

				if(method.equals("driver_grab")){
					// 抢单结果
					String data = bean.getDate();
					catchOrderTicketResult(true, data);
				}

				// 支付成功
				if(method.equals("driver_pay_redirect")) {
					// Opens the result screen with the paid order and finishes without setting a
					// result.
					String data = bean.getDate();
					OrderInfo orderInfo = JSON.parseObject(data, OrderInfo.class);
					Intent i = new Intent(this, DriverTicketResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", orderInfo);
					i.putExtra("data", bundle);
					startActivity(i);
					finish();
				}
			}else if(bean.getStatus() == 0) {
				String data = bean.getMsg();
				// A failed grab goes to the failure dialog; any other failure message that is not
				// empty becomes a toast.
				if(method.equals("driver_grab")){
					// 抢单结果
					catchOrderTicketResult(false, data);
				}else{
					if(!TextUtils.isEmpty(data)) {
						WWUitls.showToastWithMessage(this, data);
					}
				}
			}
		}
	}

}
