/*
 * Logs a driver in by phone number and verification code. Tapping the code text opens
 * ImageCatchDialog for a result, and a non-empty "result" from it is sent with the number to
 * CommonApi.commonVerficode, which on success starts a 60-second countdown. The login button
 * checks the number and code, calls DriverApi.driverLogin, saves the returned token and moves to
 * DriverChooseCarActivity. The code text's tag holds the seconds left and gates new requests: only
 * a tag of 0 lets a tap ask for another code.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWUitls;
import com.ww.util.http.CommonApi;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

public class UserLoginActivity extends BaseActivity {

	private EditText phoneNumberEdit;
	private EditText verifiCodeEdit;

	private TextView verifiCodeText;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_user_login;
	}

	@Override
	protected void initView() {
		setTitle("登录");
		phoneNumberEdit = (EditText) findViewById(R.id.user_phone_edit);
		verifiCodeEdit = (EditText) findViewById(R.id.user_password_edit);
		verifiCodeText = (TextView) findViewById(R.id.user_ver_code);
		// Tag 0 means no countdown is running, so the first tap is allowed; the tag must be an
		// Integer because onClick casts it.
		verifiCodeText.setTag(0);

	}

	@Override
	protected void initListener() {
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.user_ver_code).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			driverLogin();
			break;
		case R.id.user_ver_code:
			if ((Integer) v.getTag() == 0) {
				getVerificode();
			}
			break;
		}
	}

	private void getVerificode() {
		String phoneNumber = phoneNumberEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			WWUitls.showToastWithMessage(this, "手机号码不能为空");
		} else if (phoneNumber.length() != 11) {
			WWUitls.showToastWithMessage(this, "请输入正确的手机号码");
		} else {
			Intent intent = new Intent(this, ImageCatchDialog.class);
			intent.putExtra("number", phoneNumber);
			// Request code 10001 ties this launch to the check in onActivityResult;
			// overridePendingTransition(0, 0) removes the opening animation.
			startActivityForResult(intent, 10001);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Second step, run after the image dialog returns: the number is read and checked again
	 * because the field may have changed in the meantime.
	 */
	private void getVerificode(String imageCatch) {
		String phoneNumber = phoneNumberEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			WWUitls.showToastWithMessage(this, "手机号码不能为空");
		} else if (phoneNumber.length() != 11) {
			WWUitls.showToastWithMessage(this, "请输入正确的手机号码");
		} else {
			CommonApi.commonVerficode(phoneNumber, imageCatch, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					startVerifyCodeTimer();

				}
			});

		}
	}

	private void driverLogin() {
		hideSoftKeyBord(findViewById(R.id.user_ver_code));
		String phoneNumber = phoneNumberEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			showOneBtnToastDialog("手机号码不能为空");
		} else if (phoneNumber.length() != 11) {
			WWUitls.showToastWithMessage(this, "请输入正确的手机号码");
		} else {
			String verificode = verifiCodeEdit.getText().toString();
			if (TextUtils.isEmpty(verificode)) {
				showOneBtnToastDialog("验证码不能为空");
			} else {
				DriverApi.driverLogin(phoneNumber, verificode, new HttpCallback(this, true) {
					@Override
					public void resultSuccess(ResponseBean response) {
						if (response != null) {
							String token = response.getData().getString("token");
							PreferencesUtil.saveToekn(getContext(), token);
							startActivity(new Intent(getContext(), DriverChooseCarActivity.class));
							// finish removes the login screen so that back from the car choice
							// does not return to it.
							finish();
						}
					}
				});
			}
		}
	}

	private void startVerifyCodeTimer() {
		// The thread makes 61 passes, one post per second; each post shows the tag and then
		// decrements it, so the text reads 60s down to 1s, then resets once the tag reaches 0,
		// which also allows taps again.
		verifiCodeText.setTag(60);
		new Thread() {
			@Override
			public void run() {
				for (int i = 60; i >= 0; i--) {
					try {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								int j = (Integer) verifiCodeText.getTag();
								if (j > 0) {
									verifiCodeText.setText("(" + j + "s)重发");
									verifiCodeText.setTag(j - 1);
								} else {
									verifiCodeText.setText("获取验证码");
								}

							}
						});
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();

						break;
					}
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the dialog closes without returning an Intent, and then no code is
		// requested.
		if (requestCode == 10001 && data != null) {
			String result = data.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				getVerificode(result);
			}
		}

	}
}
