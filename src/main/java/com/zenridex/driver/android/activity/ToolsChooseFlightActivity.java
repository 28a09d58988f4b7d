/*
 * Lets the user pick one shuttle flight from a list fetched from the server and hands it back to
 * the screen that opened this one. initData sends the single request. On success the data is
 * parsed into a ShuttleFlightList, and setFlight shows today's date and the flight count and
 * builds the adapter over the received list. The adapter reports taps to onItemClicked with an
 * index into that same list, and that flight becomes the result intent. The left title button
 * cancels without a result.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.ToolsFlightAdapter;
import com.zenridex.driver.android.bean.ShuttleFlight;
import com.zenridex.driver.android.bean.ShuttleFlightList;
import com.ww.util.http.ToolsApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择班次
 */
public class ToolsChooseFlightActivity extends BaseActivity implements LZDCAdapterListener {

	private PullToRefreshListView   mListView;
	private List<ShuttleFlight>         flights;
	private ToolsFlightAdapter       adapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tool_flight_list;
	}

	@Override
	protected void initView() {
		setTitle("选择班次");
		getLeftTitleBtn(0, this).setText("取消");
		mListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		// Pull-to-refresh is disabled, so the list is filled only by the one request made in
		// initData.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		getFlights();
	}

	private void getFlights(){
		ToolsApi.toolFlightList(new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					// The response data is turned back into a JSON string and parsed again so
					// fastjson can bind it to the bean class.
					ShuttleFlightList flightList = JSON.parseObject(response.getData().toJSONString(), ShuttleFlightList.class);
					setFlight(flightList);
				}
			}
		});
	}

	private void setFlight(ShuttleFlightList flightList){
		TextView dateTextView = (TextView) findViewById(R.id.date_text);
		dateTextView.setText(getDateString());
		TextView countTextView = (TextView) findViewById(R.id.count_text);

		// Without a list no adapter is set, so no item taps can arrive and flights stays null.
		if (flightList != null && flightList.getFlight_list() != null){
			flights = flightList.getFlight_list();
			// The label uses the server's flight_count field, not the size of the received list.
			countTextView.setText("共" + flightList.getFlight_count() + "个车次");

			adapter = new ToolsFlightAdapter(this, flights);
			adapter.setAdapterListener(this);
			mListView.setAdapter(adapter);
		}
	}
	private String getDateString(){
		// The pattern gives month, day and the short weekday name in the device locale, e.g.
		// "03月05日 Mon" in an English locale.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 E", Locale.getDefault());
		Date date = new  Date();
		return  formatter.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
				finish();
			break;
		}
	}

	@Override
	public void onItemClicked(int type, int index) {
		// The index comes from the adapter built over this same flights list, so it addresses the
		// tapped flight.
		ShuttleFlight flight = flights.get(index);
		Intent intent = new Intent();
		intent.putExtra("dt_start", flight.getStation_start());
		intent.putExtra("dt_arrive", flight.getStation_arrive());
		intent.putExtra("flight_id", flight.getId());
		// The creating screen checks only the request code 1003 and reads these three extras.
		setResult(1003, intent);
		finish();
	}

	@Override
	public void onItemLongClicked(int type, int index) {

	}
}
