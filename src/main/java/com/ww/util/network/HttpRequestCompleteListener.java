/*
 * Callbacks a request reports through: onStart and onEnd hooks, onSuccess with the result object,
 * onFail with an error code, the log text and a cancel listener.
 */
package com.ww.util.network;

public interface HttpRequestCompleteListener {
	/**
	 * 获取取消操作的接口
	 * @return
	 */
	public IHttpCancelListener getCancelListener();
	void onShowLog(String log);
    public void onStart();
    public void onEnd();

    public void onSuccess(String url, Object object);

    public void onFail(int error, String content);
}
