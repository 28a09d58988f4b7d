/*
 * Lists the tickets for one car type in a pull-to-refresh list and opens a ticket's detail screen
 * on tap. initData maps the "car_type" extra to a list endpoint and a ticket type, builds the
 * adapter over ticketInfos and loads the first page. getTraveList tracks how many pages have
 * loaded and the server's total count. Pull-down resets and reloads from page one, pull-up asks
 * for the next page, and after each request the list allows pull-up only while fewer items are
 * shown than the total. A tap fetches the ticket's detail, converts it to an OrderInfo and opens
 * one of two screens.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.UserOrdersAdapter;
import com.zenridex.driver.android.bean.LZDCDataUtils;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.TicketInfo;
import com.zenridex.driver.android.bean.TicketInfoDetail;
import com.zenridex.driver.android.bean.TravelTickets;
import com.ww.util.WWUitls;
import com.ww.util.http.TravelApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListActivity extends BaseActivity implements LZDCAdapterListener, OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private UserOrdersAdapter adapter;
    private List<TicketInfo> ticketInfos;
    private String action;
    /**
     * totalItems is the ticket_count from the latest reply, and page is the number of pages loaded
     * so far. Both reset to 0 on a refresh.
     */
    private int totalItems;
    private int page;
    private int carType;
    private String ticketType;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        setTitle("订单列表");
        getLeftTitleBtn(R.drawable.btn_back, this);
        listView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        listView.setMode(Mode.PULL_FROM_START);
        listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_data_empty, null));
        listView.setOnRefreshListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The extra arrives as a string. Values 2 to 5 pick the matching list path and a
        // ticketType of the same digit. For any other value, action and ticketType stay null, and
        // showTicketDetail then returns at once.
        carType = WWUitls.string2Int(getIntent().getStringExtra("car_type"));
        switch (carType) {
        case 2: // taxi
            action = "/taxi/ticketList";
            ticketType = "2";
            break;
        case 3: // express
            action = "/express/ticketList";
            ticketType = "3";
            break;
        case 4: // special
            action = "/special/ticketList";
            ticketType = "4";
            break;
        case 5: // charter
            action = "/charter/ticketList";
            ticketType = "5";
            break;
        }
        ticketInfos = new ArrayList<TicketInfo>();
        adapter = new UserOrdersAdapter(this, ticketInfos, carType, ticketType);
        adapter.setAdapterListener(this);
        listView.setAdapter(adapter);
        // The first load clears the list and asks for page 1.
        getTraveList(action, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getTraveList(String action, final boolean _clear) {
        if (_clear) {
            page = 0;
            totalItems = 0;
        }
        // Requests page + 1: for example, page 1 after a reset and page 3 after two pages have
        // loaded.
        TravelApi.getTravelList(action, page + 1, new HttpCallback(this, true) {
            @Override
            public void onEnd() {
                super.onEnd();
                listView.onRefreshComplete();
                // The mode change waits 500 ms on mHandler and then compares the adapter's count
                // with totalItems. With 20 shown of 45, Mode.BOTH stays; with 45 of 45, only
                // pull-down is left.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getCount() >= totalItems) {
                            listView.setMode(Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(Mode.BOTH);
                        }
                    }
                }, 500L);
            }

            @Override
            public void resultSuccess(ResponseBean response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                TravelTickets tickets = JSON.parseObject(response.getData().toJSONString(), TravelTickets.class);
                if (tickets != null) {
                    // An empty page goes to addTickets too, so a refresh that returns no tickets
                    // clears the list.
                    if (tickets.getTicket_list() != null) {
                        addTickets(tickets.getTicket_list(), _clear);
                    }
                    // page advances only when resultSuccess parses a reply; otherwise the next
                    // pull-up asks for the same page again.
                    totalItems = tickets.getTicket_count();
                    page = page + 1;
                }
            }
        });
    }

    /**
     * On a refresh the old tickets are removed first, so the new first page replaces the list;
     * otherwise the page is appended.
     */
    private void addTickets(List<TicketInfo> tickets, boolean _clear) {
        if (_clear) {
            ticketInfos.clear();
            adapter.notifyDataSetChanged();
        }
        ticketInfos.addAll(tickets);
        adapter.notifyDataSetChanged();
    }

    private void showTicketDetail(String id) {
        // Does nothing without a ticket type or an id.
        if (TextUtils.isEmpty(ticketType) || TextUtils.isEmpty(id)) {
            return;
        }
        // The detail path is chosen by the same carType cases as the list path.
        String action = "";
        switch (carType) {
        case 2: // taxi
            action = "/taxi/ticketDetail";
            break;
        case 3: // express
            action = "/express/ticketDetail";
            break;
        case 4: // special
            action = "/special/ticketDetail";
            break;
        case 5: // charter
            action = "/charter/ticketDetail";
            break;
        }
        TravelApi.getTravelDetail(action, id, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                TicketInfoDetail ticketInfo = JSON.parseObject(response.getData().toJSONString(), TicketInfoDetail.class);
                if (ticketInfo != null) {
                    OrderInfo orderInfo = LZDCDataUtils.ticketInfoToOrderInfo(ticketInfo);
                    // The converted order carries the list's ticketType to the detail screens.
                    orderInfo.setType(ticketType);
                    Intent intent;
                    // Status "3" together with pay_status "1" opens DriverTicketResultActivity;
                    // any other combination opens DriverTicketDetailActivity.
                    if (orderInfo.getStatus().equals("3") && orderInfo.getPay_status().equals("1")) {
                        intent = new Intent(UserOrderListActivity.this, DriverTicketResultActivity.class);
                    } else {
                        intent = new Intent(UserOrderListActivity.this, DriverTicketDetailActivity.class);
                    }
                    // The OrderInfo is stored as the serializable "data" inside a Bundle, which is
                    // itself the intent extra "data", so the receiver has to unwrap both levels.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", orderInfo);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            }
        });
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
        // type is ignored; index is read directly from ticketInfos, the list the adapter was built
        // on.
        String id = ticketInfos.get(index).getId();
        showTicketDetail(id);
    }

    @Override
    public void onItemLongClicked(int type, int index) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getTraveList(action, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps the current tickets and page count and loads the next page.
        getTraveList(action, false);
    }
}
