/*
 * Keeps one TCP connection to a server and moves JSON request strings over it. reconn() starts a
 * Conn thread that connects, sends driver_connect and then starts a Send thread and a Rec thread.
 * Send drains the shared request queue, and Rec reads newline-ended replies. The state field and
 * the lock monitor coordinate the three threads, and a failed read or write on the live connection
 * calls reconn() again. Queued requests go out once the server confirms driver_connect, which Rec
 * signals through the lock. Replies and dialog work are posted to a Handler, so listener calls and
 * UI changes run on that Handler's thread.
 */
package com.ww.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.activity.BaseActivity;
import com.zenridex.driver.android.activity.UserLoginActivity;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.WWDialogListener;
import com.zenridex.driver.android.view.WWLoadingDialog;
import com.ww.util.Constants;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWUitls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("HandlerLeak")
public class SocketClient {
	
	/**
	 * Application context from getInstance(); used for the driver_connect parameters and for the
	 * network check between connect attempts.
	 */
	private Context context;
	
	/**
	 * Screen that hosts the loading and login dialogs; it must be set with setCurentActivity()
	 * before any dialog message is handled, and it must be a BaseActivity for the login dialog.
	 */
	private Context currentActivity;
	
	private static SocketClient instance = null;
	
	private ISocketResponse socketResponse;
	
	/**
	 * The state values are only compared for equality, never combined as bits. reconn() sets OPEN,
	 * Conn moves START to SUCCESS or FAILED then WAIT, a read or write error sets FAILED, and
	 * close() sets CLOSE.
	 */
	private final int STATE_OPEN = 1;
	private final int STATE_CLOSE = 2;
	private final int STATE_CONNECT_START = 4;
	private final int STATE_CONNECT_SUCCESS = 8;
	private final int STATE_CONNECT_FAILED = 16;
	private final int STATE_CONNECT_WAIT = 32;
	
	private WWLoadingDialog loadingDialog;
	
	/**
	 * Release builds use one host and other API modes another; open(host, port) replaces both
	 * fields for later connections.
	 */
	private  String IP = Constants.API_MODLE == Constants.API_RELASE ? "socket.example" : "socket.dev.example";
	private  int PORT = 8080;

	// 连接状态
	private int state = STATE_CONNECT_START;
	// TCPsocket
	private Socket socket = null;
	// 输出流
	private OutputStream outStream = null;
	// 输入流
	private InputStream inStream = null;
	// 各种线程
	private Thread conn = null, send = null, rec = null;
	// 请求队列
	private LinkedBlockingQueue<String> requestQueen = new LinkedBlockingQueue<String>();
	// 队列锁的信号量
	private final Object lock = new Object();

	private final String TAG = "SocketClient";
	
	/**
	 * Time of the last reconn() that was not skipped, used by its two-second throttle.
	 */
	private long lastConnTime = 0l;
	
	private Handler handler;
	
	/**
	 * The Handler gets no Looper argument, so it binds to the Looper of the thread that runs this
	 * constructor, and every dialog and listener call below runs there; msg.arg1 selects the
	 * action.
	 */
	public SocketClient(Context context){
		this.context = context;
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				// 0: replaces any shown loading dialog with a new one on currentActivity, so
				// repeated sends never stack dialogs.
				case 0:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					loadingDialog = null;
					loadingDialog = new WWLoadingDialog(currentActivity, true);
					loadingDialog.show();
					break;
				// 1: dismisses the loading dialog; if dismiss throws, the error is ignored and the
				// field is kept.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
							loadingDialog = null;
						} catch (Exception e) {
						}
					}
					break;
				// 2: login-expired notice; confirming it logs the user out, opens the login screen
				// in a fresh task and clears isShowLoginDialg, so a later 1003 can show it again.
				case 2:
					String showMsg = (String) msg.obj;
					((BaseActivity) currentActivity).showOneBtnToastDialog(showMsg, new WWDialogListener() {
						@Override
						public void onSubmit() {
							PreferencesUtil.userLogOut(currentActivity);
							Intent intent = new Intent(currentActivity, UserLoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							currentActivity.startActivity(intent);
							Constants.isShowLoginDialg = false;
						}
						@Override
						public void onCancel() {
						}
					});
					break;
				// 3: hands a raw reply line to the listener on the Handler's thread.
				case 3:
					if(socketResponse != null){
						String respone = (String) msg.obj;
						socketResponse.onSocketResponse(respone);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Creates the shared client on the first call; the context passed on later calls is ignored.
	 */
	public static SocketClient getInstance(Context context){
		if(instance == null){
			instance = new SocketClient(context);
		}
		return instance;
	}
	
	public void setISocketResponseListener(ISocketResponse ls ){
		this.socketResponse = ls;
	}
	
	public void setCurentActivity(Context context){
		this.currentActivity = context;
	}
	

	/**
	 * Sends driver_connect on an open connection unless the driver is connected already, so the
	 * connection's own call and a screen's call don't both send it.
	 */
	public void driverConnect(){
		if(state != STATE_CLOSE){
			// The flag is cleared by reconn() and by rejected or 1004 replies, so after any of
			// these driver_connect goes out again.
			if(state == STATE_CONNECT_SUCCESS && outStream != null && !BaseApplication.getInstance().isDriverConnect()){
				String sendData = WWSocketUtil.getDriverConnetParams(context);
				try {
					// Framed like queued requests: every message ends with CRLF CRLF.
					outStream.write((sendData + "\r\n\r\n").getBytes());
					outStream.flush();
				} catch (SocketException e) {
					e.printStackTrace();
					reconn();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void send(String sendData){
		send(sendData, true);
	}

	/**
	 * 发送
	 */
	public void send(String sendData, boolean showLoading) {

		// Empty or null strings are ignored and never queued.
		if (!TextUtils.isEmpty(sendData)) {

			boolean isDriverConnect = BaseApplication.getInstance().isDriverConnect();
	
			// The request is queued in every case. reconn() keeps the queue across close(), so the
			// request survives a reconnect.
			requestQueen.add(sendData);

			// Not yet confirmed: start a new connection (skipped if one started under 2 s ago) and
			// try driver_connect, which does nothing until the connection is up. No loading dialog
			// is shown on this path.
			if(!isDriverConnect){
				reconn();
				driverConnect();
			}else{
				// 激活线程
				synchronized (lock) {
					lock.notifyAll();
				}
				if(showLoading){
					showLoadingDialog();
				}
			}
		}
	}
	
	/**
	 * Removes every queued packet whose text ends with req, so a short req can remove several
	 * packets; packets already written are not affected.
	 */
	public void cancel(String req){
		if (!TextUtils.isEmpty(req)) {
			
			Iterator<String> mIterator = requestQueen.iterator(); 
			while(mIterator.hasNext()){  
				String packet = mIterator.next();  
			    if(!TextUtils.isEmpty(packet) ){
			    	if(packet.endsWith(req)){
			    		mIterator.remove();
			    	}
			    }
			}
		}
	}
	
	/**
	 * True unless the connection succeeded and both worker threads are alive.
	 */
	public boolean isNeedConn(){
		return state != STATE_CONNECT_SUCCESS|| send == null || !send.isAlive() || rec == null || !rec.isAlive();
	}
	

	public void open(){
		// close() empties the queue first, so requests queued before this call are not carried to
		// the new connection.
		close();
		reconn();
	}

	/**
	 * 打开socket
	 */
	public void open(String host, int port) {
		// Applies to the connection that reconn() starts next; reconn() closes the current one.
		this.IP = host;
		this.PORT = port;

		reconn();
	}

	/**
	 * 重连socket
	 */
	public synchronized void reconn() {

		// Calls within 2000 ms of the last accepted one return at once. With the last call at
		// t=10000, a call at t=11500 sees 1500 < 2000 and is skipped, while one at t=12000
		// proceeds.
		if(System.currentTimeMillis() - lastConnTime < 2000){
			return;
		}
		lastConnTime = System.currentTimeMillis();
		// Requests waiting in the queue are sent on the new connection.
		List<String> pending = new ArrayList<String>(requestQueen);
		close();
		// close() clears the queue, so the copy taken before it is added back afterwards, in the
		// same order.
		requestQueen.addAll(pending);
		state = STATE_OPEN;
		// Forces driver_connect to be sent again on the new connection before queued requests are
		// released.
		BaseApplication.getInstance().setDriverConnect(false);
		conn = new Thread(new Conn());
		conn.start();
	}

	/**
	 * 关闭socket
	 */
	public synchronized void close() {
		// Runs under the instance lock shared with reconn() and the Send and Rec error paths. The
		// streams are nulled before the threads are interrupted, so a woken Send finds its loop
		// condition false and ends.
		try{
			if (state != STATE_CLOSE) {

				try {
					if (socket != null) {
						socket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					socket = null;
				}

				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					outStream = null;
				}

				try {
					if (inStream != null) {
						inStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					inStream = null;
				}

				try {
					if (conn != null && conn.isAlive()) {
						conn.interrupt();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					conn = null;
				}

				try {
					if (send != null && send.isAlive()) {
						send.interrupt();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					send = null;
				}

				try {
					if (rec != null && rec.isAlive()) {
						rec.interrupt();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					rec = null;
				}

				state = STATE_CLOSE;
			}
			// The queue is emptied even when the client is already closed, so callers that want to
			// keep requests copy them first, as reconn() does.
			requestQueen.clear();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Connects and hands the socket to fresh Send and Rec threads, then ends. On failure it
	 * retries every 5 seconds while a network is available, and it stops when no network is
	 * reported or when close() interrupts it.
	 */
	private class Conn implements Runnable {
		@Override
		public void run() {
			Log.v(TAG, "Conn :Start");
			while (state != STATE_CLOSE) {
				try {
					state = STATE_CONNECT_START;
					socket = new Socket();
					socket.connect(new InetSocketAddress(IP, PORT));
					state = STATE_CONNECT_SUCCESS;
					Log.v(TAG, "Conn :Success");
				} catch (Exception e) {
					e.printStackTrace();
					Log.v(TAG, "Conn :Failed");
					state = STATE_CONNECT_FAILED;
				}

				if (state == STATE_CONNECT_SUCCESS) {
					try {
						outStream = socket.getOutputStream();
						inStream = socket.getInputStream();
						// driver_connect is written before Send starts, so it reaches the server
						// ahead of any queued request.
						driverConnect();
					} catch (IOException e) {
						e.printStackTrace();
					}

					send = new Thread(new Send());
					rec = new Thread(new Rec());
					send.start();
					rec.start();

					// 唤醒等待中的发送线程
					synchronized (lock) {
						lock.notifyAll();
					}
					break;
				}else{
					state = STATE_CONNECT_WAIT;
					// Without a network the thread ends, and a later reconn() is needed to try
					// again.
					if(!WWUitls.isNetworkAvailable(context)){
						break;
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			Log.v(TAG, "Conn :End");
		}
	}

	/**
	 * Writes queued requests in order while the connection is up, and waits on lock when the queue
	 * is empty.
	 */
	private class Send implements Runnable {
		private String sendData;

		@Override
		public void run() {
			Log.v(TAG, "Send :Start");
			try {// 线程里有各种可能抛出的异常情况涉及输入输出流，所以尝试捕获
				while (state != STATE_CLOSE && state == STATE_CONNECT_SUCCESS
						&& outStream != null) {

					//循环向SOCKET发送数据
					while ((sendData = requestQueen.poll()) != null) {
						outStream.write((sendData + "\r\n\r\n").getBytes());
						outStream.flush();
						// 请求头含有token，只记录长度
						Log.i(TAG, "sent " + sendData.length() + " chars");
						sendData = null;
					}
					Log.v(TAG, "Send :woken up AAAAAAAAA");
					// 队列为空则等待
					synchronized (lock) {
						try {
							// An interrupt from close() lands in the empty catch, and the loop
							// condition then ends the thread because outStream is already null.
							if (requestQueen.isEmpty()) lock.wait();
						} catch (Exception e) {}
					}
					Log.v(TAG, "Send :woken up BBBBBBBBBB");
				}
			} catch (SocketException e1) {
				e1.printStackTrace();
				// A writer of a connection that was closed or replaced just ends; close() holds this lock until send is cleared.
				synchronized (SocketClient.this) {
					// Only the writer of the current connection reconnects. sendData still holds
					// the message whose write failed, and it goes back at the tail, behind
					// requests queued after it.
					if (Thread.currentThread() == send) {
						// 重新将消息放回到队列中
						state = STATE_CONNECT_FAILED;
						requestQueen.add(sendData);
						reconn();
						Log.v(TAG, "Send ::socket out  reconn");
					}
				}

			} catch (Exception e) {
				Log.v(TAG, "Send ::Exception");
				e.printStackTrace();
			}
			Log.v(TAG, "Send ::End");
		}
	}

	/**
	 * Reads one reply per line as UTF-8 and routes it by method and code. It sleeps 500 ms after
	 * each line, so at most about two lines a second are handled.
	 */
	private class Rec extends Thread {

		BufferedReader in;

		@Override
		public void run() {

			try {
				in = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			while (state != STATE_CLOSE && state == STATE_CONNECT_SUCCESS && inStream != null) {

				String result = "";
				try {
					result = in.readLine();
					// readLine() returns null at end of stream; this is treated like a broken
					// socket so the reconnect path below runs.
					if (result == null) {
						throw new SocketException("closed by the server");
					}
					if (!TextUtils.isEmpty(result)) {
						
						WWSocketResult arriveData = new WWSocketResult(result);
						arriveData.initResult();
						String method = arriveData.getMethod();
						if(!TextUtils.isEmpty(method)){
							
							Log.e("ww_socket_recive", result + "");
							
							// Replies to driver_connect, GPS and track requests leave the loading
							// dialog alone; any other reply closes it.
							if(!method.equals("driver_connect") && !method.equals("driver_send_gps") && !method.equals("driver_send_track"))
							closeLoadingDialog();
							
							if(method.equals("driver_connect")){
								
								// Status 1 confirms the driver and wakes Send to drain requests
								// queued meanwhile; any other status sends driver_connect again.
								if(arriveData.getStatus() == 1){
									BaseApplication.getInstance().setDriverConnect(true);
									synchronized (lock) {
										lock.notifyAll();
									}
								}else{
									BaseApplication.getInstance().setDriverConnect(false);
									driverConnect();
								}
							}
							
							int code = WWUitls.string2Int(arriveData.getCode());
							
							// 1003 shows the login-expired dialog only once until it is confirmed;
							// 1004 resends driver_connect; other codes go to the listener, if one
							// is set.
							if(code == 1003){
								if(!Constants.isShowLoginDialg){
									Constants.isShowLoginDialg = true;
									Message message = handler.obtainMessage();
									message.arg1 = 2;
									message.obj = arriveData.getMsg();
									handler.sendMessage(message);
								}
							}else if(code == 1004){
								BaseApplication.getInstance().setDriverConnect(false);
								driverConnect();
							}else{
								if(socketResponse != null){
									Message message = handler.obtainMessage();
									message.arg1 = 3;
									message.obj = result;
									handler.sendMessage(message);
								}
							}
						}
					}
					sleep(500);
				} catch (SocketException e) {
					Log.v(TAG, "socket connect out .............");
					// A reader of a connection that was closed or replaced just ends; close() holds this lock until rec is cleared.
					synchronized (SocketClient.this) {
						if (Thread.currentThread() != rec) {
							break;
						}
						// The current reader marks the connection failed and starts a reconnect
						// under the same lock close() uses.
						state = STATE_CONNECT_FAILED;
						reconn();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * closeLoadingDialog() is called from Rec, off the Handler's thread, so both helpers post a
	 * message instead of touching the dialog.
	 */
	private void showLoadingDialog(){
		Message message = handler.obtainMessage();
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	
	private void closeLoadingDialog(){
		Message message = handler.obtainMessage();
		message.arg1 = 1;
		handler.sendMessage(message);
	}
}
