/*
 * Lists the driver's cars for one service type. initData reads the "type" extra and passes it to
 * DriverApi.driverCarListByType. A successful response is parsed with fastjson into a CarList, and
 * its car_list feeds a DriverCarListAdapter. The wallet list layout is reused with pull-to-refresh
 * turned off, so the list loads once each time the screen is created.
 */
package com.zenridex.driver.android.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.DriverCarListAdapter;
import com.zenridex.driver.android.bean.CarList;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

public class UserCarInfoActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private DriverCarListAdapter adapter;
    private String type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_driver_wallet_out_list;
    }

    @Override
    protected void initView() {
        setTitle("车辆信息");
        getLeftTitleBtn(R.drawable.btn_back, this);
        listView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // DISABLED mode stops pull gestures, and no refresh listener is registered, so there is no
        // other way to reload the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        getCarSetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    private void getCarSetting() {
        DriverApi.driverCarListByType(type, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                if (response != null && response.getData() != null) {
                    CarList carList = JSON.parseObject(response.getData().toJSONString(), CarList.class);
                    // A missing or empty car_list leaves the list without an adapter, so the
                    // screen shows nothing; the adapter also receives the same type string that
                    // was sent in the request.
                    if (carList != null && carList.getCar_list() != null && carList.getCar_list().size() > 0) {
                        adapter = new DriverCarListAdapter(UserCarInfoActivity.this, carList.getCar_list(),
                                UserCarInfoActivity.this.type);
                        listView.setAdapter(adapter);
                    }
                }
            }
        });
    }
}
