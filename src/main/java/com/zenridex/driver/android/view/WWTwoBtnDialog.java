/*
 * Confirm dialog with cancel and submit buttons that cannot be cancelled by the user; either tap
 * closes it and calls the matching WWDialogListener method if one is set. The setters look up
 * views from the layout set in onCreate, so they apply after show(). Empty title or button text
 * leaves the layout's defaults.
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

public class WWTwoBtnDialog extends AlertDialog implements android.view.View.OnClickListener{
	
	public WWTwoBtnDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_two_btn_view);
		ScreenUtil.initScale(findViewById(R.id.root_view_layout));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}
	
	/**
	 * The message is applied even when empty or null, which clears the text.
	 */
	public void setShowMessage(String message){
		System.out.println("msg"+message);
		TextView msgTextView = (TextView) findViewById(R.id.msg_text);
		msgTextView.setText(message);
	}
	
	/**
	 * menu1 labels the cancel button and menu2 the submit button; each is skipped when empty, so
	 * one label can be changed alone.
	 */
	public void setMenuText(String menu1, String menu2){
		if (!TextUtils.isEmpty(menu1)) {
			TextView menu1TextView = (TextView) findViewById(R.id.cancel_btn);
			menu1TextView.setText(menu1);
		}
		
		if (!TextUtils.isEmpty(menu2)) {
			TextView menu2TextView = (TextView) findViewById(R.id.submit_btn);
			menu2TextView.setText(menu2);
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

	/**
	 * Both buttons dismiss before calling the listener; a null listener only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			dismiss();
			if (dialogListener != null) {
				dialogListener.onSubmit();
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			if (dialogListener != null) {
				dialogListener.onCancel();
			}
			break;

		default:
			break;
		}
	}
}
