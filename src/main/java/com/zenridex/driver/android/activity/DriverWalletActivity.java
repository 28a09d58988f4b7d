/*
 * Shows the driver's wallet summary and leads to the withdrawal, income-record and
 * withdrawal-record screens. initData reads the "type" extra, sets which rows are visible, and
 * then getWallet fetches the wallet. The parsed DriverWallet is kept in mWallet, drawn by
 * setWalletInfo and reused by the click handlers, which do nothing until it has loaded. The same
 * type is passed to each child screen. When the withdrawal screen comes back with "getout" set,
 * the wallet is fetched again so the balances show the new request.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.DriverWallet;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

/**
 * 我的钱包
 */
public class DriverWalletActivity extends BaseActivity {

    protected int getLayoutResId() {
        return R.layout.activity_my_money_bag;
    }

    protected void initView() {
        setTitle("我的钱包");
        getLeftTitleBtn(R.drawable.btn_back, this);
    }

    protected void initListener() {
        findViewById(R.id.get_money_btn).setOnClickListener(this);
        findViewById(R.id.show_in_list).setOnClickListener(this);
        findViewById(R.id.show_get_list).setOnClickListener(this);
    }

    /**
     * Wallet type from the launching intent. It picks which rows are visible, goes with the wallet
     * request, and is passed to every child screen.
     */
    private String type;

    protected void initData() {
        type = getIntent().getStringExtra("type");
        // Types "2" and "3" show the balance row and the withdrawal-record button, and "4" hides
        // both. Any other value leaves the visibility set by the layout.
        if (type.equals("2") || type.equals("3")) {//3、2
            findViewById(R.id.last_money_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.show_get_list).setVisibility(View.VISIBLE);
        } else if (type.equals("4")) {//4
            findViewById(R.id.last_money_layout).setVisibility(View.GONE);
            findViewById(R.id.show_get_list).setVisibility(View.GONE);
        }
        getWallet();
    }

    /**
     * Set only by a successful getWallet. While it is null the click handlers skip navigation.
     */
    private DriverWallet mWallet;

    private void getWallet() {
        DriverApi.driverWallet(type, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                if (response != null && response.getData() != null){
                    // Re-serializes the response data and binds it to DriverWallet, replacing any
                    // earlier wallet, so a reload after a withdrawal overwrites the old figures.
                    mWallet = JSON.parseObject(response.getData().toJSONString(),DriverWallet.class);
                    setWalletInfo();
                }
            }
        });
    }

    private void setWalletInfo(){
        // Each amount is shown as the string the server sent, with no formatting.
        if (mWallet != null){
            TextView walletDrawText = (TextView) findViewById(R.id.last_money_text);
            walletDrawText.setText(mWallet.getWithdraw_remain());

            TextView walletTotalText = (TextView) findViewById(R.id.total_money_text);
            walletTotalText.setText(mWallet.getTotal_amount());

            TextView walletMonthText = (TextView) findViewById(R.id.c_month_money_text);
            walletMonthText.setText(mWallet.getCurr_month_amount());

            TextView walletWeekText = (TextView) findViewById(R.id.c_week_money_text);
            walletWeekText.setText(mWallet.getCurr_week_amount());

            TextView walletDayText = (TextView) findViewById(R.id.c_day_money_text);
            walletDayText.setText(mWallet.getCurr_day_amount());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_title_left://后退
                finish();
                break;
            case R.id.get_money_btn://提现
                if (mWallet != null) {
                    Intent getOutIntent = new Intent(this, DriverWalletGetOutActivity.class);
                    getOutIntent.putExtra("type", type);
                    // The withdrawable remainder becomes the "money" extra, which the withdrawal
                    // screen shows and uses as its upper limit.
                    getOutIntent.putExtra("money", mWallet.getWithdraw_remain());
                    // onActivityResult matches on request code 1005 to decide whether to reload.
                    startActivityForResult(getOutIntent, 1005);
                }
                break;
            case R.id.show_in_list://收入记录
                if (mWallet != null) {
                    Intent inIntent = new Intent(this, DriverWalletInActivity.class);
                    inIntent.putExtra("type", type);
                    // The online and offline totals become the two tab headers on the income
                    // screen.
                    inIntent.putExtra("on_total", mWallet.getTotal_online_amount());
                    inIntent.putExtra("off_total", mWallet.getTotal_offline_amount());
                    startActivity(inIntent);
                }
                break;
            case R.id.show_get_list://提现记录
                if (mWallet != null) {
                    Intent outIntent = new Intent(this, DriverWalletOutActivity.class);
                    outIntent.putExtra("type", type);
                    startActivity(outIntent);
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code. A plain back press returns null
        // data, so the wallet reloads only when the withdrawal screen sets "getout" to true.
        if (requestCode == 1005 && data != null){
            boolean getout = data.getBooleanExtra("getout", false);
            if (getout){
                getWallet();
            }
        }
    }
}
