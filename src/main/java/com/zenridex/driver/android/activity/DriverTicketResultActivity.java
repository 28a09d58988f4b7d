/*
 * Shows the closing summary for one OrderInfo passed in a "data" bundle: addresses, passenger name
 * and avatar, an optional note, and fare rows chosen by the order's type. The phone icon calls the
 * passenger. Socket pushes open a spoken grab prompt. A successful grab merges the new order into
 * the current one and opens DriverTicketDetailActivity. A failed grab shows a failure dialog, and
 * other status-0 messages show a one-button dialog.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.LZDCDataUtils;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.OrderTicket;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.TravelPushedDialog;
import com.zenridex.driver.android.view.TravelPushedResultDialog;
import com.ww.util.CircleImageView;
import com.ww.util.Constants;
import com.ww.util.Util;
import com.ww.util.WWUitls;

public class DriverTicketResultActivity extends BaseActivity {

	/**
	 * Non-null while a grab prompt is open; it blocks a second prompt until a listener callback
	 * clears it.
	 */
	private TravelPushedDialog travelPushedDialog;
	// 结果dialog
	private TravelPushedResultDialog travelPushedResultDialog;

	/**
	 * Set once in initData from the intent, read by initTicketStatus and the phone button, and
	 * merged into by catchOrderTicketResult.
	 */
	private OrderInfo orderInfo;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_ticket_result;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.btn_back, this);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.call_phone_img).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Expects a Bundle extra "data" holding a Serializable under "data"; a null order shows a
		// toast and finishes without filling the layout.
		orderInfo = (OrderInfo) getIntent().getBundleExtra("data").get("data");
		if(orderInfo == null) {
			WWUitls.showToastWithMessage(this, "获取订单数据失败");
			finish();
		}else {
			initTicketStatus();
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(travelPushedDialog != null) {
			travelPushedDialog.dismiss();
		}

		if(travelPushedResultDialog != null) {
			travelPushedResultDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mSpeechUtil.stop();
	}



	/**
	 *
	 * 方 法 名：initTicketStatus
	 * 功	 能：初始化订单的状态
	 *
	 */
	private void initTicketStatus() {
		// The type string picks the fare rows: "2", "3", "4" and "5" each have a branch, and any
		// other value leaves the rows as the layout defines them.
		String ticketStauts = orderInfo.getType();

		//出发点名字
		TextView startTextView = (TextView) findViewById(R.id.start_text);
		//请求地点
		TextView endTextView = (TextView) findViewById(R.id.end_text);
		//用户名字
		TextView userNameTextView = (TextView) findViewById(R.id.user_name_text);
		//用户提示
		TextView notifyTextView = (TextView) findViewById(R.id.notify_text);

		CircleImageView userIconImg = (CircleImageView) findViewById(R.id.user_icon_img);
		mImageLoader.displayImage(orderInfo.getUser_avatar(), userIconImg, Constants.USER_AVATOR_OPTION);

		startTextView.setText(orderInfo.getStart_address());
		endTextView.setText(orderInfo.getArrive_address());
		userNameTextView.setText(orderInfo.getUser_name());

		String notify = orderInfo.getTake_message();
		// An empty note hides both the icon and the text and blanks the text.
		if(TextUtils.isEmpty(notify)) {
			findViewById(R.id.notify_icon_img).setVisibility(View.GONE);
			findViewById(R.id.notify_text).setVisibility(View.GONE);
			notifyTextView.setText("");
		}else {
			findViewById(R.id.notify_icon_img).setVisibility(View.VISIBLE);
			findViewById(R.id.notify_text).setVisibility(View.VISIBLE);
			notifyTextView.setText(orderInfo.getTake_message());
		}

		TextView payInfo0TextView1 = (TextView) findViewById(R.id.pay_info_0_text_1);
		TextView payInfo0TextView2 = (TextView) findViewById(R.id.pay_info_0_text_2);

		TextView payInfo1TextView1 = (TextView) findViewById(R.id.pay_info_1_text_1);
		TextView payInfo1TextView2 = (TextView) findViewById(R.id.pay_info_1_text_2);

		TextView payInfo2TextView1 = (TextView) findViewById(R.id.pay_info_2_text_1);
		TextView payInfo2TextView2 = (TextView) findViewById(R.id.pay_info_2_text_2);

		TextView payInfo3TextView1 = (TextView) findViewById(R.id.pay_info_3_text_1);
		TextView payInfo3TextView2 = (TextView) findViewById(R.id.pay_info_3_text_2);

		TextView payInfo4TextView1 = (TextView) findViewById(R.id.pay_info_4_text_1);
		TextView payInfo4TextView2 = (TextView) findViewById(R.id.pay_info_4_text_2);

		// For type "2" the total row is shown: cost "12.5" and tip "3" parse to 12.5 + 3 = 15.5,
		// which goes through doubleToStringTwoPoint plus "元"; cost and tip rows show the raw
		// strings.
		if(ticketStauts.equals("2")) {
			setTitle("支付成功");
			// 显示行程结束统计支付信息
			findViewById(R.id.pay_info_layout_0).setVisibility(View.VISIBLE);
			double cost = WWUitls.string2Double(orderInfo.getCost());
			double tip = WWUitls.string2Double(orderInfo.getTip());
			double sum = cost + tip;
			payInfo0TextView1.setText("车费合计:");
			payInfo0TextView2.setText(WWUitls.doubleToStringTwoPoint(sum)+ "元");

			payInfo1TextView1.setText("车费:");
			payInfo1TextView2.setTextColor(getResources().getColor(R.color.back));
			payInfo1TextView2.setText(orderInfo.getCost() + "元");

			payInfo2TextView1.setText("小费:");
			payInfo2TextView2.setText(orderInfo.getTip() + "元");

			payInfo3TextView1.setText("路程(公里):");
			payInfo3TextView2.setText(orderInfo.getDistance() + "公里");

			payInfo4TextView1.setText("时长:");
			// The duration string is parsed to int and formatted by secondToHour; the same step
			// repeats in each branch.
			int duration = WWUitls.string2Int(orderInfo.getDuration());
			payInfo4TextView2.setText(WWUitls.secondToHour(duration));

		}else if(ticketStauts.equals("3")){
			// 显示行程结束统计支付信息
			setTitle("支付成功");

			// Types "3" and "4" fill identical rows: the tip row is hidden and the total row is
			// left as the layout has it.
			payInfo1TextView1.setText("车费:");
			payInfo1TextView2.setText(orderInfo.getCost() + "元");
			findViewById(R.id.pay_info_layout_2).setVisibility(View.GONE);

			payInfo3TextView1.setText("路程(公里):");
			payInfo3TextView2.setText(orderInfo.getDistance() + "公里");

			payInfo4TextView1.setText("时长:");
			int duration = WWUitls.string2Int(orderInfo.getDuration());
			payInfo4TextView2.setText(WWUitls.secondToHour(duration));
		}else if(ticketStauts.equals("4")) {
			setTitle("支付成功");

			payInfo1TextView1.setText("车费:");
			payInfo1TextView2.setText(orderInfo.getCost() + "元");
			findViewById(R.id.pay_info_layout_2).setVisibility(View.GONE);

			payInfo3TextView1.setText("路程(公里):");
			payInfo3TextView2.setText(orderInfo.getDistance() + "公里");

			payInfo4TextView1.setText("时长:");
			int duration = WWUitls.string2Int(orderInfo.getDuration());
			payInfo4TextView2.setText(WWUitls.secondToHour(duration));
		}else if(ticketStauts.equals("5")) {
			setTitle("行程结束");
			// 显示行程结束统计支付信息
			payInfo1TextView1.setText("预付款:");
			payInfo1TextView2.setText(orderInfo.getCost() + "元");
			findViewById(R.id.pay_info_layout_2).setVisibility(View.GONE);
			findViewById(R.id.pay_info_layout_3).setVisibility(View.GONE);


			payInfo4TextView1.setText("时长:");
			int duration = WWUitls.string2Int(orderInfo.getDuration());
			payInfo4TextView2.setText(WWUitls.secondToHour(duration));
		}

	}

	/**
	 *
	 * 方 法 名：showOrderTicket
	 * 功	 能：显示抢单提示框
	 * @param data
	 *
	 */
	private void showOrderTicket(String data) {

		// Same guards as the list screen: a hidden screen, an open prompt or an empty payload
		// drops the push, and an open failure dialog is dismissed first.
		if (!activityIsShowing()) {
			return;
		}

		if (travelPushedDialog != null) {
			return;
		}

		if (TextUtils.isEmpty(data)) {
			return;
		}

		if (travelPushedResultDialog != null && travelPushedResultDialog.isShowing()) {
			travelPushedResultDialog.dismiss();
		}

		OrderTicket travelTicket = JSON.parseObject(data, OrderTicket.class);
		if (travelTicket != null && !TextUtils.isEmpty(travelTicket.getId())) {
			travelPushedDialog = new TravelPushedDialog(this);
			travelPushedDialog.setListener(new TravelPushedDialog.TravelPushedDialogListener() {

				@Override
				public void onTimeOut(OrderTicket ticket) {
					travelPushedDialog.cancel();
					travelPushedDialog = null;
					mSpeechUtil.stop();
				}

				@Override
				public void onGetClicked(OrderTicket ticket) {
					travelPushedDialog.cancel();
					travelPushedDialog = null;
					mSpeechUtil.stop();
				}

				@Override
				public void onClosed(OrderTicket ticket) {
					travelPushedDialog.cancel();
					travelPushedDialog = null;
					mSpeechUtil.stop();
				}
			});
			travelPushedDialog.show();
			travelPushedDialog.setOrderTicketInfo(travelTicket);
			mSpeechUtil.speek(Util.getSpeekString(travelTicket));
		}
	}

	/**
	 *
	 * 方 法 名：catchOrderTicketResult
	 * 功	 能：显示抢单结果
	 * @param result
	 * @param data
	 *
	 */
	private void catchOrderTicketResult(boolean result, String data) {
		if (!result) {
			travelPushedResultDialog = new TravelPushedResultDialog(this);
			travelPushedResultDialog.show();
			travelPushedResultDialog.catchTicketFailed(data);
		}else {
			OrderInfo order = JSON.parseObject(data, OrderInfo.class);
			// The grabbed order is merged into the current orderInfo, which is then sent to the
			// detail screen before this one closes.
			LZDCDataUtils.orderInfoUpdate(orderInfo, order);
			Intent intent = new Intent(this, DriverTicketDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", orderInfo);
			intent.putExtra("data", bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The title back button is handled here by finishing, and the phone icon dials only when
		// an order was loaded.
		switch (v.getId()) {
			case R.id.call_phone_img:

				if(orderInfo != null) {
					callPasengerPhone(orderInfo.getUser_mobile());
				}
				break;

			case R.id.btn_title_left:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSocketResponse(String respone) {
		super.onSocketResponse(respone);
		WWSocketResult bean = getSocketResponseMethod(respone);
		// Unlike the list screen there is no "driver_pay_redirect" branch, and failure messages
		// other than a grab go to a one-button dialog instead of a toast.
		String method = bean.getMethod();
		if(!TextUtils.isEmpty(method)) {
			Log.i("socket  methode ",method);

			if(bean.getStatus() == 1) {
				if(method.equals("driver_listening")) {
					// 抢单提醒
					String data = bean.getDate();
					showOrderTicket(data);
				}

				if(method.equals("driver_grab")){
					// 抢单结果
					String data = bean.getDate();
					catchOrderTicketResult(true, data);
				}
			}else if(bean.getStatus() == 0) {
				String data = bean.getMsg();
				if(method.equals("driver_grab")){
					// 抢单结果
					catchOrderTicketResult(false, data);
				}else {
					if(!TextUtils.isEmpty(data)) {
						showOneBtnToastDialog(data);
					}
				}
			}
		}
	}
}
