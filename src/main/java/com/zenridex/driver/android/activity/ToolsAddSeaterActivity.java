/*
 * Form for adding or editing a shuttle passenger; it fills and returns one ShuttleSeater. In edit
 * mode, initData fills the fields from the bundle passed in. The location comes from
 * ToolsShuttleAddressChooseActivity (request 1002), or the whole form can be filled by a QR scan
 * (request 1006). Save checks the fields in order and returns the seater under "data" inside a
 * "data" bundle, with result code 1001.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.ShuttleSeater;
import com.zenridex.driver.android.view.WWChooseSexDialog;
import com.ww.util.WWUitls;
import com.zxing.WWCaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsAddSeaterActivity extends BaseActivity {

	private EditText userNameEdit;
	private EditText userMobileEdit;
	private TextView userSexTextView;
	private TextView userLocationTextView;
	/**
	 * Never null once initData has run. The location results and the scan write into it directly,
	 * and save copies only name, mobile and sex into it.
	 */
	private ShuttleSeater shuttleSeater;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tools_add_seater;
	}

	@Override
	protected void initView() {
		this.setTitle("添加乘客");
		this.getLeftTitleBtn(R.drawable.btn_back, this);
		this.getRightTitleBtn(0, this).setText("二维码");
		userNameEdit = (EditText) this.findViewById(R.id.user_name_eidt);
		userMobileEdit = (EditText) this.findViewById(R.id.user_phone_eidt);
		userSexTextView = (TextView) this.findViewById(R.id.user_sex_eidt);
		userLocationTextView = (TextView) this
				.findViewById(R.id.user_address_eidt);
	}

	@Override
	protected void initListener() {
		this.findViewById(R.id.user_sex_layout).setOnClickListener(this);
		this.findViewById(R.id.user_address_layout).setOnClickListener(this);
		this.findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The key "is_eidt" is matched literally, so callers must send the same spelling.
		boolean isEdit = this.getIntent().getBooleanExtra("is_eidt", false);
		if (isEdit) {
			Bundle bundle = this.getIntent().getBundleExtra("data");
			shuttleSeater = (ShuttleSeater) bundle.get("data");
			if (shuttleSeater != null) {
				userNameEdit.setText(shuttleSeater.getName());
				userMobileEdit.setText(shuttleSeater.getMobile());
				// Sex "1" shows as "男", and any other value shows as "女".
				userSexTextView.setText(shuttleSeater.getSex().equals("1") ? "男"
						: "女");
				// Edit mode shows city name plus address without a province, unlike the two result
				// handlers, which put the province name first.
				userLocationTextView.setText(shuttleSeater.getCity_name()
						+ shuttleSeater.getAddress());
			}
		}
		// Gives a fresh object both for a new passenger and for an edit bundle that carried no
		// seater.
		if (shuttleSeater == null) {
			shuttleSeater = new ShuttleSeater();
		}
	}

	/**
	 * Checks name, then that a mobile is present, then that it has exactly 11 characters, then
	 * sex, then location. The first failure shows a toast and stops. For example, "1381234567" (10
	 * characters) gets "请输入正确的手机号码". Only the length is checked, not whether the characters are
	 * digits.
	 */
	private void cacheSeaterInfo() {
		String userName = userNameEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			WWUitls.showToastWithMessage(this, "请输入乘客的名字");
		} else {
			String userMobile = userMobileEdit.getText().toString();
			if (TextUtils.isEmpty(userMobile)) {
				WWUitls.showToastWithMessage(this, "请输入乘客的手机号码");
			} else 	if(userMobile.length() != 11) {
				WWUitls.showToastWithMessage(this, "请输入正确的手机号码");
			} else {
				String userSex = userSexTextView.getText().toString();
				if (TextUtils.isEmpty(userSex)) {
					WWUitls.showToastWithMessage(this, "请选择输入乘客的性别");
				} else {
					String userLocation = userLocationTextView.getText()
							.toString();
					if (TextUtils.isEmpty(userLocation)) {
						WWUitls.showToastWithMessage(this, "请输入乘客的目的地");
					} else {
						// Location fields are not read from the text view here; they were already
						// set on shuttleSeater by edit data or a result handler. The sex text "男"
						// maps to "1" and anything else to "0".
						shuttleSeater.setName(userName);
						shuttleSeater.setMobile(userMobile);
						shuttleSeater.setSex(userSex.equals("男") ? "1" : "0");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", shuttleSeater);
						intent.putExtra("data", bundle);
						this.setResult(1001, intent);
						this.finish();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_sex_layout:
			// The chosen text goes straight into the sex view, and cancel leaves it unchanged.
			// Save later maps that text back to "1" or "0".
			final WWChooseSexDialog chooseSexDialog = new WWChooseSexDialog(this);
			chooseSexDialog.setDialogListener(new WWChooseSexDialog.WWChooseSexDialogListener() {
				
				@Override
				public void onChoose(String sex) {
					userSexTextView.setText(sex);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			chooseSexDialog.show();
			break;
		case R.id.user_address_layout:
			Intent intent = new Intent(this,
					ToolsShuttleAddressChooseActivity.class);
			this.startActivityForResult(intent, 1002);
			break;
		case R.id.save_btn:
			cacheSeaterInfo();
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			this.startActivityForResult(new Intent(this, WWCaptureActivity.class), 1006);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null Intent are checked, not resultCode. The province
		// name is set to a fixed string, and the display reads province name + city + address.
		if (requestCode == 1002 && data != null) {
			String cityId = data.getStringExtra("id");
			String city = data.getStringExtra("city");
			String address = data.getStringExtra("address");
			shuttleSeater.setProvince_name("四川省泸州市");
			shuttleSeater.setCity(cityId);
			shuttleSeater.setCity_name(city);
			shuttleSeater.setAddress(address);
			userLocationTextView.setText(shuttleSeater.getProvince_name()
					+ city + address);
		}
		// The scan result is parsed as a JSON object, and each key is applied only if present, so
		// missing keys keep earlier values. Name, mobile and sex go into the form views and are
		// saved only on submit. Id, location and province go straight onto shuttleSeater. A parse
		// failure is only logged.
		if(requestCode == 1006 && data != null) {
			String result = data.getStringExtra("result");
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("shuttle_id")) {
					String id = json.getString("shuttle_id");
					shuttleSeater.setId(id);
				}
				if(json.has("name")) {
					String name = json.getString("name");
					userNameEdit.setText(name);
				}
				if(json.has("mobile")) {
					String mobile = json.getString("mobile");
					userMobileEdit.setText(mobile);
				}
				if(json.has("sex")) {
					String sex = json.getString("sex");
					userSexTextView.setText(sex.equals("1") ? "男" : "女");
				}
				if(json.has("city_id")) {
					String cityId = json.getString("city_id");
					shuttleSeater.setCity(cityId);
				}
				if(json.has("city_name")) {
					String cityName = json.getString("city_name");
					shuttleSeater.setCity_name(cityName);
				}
				if(json.has("address")) {
					String address = json.getString("address");
					shuttleSeater.setAddress(address);
				}
				if(json.has("province")) {
					String province = json.getString("province");
					shuttleSeater.setProvince(province);
				}
				if(json.has("province_name")) {
					String province_name = json.getString("province_name");
					shuttleSeater.setProvince_name(province_name);
				}
				userLocationTextView.setText(shuttleSeater.getProvince_name() + shuttleSeater.getCity_name() + shuttleSeater.getAddress());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
