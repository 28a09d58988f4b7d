/*
 * Every screen's setup runs through here: onCreate inflates the layout and scales it to the screen
 * width. It then creates the handler, socket client, image loader and speech engine before calling
 * the three init hooks, so the hooks can use all of these. onResume registers the screen with the
 * shared socket client, replacing whichever screen held it before, and onDestroy shuts the speech
 * engine down.
 */
package com.zenridex.driver.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.util.ScreenUtil;
import com.ww.util.SpeechUtil;
import com.ww.util.network.ISocketResponse;
import com.ww.util.network.SocketClient;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.WWDialogListener;
import com.zenridex.driver.android.view.WWOneBtnDialog;
import com.zenridex.driver.android.view.WWTwoBtnDialog;

/**
 * Base of every screen: lays out getLayoutResId() and runs initView, initListener and initData in
 * that order; fills the title bar; and, while in front, is the socket's current activity and
 * listener. Subclasses that override onClick or onSocketResponse call super.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, ISocketResponse {

	protected SocketClient mSocketClient;
	protected Handler mHandler;
	protected ImageLoader mImageLoader;
	protected SpeechUtil mSpeechUtil;

	private boolean isShowing;

	protected abstract int getLayoutResId();

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		// Scales from the content root right after setContentView, so every view is resized before
		// initView looks them up.
		ScreenUtil.initScale(findViewById(android.R.id.content));
		mHandler = new Handler();
		mSocketClient = SocketClient.getInstance(getApplicationContext());
		mImageLoader = ImageLoader.getInstance();
		// Each screen gets its own engine, which onDestroy releases.
		mSpeechUtil = new SpeechUtil(this);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShowing = true;
		// Registering on every resume means a screen takes the socket back from the one that
		// covered it; onPause doesn't unregister.
		mSocketClient.setCurentActivity(this);
		mSocketClient.setISocketResponseListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowing = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSpeechUtil.shutdown();
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.text_title)).setText(title);
	}

	/** Shows the title bar's left button with the drawable (0 for none) and listener. */
	public Button getLeftTitleBtn(int drawableId, View.OnClickListener listener) {
		return titleButton(R.id.btn_title_left, drawableId, listener);
	}

	public Button getRightTitleBtn(int drawableId, View.OnClickListener listener) {
		return titleButton(R.id.btn_title_right, drawableId, listener);
	}

	/**
	 * The layout must contain the title bar's buttons, since a missing id gives null and the next
	 * call throws.
	 */
	private Button titleButton(int id, int drawableId, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		if (drawableId != 0) {
			button.setBackgroundResource(drawableId);
			// An icon button reads the string named like its drawable.
			int label = getResources().getIdentifier(getResources().getResourceEntryName(drawableId), "string", getPackageName());
			// E.g. drawable btn_back looks up a string named btn_back; if there is none, the text
			// is cleared so only the background shows.
			button.setText(label != 0 ? getString(label) : "");
		}
		return button;
	}

	public void showOneBtnToastDialog(String message) {
		showOneBtnToastDialog(message, null);
	}

	public void showOneBtnToastDialog(String message, WWDialogListener listener) {
		// A finishing activity can no longer show a window, so no dialog is shown.
		if (isFinishing()) {
			return;
		}
		WWOneBtnDialog dialog = new WWOneBtnDialog(this);
		dialog.show();
		dialog.setShowMessage(message);
		dialog.setDialogListener(listener);
	}

	public void callPasengerPhone(String phone) {
		callPasengerPhone(phone, false);
	}

	/** Opens the dialer with the number, after a confirmation when confirm is true. */
	public void callPasengerPhone(final String phone, boolean confirm) {
		if (!confirm) {
			// ACTION_DIAL only opens the dialer with the number filled in, and the driver still
			// presses call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			return;
		}
		WWTwoBtnDialog dialog = new WWTwoBtnDialog(this);
		dialog.setDialogListener(new WWDialogListener() {
			@Override
			public void onSubmit() {
				// Confirming runs this method again without confirmation, which opens the dialer.
				callPasengerPhone(phone, false);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
		dialog.setShowMessage("拨打电话 " + phone + " ?");
	}

	/** True while the screen is in front, between onResume and onPause. */
	public boolean activityIsShowing() {
		return isShowing;
	}

	public WWSocketResult getSocketResponseMethod(String response) {
		// Wraps the raw socket text and calls initResult before handing the result out, so callers
		// get one that is already initialised.
		WWSocketResult result = new WWSocketResult(response);
		result.initResult();
		return result;
	}

	public void hideSoftKeyBord(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard attached to the view's window, so any view of the screen will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Empty, so a screen that handles no clicks or no socket messages need not override these.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSocketResponse(String data) {
	}
}
