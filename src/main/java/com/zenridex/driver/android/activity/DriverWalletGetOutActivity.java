/*
 * Lets the driver request a withdrawal from the wallet balance to a bank card. initData takes the
 * wallet type and the withdrawable amount from the intent, shows that amount highlighted, and
 * loads the driver's bank accounts, keeping the first one as mDriverBankInfo. On submit,
 * driverWalletGetOut checks that a card exists and that the typed amount is above zero and no more
 * than the balance. It then sends the request with that card's id. Once the server accepts it and
 * the driver confirms the dialog, the screen returns "getout" = true to its caller and closes.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.DriverBankInfo;
import com.zenridex.driver.android.bean.DriverBankList;
import com.zenridex.driver.android.view.WWDialogListener;
import com.ww.util.WWUitls;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

/**
 * 余额提现
 */
public class DriverWalletGetOutActivity extends BaseActivity {
    protected int getLayoutResId() {
        return R.layout.activity_wallet_getout;
    }

    protected void initView() {
        setTitle("余额提现");
        getLeftTitleBtn(R.drawable.btn_back, this);
    }

    protected void initListener() {
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    private String type;
    /**
     * Withdrawable balance passed in by the wallet screen. It is displayed and is also the upper
     * bound for the entered amount.
     */
    private String money;

    protected void initData() {
        type = getIntent().getStringExtra("type");
        money = getIntent().getStringExtra("money");
        TextView moneyText = (TextView) findViewById(R.id.last_money_text);
        String s = "当前可提现余额：" + money + "元";
        SpannableStringBuilder spanSb = new SpannableStringBuilder(s);
        // The prefix is eight characters, so the span starts at the amount and stops before the
        // trailing 元. For money "12.50" the text is 14 characters long, and indices 8 to 13 cover
        // exactly "12.50".
        spanSb.setSpan(new ForegroundColorSpan(Color.parseColor("#f39800")), 8, s.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyText.setText(spanSb);
        getDriverBanks();
    }

    /**
     * First bank account on file. It is null until the list loads and stays null if the driver has
     * none, which blocks submission.
     */
    private DriverBankInfo mDriverBankInfo;

    private void getDriverBanks() {
        DriverApi.driverBankList(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                if (response.getData() != null && response.getData() != null) {
                    DriverBankList driverBankList = JSON.parseObject(response.getData().toJSONString(), DriverBankList.class);
                    if (driverBankList != null && driverBankList.getBank_accounts() != null && driverBankList.getBank_accounts().size() > 0) {
                        // Only the first account is used, and no choice is offered when there are
                        // several.
                        mDriverBankInfo = driverBankList.getBank_accounts().get(0);
                        TextView bankText = (TextView) findViewById(R.id.card_number_text);
                        bankText.setText(mDriverBankInfo.getBank() + "(" + mDriverBankInfo.getNumber() + ")");
                    }
                }
            }
        });
    }

    private void driverWalletGetOut() {
        if (mDriverBankInfo == null) {
            showOneBtnToastDialog("您还没有设置银行卡，不能余额提现");
            return;
        }
        EditText moneyEdit = (EditText) findViewById(R.id.money_number_text);
        String s = moneyEdit.getText().toString();
        if (TextUtils.isEmpty(s)) {
            showOneBtnToastDialog("请输入您要提现的金额");
            return;
        }
        // Both the balance and the input are parsed to double only for the comparisons below.
        double total = WWUitls.string2Double(money);
        double getOut = WWUitls.string2Double(s);
        // The checks run in order: empty input, then zero or less, then above the balance. With a
        // balance of 100, an input of 0 stops at the second check and 150 stops at the third.
        if (getOut <= 0) {
            showOneBtnToastDialog("提现额度不能低于或等于0元");
            return;
        }
        if (getOut > total) {
            showOneBtnToastDialog("提现额度不能超过当前可提现额度");
            return;
        }
        // The amount is sent as the text the driver typed, not as the parsed double.
        DriverApi.driverWithdraw(type, s, mDriverBankInfo.getId(), new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                showOneBtnToastDialog("余额提现申请提交成功，您可以在提现记录中查看提现状态", new WWDialogListener() {
                    @Override
                    public void onSubmit() {
                        Intent i = new Intent();
                        i.putExtra("getout", true);
                        // 1005 here is the result code. The wallet screen matches its own request
                        // code 1005 and reads only the "getout" extra.
                        setResult(1005, i);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_title_left://后退
                finish();
                break;
            case R.id.submit_btn://提现提交
                driverWalletGetOut();
                break;
        }
    }
}
