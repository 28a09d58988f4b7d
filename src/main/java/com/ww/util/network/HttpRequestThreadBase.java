/*
 * Runs one HTTP request on a worker thread and reports its outcome through a Handler created on
 * the thread that runs the constructor. Worker code calls requestComplate, requestFailure,
 * requestTimeout, networkError or requestCancel, and each of these posts a message. The handler
 * turns the first such message into onSuccess or onFail on the registered listener, followed by
 * onEnd. getResponse and getJson do the blocking network and body reads. They report their own
 * errors through requestFailure while still returning null or a partial result, so a caller can
 * get both a failure callback and a return value.
 */
package com.ww.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The anonymous Handler subclass keeps a reference to this thread for as long as messages are
 * queued, which is what the lint suppression covers.
 */
@SuppressLint("HandlerLeak")
public class HttpRequestThreadBase extends Thread
{
	public static final int PARSER_TIMEOUT = 60000;
	/**
	 * 15 * 1000 is 15000 ms; getHttpClient uses it as both the connect timeout and the socket read
	 * timeout.
	 */
	public static final int CONNECTION_TIMEOUT = 15 * 1000;
	
	/** 更新窗**/
	public static final int SHOW_DIALOG = 1;
	/**
	 * The handler only checks arg1 against SHOW_DIALOG. Inside that branch, arg2 is matched
	 * against the literals 1 (onStart) and 2 (onEnd), which equal SHOW_DIALOG and CLOSE_DIALOG.
	 */
	public static final int CLOSE_DIALOG = 2;
	
	/**http返回状态  */
	public static final int HTTPREQUEST_COMPLETE =  0;
	/**
	 * These codes travel as Message.what, and the handler copies a recognized one into the state
	 * passed to onFail.
	 */
	public static final int HTTPREQUEST_TIMEOUT =   1;
	public static final int HTTPREQUEST_FAILURE =   2;
	public static final int HTTPREQUEST_NETWORK_ERROR =   4;
	public static final int HTTPREQUEST_CANCEL =   103;
	
	/****************************传递异常****************************/
	public static final int EXCEPTION_URI_SYNTAX = 4;
	public static final int EXCEPTION_CLIENT_PROTOCOL = 3;
	/*****************************内部异常***************************/
	public static final int NO_EXCEPTION = 0;
	/** 返回值XML解析异常*/
	public static final int EXCEPTION_XML_PULLPARSER = 1;
	public static final int EXCEPTION_IO = 2;
	/** URL地址非法*/
	public static final int EXCEPTION_URI_INVALID = 9;
	/****************************收集异常****************************/
	public static final int EXCEPTION_CATEGORY_XML_PULLPARSER = 5;
	public static final int EXCEPTION_CATEGORY_IO = 6;
	public static final int EXCEPTION_CATEGORY_CLIENT_PROTOCOL = 7;
	public static final int EXCEPTION_CATEGORY_URI_SYNTAX = 8;
	/*****************************服务端异常***************************/
	/** 返回服务端返回处理失败*/
	public static final int EXCEPTION_RESPONSE_FAIL = 11;
	public static final int EXCEPTION_RESPONSE_CODE_ERROR = 15;
	
	/*****************************操作异常***************************/
	/** 无网络*/
	public static final int EXCEPTION_NO_NETWROK = 14;
	
	public static final int EXCEPTION_PARSER_TIMEOUT = 12;
	public static final int EXCEPTION_FILE_NOTFOUND = 10;
	public static final int EXCEPTION_JSON_PARSER_ERROR = 13;
	
	public int mEventType;
	
	public Handler handler;
	
	public Context mContext;
	
	/**
	 * Set only by requestComplate and handed to onSuccess, so it is null for any success reached
	 * without that call.
	 */
	private Object mResponseObject = null;
	
	public HttpClient mHttpClient = null;
	
	private HttpParams mHttpParams;
	
	/**
	 * If this is still false after the handler processes a terminal message, the thread is
	 * interrupted.
	 */
	public boolean isDownLoadFinish = false;
	
	public boolean isError = false;
	
	public boolean isCancel = false;
	
	public boolean isShowDialog = true;
	
	public String mUrl;
	
	/**
	 * mErrorTimes counts failures and timeouts, and a terminal message is posted only once it
	 * reaches mRetryTimes, so with the default of 1 the first error is reported.
	 */
	public int mRetryTimes = 1;
	
	public int mErrorTimes = 0;
	
	public ErrorMessage mErrorMessage;
	
	/**
	 * The whole text is passed to the listener's onShowLog before the success or failure callback.
	 */
	protected StringBuffer httpLog = new StringBuffer();
	
	/**
	 * Set to null once the first terminal message is handled, so onSuccess or onFail, and then
	 * onEnd, fire at most once per listener.
	 */
	private HttpRequestCompleteListener complateListener;
	
	@SuppressWarnings("deprecation")
	public HttpRequestThreadBase(Context _context,String _url,boolean showDialog)
	{
		this.isShowDialog = showDialog;
		mErrorMessage = new ErrorMessage();
		mContext = _context;
		mUrl = _url;
		// The no-argument Handler constructor binds to the current thread's Looper, so the
		// constructor must run on a thread that has one, and all callbacks run there.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				// Start and end notifications carry arg1 = SHOW_DIALOG. Messages sent with
				// sendEmptyMessage have arg1 0 and fall through to the terminal branch, which is
				// keyed on what.
				switch(msg.arg1)
				{
				case SHOW_DIALOG:
					switch(msg.arg2)
					{
					case 1:
						if(complateListener != null)
						{
							complateListener.onStart();
						}
					break;
					case 2:
						if(complateListener != null)
						{
							complateListener.onEnd();
						}
					break;
					}
					return;
				default:
					// An unrecognized what leaves state at 0, which equals HTTPREQUEST_COMPLETE,
					// so it is reported through onSuccess.
					int state = 0;
					switch(msg.what)
					{
					case HTTPREQUEST_COMPLETE:
						state = HTTPREQUEST_COMPLETE;
						break;
					case HTTPREQUEST_TIMEOUT:
						state = HTTPREQUEST_TIMEOUT;
						break;
					case HTTPREQUEST_FAILURE:
						state = HTTPREQUEST_FAILURE;
						break;
					case HTTPREQUEST_CANCEL:
						state = HTTPREQUEST_CANCEL;
						break;
					case HTTPREQUEST_NETWORK_ERROR:
						state = HTTPREQUEST_NETWORK_ERROR;
						break;
					case EXCEPTION_PARSER_TIMEOUT:
						state = EXCEPTION_PARSER_TIMEOUT;
						break;
					}
					// Without a listener no callbacks fire, but the error message is still
					// released and the thread may still be interrupted below.
					if(complateListener != null)
					{
						complateListener.onShowLog(httpLog.toString());
						// networkError records no text of its own; the text is added here, and
						// only when a listener is set, so showErrorMsg has something to show.
						if(state == HTTPREQUEST_NETWORK_ERROR)
						{
							if(mErrorMessage != null)
							{
								mErrorMessage.addErrorMsg("network error!");
							}
						}
						if (state != HTTPREQUEST_COMPLETE) {
							if(mErrorMessage != null)
							{
								mErrorMessage.showErrorMsg();
							}
							complateListener.onFail(state, mUrl);
						} else {
							complateListener.onSuccess(mUrl, mResponseObject);
						}
						complateListener.onEnd();
						complateListener = null;
					}
					// Released only after showErrorMsg has run, so the collected text is shown
					// before it is cleared.
					if(mErrorMessage != null)
					{
						mErrorMessage.release();
					}
					if(!isDownLoadFinish)
					{
						interrupt();
					}
					break;
				}
			}
			};
	}
	
	@Override
	public void run() {
		super.run();
		// Posts arg1 = SHOW_DIALOG and arg2 = 1, so the listener's onStart runs on the handler's
		// thread rather than on this worker thread.
		Message msg = handler.obtainMessage();
		msg.arg1 = SHOW_DIALOG;
		msg.arg2 = 1;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Asks the listener's cancel listener rather than the isCancel field, and returns false when
	 * either the listener or its cancel listener is missing.
	 */
	protected boolean isRequestCancel() {
		if(complateListener != null && complateListener.getCancelListener() != null) {
			return complateListener.getCancelListener().isCancel();
		} else {
			return false;
		}
	}
	
	/**
	 * Skips the retry counter, so the listener gets onFail(103, mUrl) on the first call.
	 */
	public void requestCancel() {
		isCancel = true;
		handler.sendEmptyMessage(HTTPREQUEST_CANCEL);
	}
	
	public void requestComplate(Object object)
	{
		mResponseObject = object;
		handler.sendEmptyMessage(HTTPREQUEST_COMPLETE);
	}
	
	public void requestTimeout()
	{
		// For example, with mRetryTimes = 3 the first two calls only raise mErrorTimes to 1 and 2;
		// the third reaches 3 and posts HTTPREQUEST_TIMEOUT.
		isError = true;
		mErrorTimes++;
		if(mErrorTimes >= mRetryTimes)
		{
			handler.sendEmptyMessage(HTTPREQUEST_TIMEOUT);
		}
	}
	
	public void requestFailure()
	{
		isError = true;
		mErrorTimes++;
		if(mErrorTimes >= mRetryTimes)
		{
			handler.sendEmptyMessage(HTTPREQUEST_FAILURE);					
		}
	}
	
	/**
	 * The text is recorded only on the call that reaches the retry limit, so text passed on
	 * earlier calls is not kept.
	 */
	public void requestFailure(String error)
	{
		isError = true;
		mErrorTimes++;
		if(mErrorTimes >= mRetryTimes)
		{
			if(mErrorMessage != null)
			{
				mErrorMessage.addErrorMsg(error);
			}
			handler.sendEmptyMessage(HTTPREQUEST_FAILURE);					
		}
	}
	
	/**
	 * Posts at once without touching mErrorTimes or isError.
	 */
	public void networkError()
	{
		handler.sendEmptyMessage(HTTPREQUEST_NETWORK_ERROR);
	}

	
	public void setHttpRequestComplateListener(
			HttpRequestCompleteListener update) {
		this.complateListener = update;
	}
	
	/**
	 * Builds a new client and replaces mHttpParams on every call, and redirects are followed. The
	 * caller must shut down the client's connection manager, as getResponse does on each path.
	 */
	public HttpClient getHttpClient()
	{
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(mHttpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);
		HttpClientParams.setRedirecting(mHttpParams, true);
		return new DefaultHttpClient(mHttpParams);
	}
	
	/**
	 * Returns null if execute throws or the status is not 200, and "" if the entity is null or
	 * reading fails. Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n". The client is
	 * shut down before returning, which releases its connection.
	 */
	public String getResponse()
	{
		String returnStr = "";

		HttpClient httpClient = this.getHttpClient();
		StringBuilder returnURL =  new StringBuilder(mUrl);
		StringBuilder fromInUrl = new StringBuilder();

		HttpGet request = new HttpGet(returnURL.toString());

		HttpResponse response = null;
		BufferedReader br = null;
		try {
			// Any exception from execute, such as a timeout under the 15-second limits, counts as
			// a single failure.
			response = httpClient.execute(request);
		} catch (Exception e) {
			requestFailure();
			httpClient.getConnectionManager().shutdown();
			return null;
		} 
		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpStatus.SC_OK == statusCode) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					br = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
					String s = null;
					while ((s = br.readLine()) != null) {
						fromInUrl.append(s + "\n");
					}
					returnStr = fromInUrl.toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

					// After a read error the method still returns "", so the return value alone
					// does not tell it apart from an empty body.
					requestFailure();
				} catch (IllegalStateException e) {
					e.printStackTrace();

					requestFailure();
				} catch (IOException e) {
					e.printStackTrace();

					requestFailure();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();

							// A close error counts as a further failure, so one bad read can raise
							// mErrorTimes by two.
							requestFailure();
						}
					}
				}
			}
		} else {
			requestFailure();
			httpClient.getConnectionManager().shutdown();
			return null;
		}
		httpClient.getConnectionManager().shutdown();
		return returnStr;
	}
	
	/**
	 * get response string
	 * @param entity
	 * @return
	 */
	public String getJson(HttpEntity entity) {
		// Stays null when the entity is null or any read step fails.
		String jsonString = null;
		ByteArrayOutputStream out = null;
		InputStream in = null;
		if (entity != null) {
			try {
				out = new ByteArrayOutputStream();
				in = entity.getContent();
				// Reads in 4069-byte chunks and decodes only after all bytes are collected, so a
				// UTF-8 character split across two chunks still decodes correctly.
				int len = 4069;
				byte[] buf = new byte[len];
				while (true) {
					int num = in.read(buf, 0, len);
					if (num == -1) {
						break;
					}
					out.write(buf, 0, num);
				}
				jsonString = new String(out.toByteArray(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				requestFailure();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				requestFailure();
			} catch (IOException e) {
				e.printStackTrace();
				requestFailure();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				requestFailure();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						requestFailure();
					}
				}
				// Unlike a close error on the output stream, a close error on the input is only
				// printed and not counted as a failure.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return jsonString;
	}
}
