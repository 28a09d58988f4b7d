/*
 * Presents a pushed order to the driver with a 15-second countdown on the grab button, and reaches
 * its listener in one of three ways. onTimeOut fires when the countdown runs out. onClosed follows
 * a skip request, and onGetClicked follows a grab request, both sent through the SocketClient from
 * getInstance. The countdown starts in onCreate, that is on show(), and its pending ticks are
 * removed when either button is pressed. setOrderTicketInfo fills the views, so it must be called
 * after show(), and the listener must be set before any of the three paths fires.
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.OrderTicket;
import com.ww.util.ScreenUtil;
import com.ww.util.WWUitls;
import com.ww.util.network.SocketClient;
import com.ww.util.network.WWSocketUtil;

public class TravelPushedDialog extends AlertDialog implements View.OnClickListener {

    private Runnable timerRunnable;
    private Handler handler;
    private int leftTime;
    private OrderTicket orderTicket;
    private SocketClient socketClient;

    private TravelPushedDialogListener listener;

    private TextView btnText;

    public TravelPushedDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        setOwnerActivity((Activity) context);
        // Fetched once here with the context, and both button handlers send through this same
        // client.
        socketClient = SocketClient.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread that runs onCreate, so every tick and the final dismiss run on
        // that thread's looper.
        handler = new Handler();
        setContentView(R.layout.dialog_travel_recive);
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot dismiss the dialog. It closes itself only at
        // timeout, while the buttons leave closing to the listener.
        setCancelable(false);

        findViewById(R.id.travel_close_btn).setOnClickListener(this);
        findViewById(R.id.travel_get_btn).setOnClickListener(this);
        btnText = (TextView) findViewById(R.id.travel_get_btn);
        // 初始化倒计时
        leftTime = 15;
        startTimer();
    }

    public void setOrderTicketInfo(OrderTicket ticket) {
        this.orderTicket = ticket;

        // 距离用户的距离
        TextView distanceTextView = (TextView) findViewById(R.id.travel_distance_text);
        distanceTextView.setText(orderTicket.getUser_distance());

        // 小费字段
        int ticketType = WWUitls.string2Int(orderTicket.getType());
        RelativeLayout tipsLayout = (RelativeLayout) findViewById(R.id.travel_small_price_layout);
        TextView tipTextView = (TextView) findViewById(R.id.travel_small_price_text);
        String tip = orderTicket.getTip();
        // The type is parsed once and drives both the tip row and the seat row: type 2 shows both,
        // and any other value hides both.
        if (ticketType == 2) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipTextView.setText(tip);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }

        // 预定座位数
        RelativeLayout seaterLayout = (RelativeLayout) findViewById(R.id.travel_seater_layout);
        TextView seaterTextView = (TextView) findViewById(R.id.travel_seater_text);
        String seater = orderTicket.getCount();
        if (ticketType == 2) {
            seaterLayout.setVisibility(View.VISIBLE);
            seaterTextView.setText(seater);
        } else {
            seaterLayout.setVisibility(View.GONE);
        }

        // 起点终点
        TextView startStationTextView = (TextView) findViewById(R.id.start_text);
        TextView arriveStationTextView = (TextView) findViewById(R.id.end_text);
        startStationTextView.setText(orderTicket.getStart_address());
        arriveStationTextView.setText(orderTicket.getArrive_address());

        // 起点和终点之间距离
        TextView bettwenTextView = (TextView) findViewById(R.id.travel_bettwen_text);
        bettwenTextView.setText(orderTicket.getOrder_distance());

        // 乘客提示信息
        RelativeLayout msgLayout = (RelativeLayout) findViewById(R.id.travel_msg_layout);
        TextView msgTextView = (TextView) findViewById(R.id.travel_msg_text);
        String msg = orderTicket.getTake_message();
        // An empty or null note hides the whole note row instead of showing a blank line.
        if (TextUtils.isEmpty(msg)) {
            msgLayout.setVisibility(View.GONE);
        } else {
            msgLayout.setVisibility(View.VISIBLE);
            msgTextView.setText(msg);
        }
    }

    public void setListener(TravelPushedDialogListener ls) {
        this.listener = ls;
    }

    private void startTimer() {
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The outer runnable only re-posts the inner one onto the same handler, so each
                // tick passes through two queued messages. removeCallbacksAndMessages(null) clears
                // whichever one is pending.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the value and then decrements it, so 15 down to 0 appear
                        // one second apart. After 0, leftTime is -1 and one more tick follows 300
                        // ms later. That tick writes -1s, takes leftTime to -2 and dismisses,
                        // about 15.3 s after show.
                        btnText.setText("抢\n" + leftTime + "s");
                        leftTime--;
                        if (leftTime >= 0) {
                            handler.postDelayed(timerRunnable, 1000);
                        } else if (leftTime == -1){
                            handler.postDelayed(timerRunnable, 300);
                        } else {
                            TravelPushedDialog.this.dismiss();
                            listener.onTimeOut(orderTicket);
                        }
                    }
                });
            }
        };
        handler.post(timerRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.travel_close_btn:
                // Cancels the pending tick, queued or posted, so the countdown stops before the
                // skip is sent.
                handler.removeCallbacksAndMessages(null);
                // 发送跳单请求
                socketClient.send(WWSocketUtil.getDriverSkipOrder(getContext(), orderTicket.getId(), orderTicket.getType(), "1"), false);
                listener.onClosed(orderTicket);
                break;
            case R.id.travel_get_btn:
                // Same cancellation as the close button, so no timeout can fire after the grab
                // request is sent.
                handler.removeCallbacksAndMessages(null);
                // 发送抢单请求
                socketClient.send(WWSocketUtil.getDriverCatchOrderTicket(getContext(), orderTicket.getType(), orderTicket.getId()));
                listener.onGetClicked(orderTicket);
                break;
            default:
                break;
        }
    }

    public interface TravelPushedDialogListener {
        void onTimeOut(OrderTicket orderTicket);
        void onClosed(OrderTicket orderTicket);
        void onGetClicked(OrderTicket orderTicket);
    }

}
