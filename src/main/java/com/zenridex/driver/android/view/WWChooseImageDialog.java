/*
 * Shows a two-choice picture menu with a cancel button and reports the choice as 1 or 2 to a
 * WWLargeMenuDialogListener. Create it with an Activity, set the listener, then show it.
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenridex.driver.android.R;
import com.ww.util.ScreenUtil;

/**
 * Menu for a new picture: 1 picks from the photos, 2 takes one with the camera. Every button closes
 * it first.
 */
public class WWChooseImageDialog extends AlertDialog implements android.view.View.OnClickListener {

	private WWLargeMenuDialogListener listener;

	public WWChooseImageDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		// The cast throws ClassCastException when the context is not an Activity, for example an
		// application context.
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_choose_image);
		ScreenUtil.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	public void setListener(WWLargeMenuDialogListener ls) {
		this.listener = ls;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// With no listener set, any button only closes the menu.
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_1:
			listener.onMenuClicked(1);
			break;
		case R.id.btn_2:
			listener.onMenuClicked(2);
			break;
		// cancel_btn ends up here: the dialog is already dismissed, and no choice is reported.
		default:
			break;
		}
	}
}
