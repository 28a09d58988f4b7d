/*
 * Loading indicator that cannot be cancelled by the user; the two-argument constructor can also
 * close it on its own after six seconds.
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zenridex.driver.android.R;
import com.ww.util.ScreenUtil;

public class WWLoadingDialog extends AlertDialog {

	/**
	 * The context must be an Activity because it is cast for setOwnerActivity.
	 */
	public WWLoadingDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
	}
	
	public WWLoadingDialog(Context context, boolean auto) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
		if (auto) {
			autoDissLoadingView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_loading);
		ScreenUtil.initScale(findViewById(R.id.root_view_layout));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
	}
	
	/**
	 * The 6000 ms delay counts from construction, not from show(). The Handler binds to the
	 * constructing thread's Looper, so the constructor must run on a thread that has one.
	 */
	private void autoDissLoadingView(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		}, 6000);
	}

}
