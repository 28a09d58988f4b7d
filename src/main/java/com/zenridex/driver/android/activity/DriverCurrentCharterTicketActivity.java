/*
 * Lists the driver's unfinished charter tickets in a list with pull-to-refresh turned off. When a
 * ticket is tapped, it fetches that ticket's detail, converts it to an order, and hands it back to
 * the calling screen as result code 1002 before finishing. The ticket type "5" is set in initData
 * before the list request, and taps look up ids in the same list the adapter was built from.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.UserOrdersAdapter;
import com.zenridex.driver.android.bean.LZDCDataUtils;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.TicketInfo;
import com.zenridex.driver.android.bean.TicketInfoDetail;
import com.zenridex.driver.android.bean.TravelTickets;
import com.ww.util.http.TravelApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.List;

public class DriverCurrentCharterTicketActivity extends BaseActivity implements LZDCAdapterListener {
	
	private PullToRefreshListView listView;
	private UserOrdersAdapter adapter;
	private List<TicketInfo> ticketInfos;
	/**
	 * Set to "5" in initData before any request; showTicketDetail returns early while it is empty.
	 */
	private String ticketType;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_chartered_tickets;
	}

	@Override
	protected void initView() {
		setTitle("当前订单");
		getLeftTitleBtn(R.drawable.btn_back, this);
		listView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		// With the mode disabled, no pull gesture reloads the list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		ticketType = "5";
		getTraveList();
	}
	
	private void getTraveList() {
		TravelApi.getUnfinishedTravelList(ticketType, new HttpCallback(this, true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					TravelTickets tickets = JSON.parseObject(response.getData().toJSONString(), TravelTickets.class);
					setTickets(tickets);
				}
			}
		});
	}
	
	private void setTickets(TravelTickets tickets) {
		if (tickets != null) {
			List<TicketInfo> list = tickets.getTicket_list();
			if (list != null) {
				// Kept in a field so that onItemClicked can map a tapped index to a ticket id; a
				// null list leaves the previous adapter in place.
				ticketInfos = list;
				adapter = new UserOrdersAdapter(this, ticketInfos, 5, ticketType);
				adapter.setAdapterListener(this);
				listView.setAdapter(adapter);
			}
		}
	}
	
	private void showTicketDetail(String id) {
		if (TextUtils.isEmpty(ticketType) || TextUtils.isEmpty(id))
			return;
		
		TravelApi.getTravelDetail("/charter/ticketDetail", id, new HttpCallback(this, true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					TicketInfoDetail ticketInfo = JSON.parseObject(response.getData().toJSONString(), TicketInfoDetail.class);
					if (ticketInfo != null) {
						OrderInfo orderInfo = LZDCDataUtils.ticketInfoToOrderInfo(ticketInfo);
						orderInfo.setType(ticketType);
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", orderInfo);
						intent.putExtra("data", bundle);
						// The order reaches the caller as a Bundle nested under the "data" extra
						// with result code 1002. The screen finishes only after a successful
						// detail response, so a failed request leaves it open.
						DriverCurrentCharterTicketActivity.this.setResult(1002, intent);
						DriverCurrentCharterTicketActivity.this.finish();
					}
				}
			}

			
		});
	}

	@Override
	public void onItemClicked(int type, int index) {
		// The index is a position in ticketInfos, because the adapter was built from that same
		// list.
		String id = ticketInfos.get(index).getId();
		showTicketDetail(id);
	}

	@Override
	public void onItemLongClicked(int type, int index) {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
