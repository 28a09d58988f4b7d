/*
 * Settings hub for one service category. initData reads the integer "car_type" (0 to 4) and
 * "is_driver" extras, sets a matching title, and shows car_un_use_layout only when is_driver is
 * false. The car info row opens UserCarInfoActivity with TYPES[carType] as "type". The order row
 * opens SendSeriveActivity for carType 4, and otherwise UserOrderListActivity with TYPES[carType]
 * as "car_type".
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;

import com.zenridex.driver.android.R;

public class UserCarSettingActivity extends BaseActivity {

    /** The string type the other screens use for car_type 0 to 4: charter, express, special, taxi, shuttle. */
    private static final String[] TYPES = {"5", "3", "4", "2", "6"};

    private int carType;
    private boolean isDriver;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_car_setting;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.btn_back, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.car_info_layout).setOnClickListener(this);
        findViewById(R.id.order_info_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent, which selects the first title and the TYPES
        // entry "5".
        carType = getIntent().getIntExtra("car_type", 0);
        isDriver = getIntent().getBooleanExtra("is_driver", false);
        // A value outside 0 to 4 matches no case and leaves the title unset.
        switch (carType) {
            case 0:
                setTitle("包车设置");
                break;
            case 1:
                setTitle("快车设置");
                break;
            case 2:
                setTitle("专车设置");
                break;
            case 3:
                setTitle("出租车设置");
                break;
            case 4:
                setTitle("接送服务设置");
                break;
        }

        if (isDriver) {
            findViewById(R.id.car_un_use_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.car_un_use_layout).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.car_info_layout:
                Intent intent = new Intent(UserCarSettingActivity.this, UserCarInfoActivity.class);
                // Turns the index into the string code, e.g. carType 1 sends "3".
                intent.putExtra("type", TYPES[carType]);
                startActivity(intent);
                break;
            case R.id.order_info_layout:
                Intent intent2;
                // Index 4 maps to "6", the same code that UserInfoActivity sends to
                // SendSeriveActivity instead of to an order list.
                if (carType == 4) {
                    intent2 = new Intent(UserCarSettingActivity.this, SendSeriveActivity.class);
                    intent2.putExtra("is_person_center", true);
                    startActivity(intent2);
                } else {
                    intent2 = new Intent(UserCarSettingActivity.this, UserOrderListActivity.class);
                    intent2.putExtra("car_type", TYPES[carType]);
                    startActivity(intent2);
                }
                break;
        }
    }
}
