/*
 * Asks the user to pick one of two options or cancel, in a dialog that closes only through its
 * buttons. Each tap dismisses first and then reports to the optional listener, passing the chosen
 * option as a fixed string.
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenridex.driver.android.R;
import com.ww.util.ScreenUtil;

public class WWChooseSexDialog extends AlertDialog implements android.view.View.OnClickListener{
	
	/**
	 * The context must be an Activity, since it is cast to set the owner.
	 */
	public WWChooseSexDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_sex_view);
		ScreenUtil.initScale(findViewById(R.id.root_view_layout));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.boy_text).setOnClickListener(this);
		findViewById(R.id.girl_text).setOnClickListener(this);
	}
	
	private WWChooseSexDialogListener dialogListener;
	
	/**
	 * May be set before or after showing; with no listener, taps only close the dialog.
	 */
	public void setDialogListener(WWChooseSexDialogListener ls){
		this.dialogListener = ls;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismiss comes before the listener call, so the dialog is already closing when onChoose
		// runs.
		case R.id.boy_text:
			dismiss();
			if (dialogListener != null) {
				dialogListener.onChoose("男");
			}
			break;
		case R.id.girl_text:
			dismiss();
			if (dialogListener != null) {
				dialogListener.onChoose("女");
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
	
	/**
	 * Callbacks for the two choices and for the cancel button.
	 */
	public interface WWChooseSexDialogListener{
		
		public abstract void onChoose(String sex);
		
		public abstract void onCancel();
	}
}
