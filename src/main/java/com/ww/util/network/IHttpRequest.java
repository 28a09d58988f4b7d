package com.ww.util.network;

/**
 * @Description: HTTP interface
 */
public interface IHttpRequest {
	
	/**
	 * make http request
	 */
	void start();
	
	/**
	 * set http request listener
	 * @param update
	 * @see HttpRequestCompleteListener
	 */
	void setHttpRequestComplateListener(HttpRequestCompleteListener update);
	
	/**
	 * Selects the HTTP method, or JSON as a separate request kind.
	 */
	void setHttpRequestType(RequestTypeEnum type);
	
	/**
	 * cancel request 
	 */
	void requestCancel();
	
	/**
	 * 
	 * @Description: http request type 
	 */
	public static enum RequestTypeEnum {
		POST,
		GET,
		PUT,
		DELETE,
		JSON
		;
	}
}
