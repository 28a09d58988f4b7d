/*
 * Collects a flight and an expected arrival time, creates a shuttle trip on the server, and moves
 * on to adding that trip's passengers. The first row opens the flight chooser for a result, which
 * fills flightId and the two station labels. The second row opens a date picker that fills
 * dtArrive. The right title button checks both values and sends them; on success the returned id
 * is passed to the passenger list screen and this screen closes.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.view.DatePickerDialog;
import com.ww.util.WWUitls;
import com.ww.util.http.ToolsApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

/**
 * 创建车次
 */
public class ToolsShuteAddCarActivity extends BaseActivity {

	/**
	 * Kept exactly as the picker delivered it for the request; only the shown label swaps dashes
	 * for slashes.
	 */
	private String      dtArrive;
	private String      flightId;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tools_shute_add_car;
	}

	@Override
	protected void initView() {
		setTitle("创建车次");
		getLeftTitleBtn(R.drawable.btn_back, this);
		getRightTitleBtn(0, this).setText("完成");
	}

	@Override
	protected void initListener() {
		findViewById(R.id.layout_1).setOnClickListener(this);
		findViewById(R.id.layout_2).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	private void saveShuttleInfo(){
		// The flight is checked before the time, so only the first missing value is reported.
		if (TextUtils.isEmpty(flightId)) {
			WWUitls.showToastWithMessage(this, "请选择班次");
		}else if (TextUtils.isEmpty(dtArrive)) {
			WWUitls.showToastWithMessage(this, "请选择预计到达时间");
		}else {
			ToolsApi.toolSaveShuttleCategory(flightId, dtArrive, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					if (response != null && response.getData() != null) {
						// Id of the newly created trip, which the passenger screen needs to load
						// and save its tickets.
						String id   = response.getData().getString("id");
						Intent intent = new Intent(getContext(), ToolsShuteSeatersListActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						// Closing here means back from the passenger screen skips this form.
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_1:
				startActivityForResult(new Intent(this, ToolsChooseFlightActivity.class), 1003);
			break;
			case R.id.layout_2:
				DatePickerDialog pickerDialog = new DatePickerDialog(this);
				pickerDialog.setListener(new DatePickerDialog.WWPickerListener() {
					@Override
					public void onDateSelected(String date) {
						// Stored raw and sent unchanged; the label below shows a slash-separated
						// copy.
						dtArrive = date;
						((TextView) findViewById(R.id.car_date_edit)).setText(dtArrive.replaceAll("-", "/"));
					}
				});
				pickerDialog.show();
			break;
			case R.id.btn_title_left:
				finish();
			break;
			case R.id.btn_title_right:
				saveShuttleInfo();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked; a chooser closed by its cancel
		// button sets no result, so the earlier values stay.
		if (requestCode == 1003 && data != null) {
			String dt_start  = data.getStringExtra("dt_start");
			String dt_arrive = data.getStringExtra("dt_arrive");
			((TextView) findViewById(R.id.car_start_text)).setText(dt_start);
			((TextView) findViewById(R.id.car_end_text)).setText(dt_arrive);
			flightId = data.getStringExtra("flight_id");
		}
	}
}
