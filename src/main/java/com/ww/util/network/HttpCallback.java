/*
 * Base listener for HTTP requests that shows a loading dialog from onStart to onEnd when asked,
 * and turns a success payload into a ResponseBean. Status 1 goes to saveInDb and then
 * resultSuccess. Any other status, and transport failures through onFail, call resultError first
 * and then, unless the cancel listener reports a pause, show a one-button dialog on the context,
 * which must be a BaseActivity for that dialog to appear. Error code 1003 instead offers a dialog
 * whose confirm logs the user out and opens the login screen in a cleared task.
 */
package com.ww.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.zenridex.driver.android.activity.BaseActivity;
import com.zenridex.driver.android.activity.UserLoginActivity;
import com.zenridex.driver.android.view.WWDialogListener;
import com.zenridex.driver.android.view.WWLoadingDialog;
import com.ww.util.Debug;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWUitls;
import com.ww.util.db.DBHelper;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
public abstract class HttpCallback implements HttpRequestCompleteListener {

	private WWLoadingDialog dialog;
	/**
	 * Called only for status 1, after saveInDb has run.
	 */
	public abstract void resultSuccess(ResponseBean bean);
	/**
	 * 取消http请求的接口
	 */
	private IHttpCancelListener cancelListener;

	/**
	 * 每次http请求时候的错误信息
	 */
	private String errorMsg = "";

	/**
	 * 是否显示加载对话框
	 */
	private boolean showDialog = false;

	private Context mContext;

	protected DBHelper mDbHelper;

	/**
	 * http请求的日志信息
	 */
	protected String httpLog;

	public Context getContext() {
		return mContext;
	}
	public HttpCallback(Context context ,boolean showDialog){
		mContext = context;
		this.showDialog = showDialog;
		mDbHelper = DBHelper.getInstance().initDBHelper(mContext);
	}


	public void setCancelListener(IHttpCancelListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onShowLog(String log) {
		httpLog = log;
	}

	@Override
	public IHttpCancelListener getCancelListener() {
		return cancelListener;
	}

	/**
	 * 显示加载对话框
	 */
	private void showDialog() {
		// A new dialog is built only when none is showing and the constructor asked for one.
		if (dialog == null || !dialog.isShowing()) {
			if(showDialog){
				dialog = new WWLoadingDialog(mContext);
				dialog.show();
			}
		}
	}


	/**
	 * 关闭加载对话框
	 */
	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				// Cleared so the next showDialog builds a fresh dialog; if dismiss throws, the old
				// one is kept.
				dialog = null;
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onStart() {
		showDialog();
	}

	@Override
	public void onEnd() {
		closeDialog();
	}

	/**
	 *
	 * @param url
	 *            the requested url
	 * @param object
	 *            JSONObject
	 */
	@Override
	public void onSuccess(String url, Object object) {
		// The result must be a JSONObject, or the cast throws.
		JSONObject json = (JSONObject) object;
		ResponseBean bean = ResponseBean.praseObj(json);
		if (1==bean.getStatus()) {
			saveInDb(json);
			resultSuccess(bean);
		} else {
			int code = WWUitls.string2Int(bean.getErrcode());
			onResultError(code, url, bean.getMessage());
		}
	}
	/**
	 * 请求成功後，需要将返回的json数据保存在数据库的，重写这个方法  @Override
	 */
	protected void saveInDb(JSONObject json) {

	}
	/**
	 * 请求失败或返回的状态码不为1时调用
	 * 需要重写这个方法对请求错误作后续处理
	 */
	public  void resultError(int status, String url, String errorinfo) {

	}
	protected void onResultError(int status, String url, String errorinfo) {
		resultError(status, url, errorinfo);
		// resultError has already run, so subclasses hear every error even while paused; only the
		// dialog is skipped.
		if(cancelListener != null && cancelListener.isPause()){
			return;
		}
		try {
			// Code 1003 makes the confirm button log out and start the login screen with the task
			// cleared, so no earlier screen stays on the back stack.
			if(status == 1003){
				((BaseActivity) getContext()).showOneBtnToastDialog(errorinfo,
						new WWDialogListener() {
							@Override
							public void onSubmit() {
								PreferencesUtil.userLogOut(getContext());
								Intent intent = new Intent(
										getContext(),
										UserLoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(intent);
							}

							@Override
							public void onCancel() {
							}
						});
			}else{
				((BaseActivity) getContext()).showOneBtnToastDialog("" + errorinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 可由子类重写的空方法。
     */
    protected void noticeDismiss() {};

	@Override
	public void onFail(int errorCode, String url) {
		// The cast below throws when the context is not a BaseActivity; the catch keeps that from
		// escaping.
		Debug.logError("request error:" + errorCode + "   url:" + url);
		resultError(errorCode, url, errorMsg);
		if(cancelListener != null && cancelListener.isPause()){
			return;
		}

		// A cancelled request gets no network dialog. resultError has still been called.
		if (errorCode != HttpRequestThreadBase.HTTPREQUEST_CANCEL) {
			try {
				((BaseActivity) getContext()).showOneBtnToastDialog("网络连接异常，请确认手机网络是否连接。");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
