/*
 * Message dialog with a single submit button that cannot be cancelled by the user; tapping the
 * button closes it and calls the optional WWDialogListener.onSubmit. Title, message and button
 * text go into views from the layout loaded in onCreate, so the setters apply after show().
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.ww.util.ScreenUtil;

public class WWOneBtnDialog extends AlertDialog implements android.view.View.OnClickListener{
	
	public WWOneBtnDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_btn_view);
		ScreenUtil.initScale(findViewById(R.id.root_view_layout));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}
	
	/**
	 * Unlike the other setters, this one also applies empty text.
	 */
	public void setShowMessage(String message){
		TextView msgTextView = (TextView) findViewById(R.id.msg_text);
		msgTextView.setText(message);
	}
	
	/**
	 * Empty or null text keeps the layout's default label.
	 */
	public void setMenuText(String menu1){
		if (!TextUtils.isEmpty(menu1)) {
			TextView menu1TextView = (TextView) findViewById(R.id.submit_btn);
			menu1TextView.setText(menu1);
		}
	}
	
	public void setTitleText(String title){
		if (!TextUtils.isEmpty(title)) {
			TextView titleTextView = (TextView) findViewById(R.id.title_text);
			titleTextView.setText(title);
		}
	}
	
	private WWDialogListener dialogListener;
	
	public void setDialogListener(WWDialogListener ls){
		this.dialogListener = ls;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismisses before notifying, so onSubmit runs with the dialog already closing.
		case R.id.submit_btn:
			dismiss();
			if (dialogListener != null) {
				dialogListener.onSubmit();
			}
			break;

		default:
			break;
		}
	}
}
