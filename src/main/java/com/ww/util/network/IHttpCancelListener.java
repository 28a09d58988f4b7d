package com.ww.util.network;

 public interface IHttpCancelListener {
	/**
	 * HttpRequestThreadBase polls this to decide whether the request is cancelled.
	 */
	boolean isCancel();
	
	/**
	 * 
	 * @Description: Whether the request is paused. 
	 * @return boolean 
	 */
	boolean isPause();
	
}
