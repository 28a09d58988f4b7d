/*
 * Shows the driver's withdrawal records in one pull-to-refresh list. initData builds the list and
 * its adapter and starts the first load. Depending on the pull direction, getWithdrawList either
 * reloads from page one or appends the page named by the stored cursor. Each successful response
 * replaces the cursor with the server's next page and turns pull-up on only when more pages
 * remain.
 */
package com.zenridex.driver.android.activity;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.DriverWalletOutAdapter;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.bean.Paging;
import com.zenridex.driver.android.bean.WalletOutInfo;
import com.zenridex.driver.android.bean.WalletOutList;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class DriverWalletOutActivity extends BaseActivity implements LZDCAdapterListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    private PullToRefreshListView listView;
    private List<WalletOutInfo> outInfos;
    private DriverWalletOutAdapter adapter;

    protected void initView() {
        setTitle("提现记录");
        getLeftTitleBtn(R.drawable.btn_back, this);
        listView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Pull-up stays off until a response reports further pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
    }

    protected void initListener() {
    }

    private String type;

    protected void initData() {
        type = getIntent().getStringExtra("type");

        outInfos = new ArrayList<WalletOutInfo>();
        adapter = new DriverWalletOutAdapter(this, outInfos);

        listView.setAdapter(adapter);

        // The first load is a refresh, so it asks for page "1". Until one succeeds, page is null.
        getWithdrawList(true);
    }

    /**
     * Cursor for the next pull-up, set from paging.getNext() after each successful load.
     */
    private String page;

    private void getWithdrawList(final boolean refesh) {
        // A refresh asks for page "1" and keeps the cursor until it succeeds, so a pull-up after a
        // failed refresh still continues from the rows shown.
        DriverApi.driverWalletOutList(
                type,
                refesh ? "1" : page,
                new HttpCallback(this, true) {
                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // Stops the pull spinner when the request ends.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void resultSuccess(ResponseBean response) {
                        // An empty body turns pull-up off but keeps the rows already shown.
                        if (response == null || response.getData() == null) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            return;
                        }
                        WalletOutList withdrawList = JSON.parseObject(response.getData().toJSONString(), WalletOutList.class);
                        if (withdrawList != null && withdrawList.getWithdraw_list() != null) {
                            Paging paging = withdrawList.getPaging();
                            // A refresh removes the old rows before the new page is added, so page
                            // one replaces the list.
                            if (refesh) {
                                outInfos.clear();
                                adapter.notifyDataSetChanged();
                            }
                            page = paging.getNext();
                            outInfos.addAll(withdrawList.getWithdraw_list());
                            adapter.notifyDataSetChanged();
                            // If the current page equals the total, only pull-down remains. For
                            // example, page 1 of 1 disables pull-up, and page 1 of 4 enables BOTH
                            // so the next page can be pulled in.
                            if (paging.getCurrent() == paging.getTotal_pages()) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left://后退
                finish();
                break;
        }
    }

    /**
     * Item clicks and long clicks on withdrawal rows do nothing.
     */
    @Override
    public void onItemClicked(int type, int index) {

    }

    @Override
    public void onItemLongClicked(int type, int index) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from page one.
        getWithdrawList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getWithdrawList(false);
    }
}
