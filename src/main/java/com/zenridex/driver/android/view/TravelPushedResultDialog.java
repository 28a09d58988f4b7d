/*
 * Shows a result message in a dialog that cannot be cancelled by back or outside touches. Its
 * button counts down and closes the dialog on its own, or closes it at once when tapped. onCreate
 * loads the layout and starts the countdown on a Handler, and catchTicketFailed replaces the
 * message text.
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.ww.util.ScreenUtil;

public class TravelPushedResultDialog extends AlertDialog implements android.view.View.OnClickListener{

	/**
	 * One countdown step, which reposts itself on handler until the count runs out.
	 */
	private Runnable dissRunnable;

	private Handler handler;

	private TextView btnText;

	/**
	 * Seconds shown on the button; it goes below zero on the final steps.
	 */
	private int leftTime;
	
	private TextView travelResultText;

	public TravelPushedResultDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.dialog_travel_result);
		ScreenUtil.initScale(findViewById(R.id.root_view_layout));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.travel_result_btn).setOnClickListener(this);
		btnText = (TextView)findViewById(R.id.travel_get_btn);
		travelResultText = (TextView)findViewById(R.id.travel_result_text);
		// Starting at 3, the button shows 3s, 2s, 1s and 0s one second apart. The fifth step, 300
		// ms after 0s, dismisses the dialog.
		leftTime = 3;
		startDissMissTimer();
	}
	
	private void startDissMissTimer(){
		dissRunnable = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						btnText.setText(leftTime+"s");
						leftTime--;
						if (leftTime >= 0) {
							handler.postDelayed(dissRunnable, 1000);
						}else if (leftTime == -1) {
							handler.postDelayed(dissRunnable, 300);
						}else{
							dismiss();
						}
					}
				});
			}
		};
		handler.post(dissRunnable);
	}
	
	/**
	 * Works only after onCreate has assigned travelResultText, that is, after the dialog has been
	 * shown.
	 */
	public void catchTicketFailed(String message) {
		travelResultText.setText(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.travel_result_btn:
			// Removes the pending countdown step so it does not run after this manual dismiss.
			handler.removeCallbacks(dissRunnable);
			dismiss();
			break;

		default:
			break;
		}
	}
}
