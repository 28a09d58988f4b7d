/*
 * Shows the driver's unfinished chartered tickets (ticket type "5") in a list and reloads them
 * from TravelApi each time the screen resumes. Each load replaces the list contents and records
 * whether any ticket has status "2". Tapping a row fetches that ticket's detail, converts it to an
 * OrderInfo and opens DriverTicketDetailActivity with it. The right title button closes this
 * screen, but only when the last load found no ticket with status "2".
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

public class CharteredCarActivity extends BaseActivity implements LZDCAdapterListener {

    /**
     * Fixed to "5" in initData and used for the list request, the adapter, the profile extra and
     * the type stamped on each opened order.
     */
    private String ticketType;
    private PullToRefreshListView listView;

    private List<TicketInfo> ticketInfos;
    private UserOrdersAdapter adapter;
    /**
     * True only when the most recent load held at least one ticket with status "2"; onClick reads
     * it to block the mode switch.
     */
    private boolean haveInRuning;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chartered_tickets;
    }

    @Override
    protected void initView() {
        setTitle("包车");
        getLeftTitleBtn(R.drawable.choose_ic_user, this);
        getRightTitleBtn(0, this).setText("模式");

        listView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Pulling is disabled, so onResume is the only place the list reloads.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_data_empty, null));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        ticketType = "5";
        ticketInfos = new ArrayList<TicketInfo>();
        // The adapter is built over ticketInfos, so addTickets changes that list and then calls
        // notifyDataSetChanged to redraw.
        adapter = new UserOrdersAdapter(this, ticketInfos, 5, ticketType);
        adapter.setAdapterListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before each reload and set again only by addTickets.
        haveInRuning = false;
        getTraveList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取包车列表
     */
    private void getTraveList(final boolean _clear) {
        TravelApi.getUnfinishedTravelList(ticketType, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // A null response, null data or null ticket_list skips addTickets, so the previous
                // rows stay and haveInRuning stays false from onResume.
                if (response != null && response.getData() != null) {
                    TravelTickets tickets = JSON.parseObject(response.getData().toJSONString(), TravelTickets.class);
                    if (tickets != null && tickets.getTicket_list() != null) {
                        addTickets(tickets.getTicket_list(), _clear);
                    }
                }
            }
        });
    }

    /**
     * With _clear true the old rows are dropped before appending. The scan stops at the first
     * status "2" because one running ticket is enough to set the flag. It never resets the flag to
     * false.
     */
    private void addTickets(List<TicketInfo> tickets, boolean _clear) {
        if (_clear) {
            ticketInfos.clear();
            adapter.notifyDataSetChanged();
        }

        for (int i = 0; i < tickets.size(); i++) {
            TicketInfo info = tickets.get(i);
            if (info.getStatus().equals("2")) {
                haveInRuning = true;
                break;
            }
        }

        ticketInfos.addAll(tickets);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取行程信息
     *
     * @param id
     */
    private void showTicketDetail(String id) {
        if (TextUtils.isEmpty(ticketType) || TextUtils.isEmpty(id)) {
            return;
        }
        // The detail path is fixed to the charter endpoint, matching the type "5" list.
        TravelApi.getTravelDetail("/charter/ticketDetail", id, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                if (response != null && response.getData() != null) {
                    TicketInfoDetail ticketInfo = JSON.parseObject(response.getData().toJSONString(), TicketInfoDetail.class);
                    if (ticketInfo != null) {
                        OrderInfo orderInfo = LZDCDataUtils.ticketInfoToOrderInfo(ticketInfo);
                        // The converted order gets this screen's type so the next screen knows
                        // which kind of ticket it holds.
                        orderInfo.setType(ticketType);

                        Intent intent = new Intent(CharteredCarActivity.this, DriverTicketDetailActivity.class);
                        Bundle b = new Bundle();
                        // The order goes inside a Bundle under "data", and that Bundle goes under
                        // the extra "data". DriverCancelTicketActivity reads the same nested
                        // shape.
                        b.putSerializable("data", orderInfo);
                        intent.putExtra("data", b);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
            case R.id.btn_title_right:
                // A ticket with status "2" makes the switch show a dialog instead of closing.
                if (haveInRuning) {
                    showOneBtnToastDialog("当前有未结束的行程，不能切换模式");
                    return;
                }

                CharteredCarActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClicked(int index, int position) {
        // The adapter's position is used directly as the index into ticketInfos, and index is not
        // used.
        String id = ticketInfos.get(position).getId();
        showTicketDetail(id);
    }

    @Override
    public void onItemLongClicked(int index, int position) {

    }
}
