/*
 * Shows the order passed in the intent and lets the driver pick a reason to cancel it. There is
 * one selectable row for each reason configured for the order's ticket type, plus a last "other"
 * row that reveals a free-text field. The reason list comes from the config cached in
 * BaseApplication. When that config is absent, CommonApi fetches it, stores it and builds the rows
 * again. Submitting sends a cancel request over the socket. The "driver_cancel_ticket" reply
 * arrives in onSocketResponse, which shows a dialog and, on success, returns result code 1001 with
 * the order id.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.CommonConfig;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.WWDialogListener;
import com.ww.util.CircleImageView;
import com.ww.util.Constants;
import com.ww.util.ScreenUtil;
import com.ww.util.WWRelativeLayout;
import com.ww.util.WWUitls;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;
import com.ww.util.network.WWSocketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单取消原因界面
 */
public class DriverCancelTicketActivity extends BaseActivity implements WWRelativeLayout.OnResizeListener {
    /**
     * Holds the generated reason rows. A child's index equals its reason index, and the last child
     * is the "other" row.
     */
    private LinearLayout cancelResonLayout;
    private EditText reasonEdit;

    private OrderInfo orderInfo;
    private String ticketType;

    private List<CommonConfig.KeyValue> cancelReasonList;
    /**
     * Index of the selected row. It equals cancelReasonList.size() when the "other" row is chosen.
     */
    private int cancelResaon;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cancel_travel;
    }

    @Override
    protected void initView() {
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));
        setTitle("取消行程");
        getLeftTitleBtn(R.drawable.btn_back, this);

        reasonEdit  = (EditText) findViewById(R.id.cancel_reason_4_edit);

        // The free-text area stays hidden until the last row is selected in setCurentReason.
        findViewById(R.id.reason_edit_layout).setVisibility(View.GONE);

        cancelResonLayout = (LinearLayout) findViewById(R.id.cancel_layout_layout);
    }

    @Override
    protected void initListener() {
        WWRelativeLayout relativeLayout = (WWRelativeLayout) findViewById(R.id.root_view_layout);
        relativeLayout.setOnResizeListener(this);

        findViewById(R.id.call_phone_img).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        reasonEdit.setText("");
        // This runs before initCancelReasonView adds the generated rows. It stores index 1 and
        // clears the text, and initCancelReasonView later resets the selection to 0.
        setCurentReason(1);
        Bundle b = getIntent().getBundleExtra("data");
        // Reads the nested Bundle that the caller put under "data".
        orderInfo = (OrderInfo) b.get("data");
        if (orderInfo == null) {
            WWUitls.showToastWithMessage(this, "获取订单数据失败");
            // finish does not stop this method, so the else branch is what keeps the views from
            // being filled.
            this.finish();
        }
        else {
            initTicketStatus();
            initCancelReasonView();
        }
    }

    private void initTicketStatus() {
        ticketType = orderInfo.getType();

        TextView startNameTextView = (TextView) findViewById(R.id.start_text);
        TextView arriveNameTextView = (TextView) findViewById(R.id.end_text);
        TextView nameTextView = (TextView) findViewById(R.id.user_name_text);
        TextView messageTextView = (TextView) findViewById(R.id.notify_text);
        CircleImageView userIconImg = (CircleImageView) findViewById(R.id.user_icon_img);

        mImageLoader.displayImage(orderInfo.getUser_avatar(), userIconImg, Constants.USER_AVATOR_OPTION);

        startNameTextView.setText(orderInfo.getStart_address());
        arriveNameTextView.setText(orderInfo.getArrive_address());
        nameTextView.setText(orderInfo.getUser_name());

        String takeMessage = orderInfo.getTake_message();
        // With no take message, both the icon and the text are hidden so no empty notice shows.
        if(TextUtils.isEmpty(takeMessage)){
            findViewById(R.id.notify_icon_img).setVisibility(View.GONE);
            findViewById(R.id.notify_text).setVisibility(View.GONE);
            messageTextView.setText("");
        }
        else{
            findViewById(R.id.notify_icon_img).setVisibility(View.VISIBLE);
            findViewById(R.id.notify_text).setVisibility(View.VISIBLE);
            messageTextView.setText(orderInfo.getTake_message());
        }
    }

    /**
     * Marks only the row at the given index as selected and clears the typed text on every change.
     * The edit area is shown only when the index is the last child. Example: 3 configured reasons
     * give 4 rows, and index 3 shows the field. Visibility is set inside the loop, so it is left
     * untouched when there are no rows.
     */
    private void setCurentReason(int cancell) {
        cancelResaon = cancell;
        reasonEdit.setText("");

        int count = cancelResonLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == cancelResaon) {
                cancelResonLayout.getChildAt(i).setSelected(true);
            } else {
                cancelResonLayout.getChildAt(i).setSelected(false);
            }

            if(cancelResaon == (count-1)){
                findViewById(R.id.reason_edit_layout).setVisibility(View.VISIBLE);
            }
            else{
                findViewById(R.id.reason_edit_layout).setVisibility(View.GONE);
            }
        }

    }

    private void initCancelReasonView(){
        // The config is cached on the application, so it is fetched only when that cache is empty.
        CommonConfig commonConfig = ((BaseApplication)getApplication()).getmConfig();
        if(commonConfig != null){
            CommonConfig.CarInfo carInfo = null;
            // Type codes map to config sections: "2" taxi, "3" express, "4" special, "5" charter.
            // Any other type leaves carInfo null, which gives an empty list and only the "other"
            // row.
            if(ticketType.equals("2")){
                carInfo = commonConfig.getTaxi();
            }
            if(ticketType.equals("3")){
                carInfo = commonConfig.getExpress();
            }
            if(ticketType.equals("4")){
                carInfo = commonConfig.getSpecial();
            }
            if(ticketType.equals("5")){
                carInfo = commonConfig.getCharter();
            }
            if(carInfo != null) {
                cancelReasonList = carInfo.getTicket_cancel();
            }
            if(cancelReasonList == null){
                cancelReasonList = new ArrayList<CommonConfig.KeyValue>();
            }

            // The loop uses <= on purpose, which adds one extra row at index size for the "other"
            // reason.
            for(int i = 0; i <= cancelReasonList.size(); i++){
                View cancelView = LayoutInflater.from(this).inflate(R.layout.view_ticket_cancel_layout, null);
                ScreenUtil.initScale(cancelView);
                TextView reasonTextView = (TextView) cancelView.findViewById(R.id.cancel_reason);
                if(i == cancelReasonList.size()){
                    reasonTextView.setText("其它原因");
                }
                else{
                    reasonTextView.setText(cancelReasonList.get(i).getName());
                }

                // The tag carries the row index, and the click listener reads it back to select
                // the row.
                cancelView.setTag(i);
                cancelResonLayout.addView(cancelView);
                cancelView.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v) {
                        setCurentReason((Integer) v.getTag());
                    }
                });
            }
            // The first row is selected. With an empty reason list that row is "other", so the
            // text field becomes visible at once.
            setCurentReason(0);
        }
        else{
            // Until this request succeeds, no rows exist and cancelReasonList stays null.
            initComnonConfig();
        }
    }

    private void initComnonConfig() {
        CommonApi.commonConfig(new HttpCallback(this, false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                if(response != null && response.getData() != null){
                    // The parsed config is stored first, so the second call to
                    // initCancelReasonView finds it and builds the rows.
                    BaseApplication.getInstance().setmConfig(JSON.parseObject(response.getData().toJSONString(), CommonConfig.class));
                    initCancelReasonView();
                }
            }
        });
    }

    private void cancelTicket() {
        String reason;
        // The index equal to the list size is the "other reason" row, so the typed text is used
        // instead of a configured name. Before the config has come there are no rows to choose.
        if(cancelReasonList == null){
            reason = "";
        }
        else if(cancelResaon == cancelReasonList.size()){
            reason = reasonEdit.getText().toString();
        }
        else{
            reason = cancelReasonList.get(cancelResaon).getName();
        }

        // An empty reason shows a prompt and sends nothing, which covers both an unfilled "other"
        // field and config that has not arrived.
        if(TextUtils.isEmpty(reason)){
            WWUitls.showToastWithMessage(this, "请选择取消原因");
        }
        else{
            // The send returns nothing here. The outcome comes back later through
            // onSocketResponse.
            mSocketClient.send(WWSocketUtil.getDriverCancelOrderTicket(this, ticketType, orderInfo.getId(), reason));
        }
    }

    /**
     * On failure the dialog shows the server message and stays on this screen. On success,
     * confirming sets result 1001 with "success" and the order id, then closes.
     */
    private void cancelTicketResult(final boolean success, String message){
        showOneBtnToastDialog(success ? "订单取消成功":message, new WWDialogListener() {
            @Override
            public void onSubmit() {
                if(success) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    intent.putExtra("id", orderInfo.getId());
                    DriverCancelTicketActivity.this.setResult(1001, intent);
                    DriverCancelTicketActivity.this.finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                cancelTicket();
                break;
            case R.id.call_phone_img:
                if(orderInfo != null) {
                    callPasengerPhone(orderInfo.getUser_mobile());
                }
                break;
            case R.id.btn_title_left:
                this.finish();
                break;
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {

    }

    /**
     * Only "driver_cancel_ticket" replies drive the result dialog. Other methods with status 0
     * show their message as a toast, and any other status is ignored.
     */
    @Override
    public void onSocketResponse(String respone) {
        super.onSocketResponse(respone);
        WWSocketResult socketResult = getSocketResponseMethod(respone);
        String method = socketResult.getMethod();
        if (!TextUtils.isEmpty(method)) {
            Log.i("socket  methode ", method);

            if (socketResult.getStatus() == 1) {

                if(method.equals("driver_cancel_ticket")){
                    cancelTicketResult(true, null);
                }
            }
            else if (socketResult.getStatus() == 0) {
                if(method.equals("driver_cancel_ticket")){
                    cancelTicketResult(false, socketResult.getMsg());
                }
                else {
                    String msg = socketResult.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        WWUitls.showToastWithMessage(this, msg);
                    }
                }
            }
        }

    }
}
