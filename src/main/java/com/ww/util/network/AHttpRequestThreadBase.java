/*
 * Runs one HTTP exchange on a worker thread built on HttpRequestThreadBase, using the Apache
 * HttpClient, and parses the response body as JSON. Callers queue form pairs, files and headers,
 * either directly or from an AjaxParams, and may pick a method. createHttpRquest then sends the
 * pairs as a URL-encoded or multipart body for POST and PUT, or as a query string for GET and
 * DELETE. run repeats request() up to mRetryTimes times, stops on cancel or on the first attempt
 * without an error, and only then stores and delivers the data. request reports each kind of
 * failure to requestFailure as a string code, and its finally block shuts down the client's
 * connection manager, while host, parameters, headers and result are appended to httpLog.
 */
package com.ww.util.network;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.ww.util.Debug;
import com.ww.util.db.DBHelper;
import com.ww.util.network.okhttp.AjaxParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AHttpRequestThreadBase extends HttpRequestThreadBase{

	/**
	 * Form pairs in insertion order; the same list feeds the query string, the URL-encoded body
	 * and the text parts of a multipart body.
	 */
	public List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * Created by the first file parameter; from then on POST and PUT send multipart and no form
	 * Content-Type header is added.
	 */
	private MultipartEntity multiEntity;
	private boolean isMultiParamsAdded;
	private List<Header> headers = new ArrayList<Header>();
	private RequestTypeEnum cRequestType = RequestTypeEnum.POST;
	public DBHelper mDb;
	public AHttpRequestThreadBase(Context _context, String _url, boolean showDialog) {
		super(_context, _url, showDialog);
		mDb = DBHelper.getInstance();
		mDb.initDBHelper(_context);
	}
	/**
	 * Copies headers, plain parameters and file parameters in that order; any file parameter makes
	 * the request multipart.
	 */
	public AHttpRequestThreadBase(Context _context, String _url, AjaxParams params) {
		this(_context, _url, false);
		for (Map.Entry<String, String> header : params.getHeader().entrySet()) {
			headers.add(new BasicHeader(header.getKey(), header.getValue()));
		}
		for (AjaxParams.BaseParams param : params.getBaseParams()) {
			addParameters(param.get_key(), param.get_value());
		}
		for (AjaxParams.FileParams param : params.getFileParams()) {
			addParametersFile(param.get_key(), param.getFile(), param.getMediaType().toString());
		}
	}
	public AHttpRequestThreadBase(Context _context, String _url) {
		this(_context, _url, false);
	}

	public enum RequestTypeEnum {
		POST, GET, PUT, DELETE
	};

	@Override
	public void run() {
		super.run();
		// With mRetryTimes of zero or less no request is made; another attempt runs only when
		// isError is still set after the previous one.
		for (int i = 0; i < mRetryTimes; i++) {
			JSONObject data = request();
			// Cancel is checked first, so a cancelled attempt is neither retried, stored nor
			// delivered.
			if (isCancel) {
				break;
			}
			if (!isError) {
				// Storage runs before the completion callback, so a subclass's saved data is in
				// place when listeners are told.
				saveDataInDB(data);
				requestComplate(data);
				break;
			}
		}
	}

	/**
	 * 用于保存请求到的数据。
	 * 需要时可 @Override
	 */
	protected void saveDataInDB(JSONObject json){};
	public void addParameters(String _key, String _value) {
		// Recreates the list if it was set to null, so adding never fails on it.
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		nameValuePairs.add(createBasicNameValuePair(_key, _value));
	}
	
	/**
	 * Files added under the same key become separate parts rather than replacing each other.
	 */
	public void addParametersFile(String _key, File _file,String mimeType) {
		if (multiEntity == null) {
			multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		FileBody binaryContent = new FileBody(_file,mimeType);
		multiEntity.addPart(_key, binaryContent);
	}
	public void addParametersJPG(String _key, File _file) {
		if (multiEntity == null) {
			multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		FileBody binaryContent = new FileBody(_file,"image/jpg");
		multiEntity.addPart(_key, binaryContent);
	}
	public void addParametersPNG(String _key, File _file) {
		if (multiEntity == null) {
			multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		FileBody binaryContent = new FileBody(_file,"image/png");
		multiEntity.addPart(_key, binaryContent);
	}
	/**
	 * Builds a URL-encoded query, e.g. (a,"1"),(b,"x y") gives "a=1&b=x+y". With a multipart
	 * entity present, the first call also adds the pairs to it; a retry's call adds none again.
	 */
	public String getParameters(List<NameValuePair> _nameValuePairs) {
		StringBuffer stringBuffer = new StringBuffer();
		int size = _nameValuePairs.size();
		// Read before the flag is rewritten, so it reflects whether an earlier call already put
		// the text parts in the entity.
		boolean addParts = multiEntity != null && !isMultiParamsAdded;
		isMultiParamsAdded = multiEntity != null;
		for (int i = 0; i < size; i++) {
			try {
				if (addParts) {
					multiEntity.addPart(_nameValuePairs.get(i).getName(),
							new StringBody(_nameValuePairs.get(i).getValue(),
									Charset.forName(HttpRequestConfig.ENCODEING_UTF8)));
				}
				// The last pair gets no trailing separator, so pairs a=1 and b=2 give "a=1&b=2".
				if (i == (size - 1)) {
					stringBuffer.append(_nameValuePairs.get(i).getName())
							.append("=")
							.append(URLEncoder.encode(
									_nameValuePairs.get(i).getValue(),
									HttpRequestConfig.ENCODEING_UTF8));
				} else {
					stringBuffer.append(_nameValuePairs.get(i).getName())
							.append("=")
							.append(URLEncoder.encode(
									_nameValuePairs.get(i).getValue(),
									HttpRequestConfig.ENCODEING_UTF8))
							.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				// An encoding failure stops the loop and returns only the pairs built so far.
				e.printStackTrace();
				break;
			}
		}
		return stringBuffer.toString();
	}

	public void setHttpRequestType(RequestTypeEnum en) {
		cRequestType = en;
	}

	/**
	 * Returns null if UTF-8 were unsupported; callers then send no body.
	 */
	public UrlEncodedFormEntity getBaseEntity(List<NameValuePair> nameValuePairs) {
		UrlEncodedFormEntity entiy = null;
		try {
			entiy = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entiy;
	}

	public BasicNameValuePair createBasicNameValuePair(String name, String value) {
		return new BasicNameValuePair(name, value);
	}

	/**
	 * Picks the request class from cRequestType, then adds Content-Type for form bodies only, the
	 * fixed User-Agent and the extra headers, and logs the whole header set.
	 */
	public HttpUriRequest createHttpRquest() {
		HttpUriRequest request = null;
		if (cRequestType == RequestTypeEnum.POST) {
			request = new HttpPost(mUrl);
			if (multiEntity != null) {
				// also adds the plain parameters to the multipart entity
				String paramsStr = getParameters(nameValuePairs);
				((HttpPost) request).setEntity(multiEntity);
				String log = String.format("host： %s", mUrl);
				Debug.logDebug(log + " \n " + paramsStr);
				httpLog.append(log).append("\n").append(paramsStr);
			} else {
				UrlEncodedFormEntity entity = getBaseEntity(nameValuePairs);
				if (entity != null) {
					((HttpPost) request).setEntity(entity);
					try {
						String log = String.format("host： %s",mUrl);
						// The form entity holds its bytes in memory, so reading it here for the
						// log leaves the body that will be sent intact.
						String bodyStr = String.format("body : %s", EntityUtils.toString(entity));
						Debug.logDebug(log + " \n " + bodyStr);
						httpLog.append(log).append("\n").append(bodyStr);
					} catch (ParseException e) {
						// no impact
						e.printStackTrace();
					} catch (IOException e) {
						// no impact
						e.printStackTrace();
					}
				}
			}
		} else if (cRequestType == RequestTypeEnum.GET) {
			// The query is appended only when non-empty, e.g. pairs a=1 and b="x y" give mUrl +
			// "?a=1&b=x+y"; with no pairs the URL is used as is.
			request = new HttpGet(mUrl
					+ (TextUtils.isEmpty(getParameters(nameValuePairs)) ? ""
							: ("?" + getParameters(nameValuePairs))));
			Debug.logDebug(mUrl
					+ "     "
					+ (TextUtils.isEmpty(getParameters(nameValuePairs)) ? ""
								: ("?" + getParameters(nameValuePairs))));
		} else if (cRequestType == RequestTypeEnum.PUT) {
			request = new HttpPut(mUrl);
			if (multiEntity != null) {
				// Called only for its side effect of adding the text pairs to the multipart
				// entity; the returned string is dropped.
				getParameters(nameValuePairs);
				((HttpPut) request).setEntity(multiEntity);
			} else {
				UrlEncodedFormEntity entity = getBaseEntity(nameValuePairs);
				if (entity != null) {
					((HttpPut) request).setEntity(entity);
					try {
						Debug.logDebug(mUrl + EntityUtils.toString(entity));
					} catch (ParseException e) {
						// no impact
						e.printStackTrace();
					} catch (IOException e) {
						// no impact
						e.printStackTrace();
					}
				}
			}
		}else if (cRequestType == RequestTypeEnum.DELETE) {
			request = new HttpDelete(mUrl
					+ (TextUtils.isEmpty(getParameters(nameValuePairs)) ? ""
							: ("?" + getParameters(nameValuePairs))));
			Debug.logDebug(mUrl
					+ (TextUtils.isEmpty(getParameters(nameValuePairs)) ? ""
								: ("?" + getParameters(nameValuePairs))));
		}
		// A multipart entity carries its own content type with the boundary, so the form type is
		// set only when there is none.
		if (multiEntity == null) {
			request.addHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded; charset=utf-8");
		}

		request.addHeader(HTTP.USER_AGENT, "fengqi");

		// addHeader appends, so an extra header named like Content-Type or User-Agent is sent
		// alongside the built-in one rather than replacing it.
		if (!headers.isEmpty()) {
			for (Header header : headers) {
				request.addHeader(header);
			}
		}
		Header[] all = request.getAllHeaders();
		StringBuffer sb = new StringBuffer();
		sb.append("Header: ");
		for (Header header : all) {
			sb.append(header.getName())
					.append(" == >> ")
					.append(header.getValue())
					.append("\n");
		}
		httpLog.append("\n").append("header:").append(sb.toString());
		Debug.logDebug(sb.toString());
		return request;
	}
	/**
	 * Returns the parsed object only for status 200 with no cancel, otherwise null. Codes: "15"
	 * non-200, "9" bad argument, "3" protocol error, "2" I/O error, "10" anything else, including
	 * invalid JSON.
	 */
	public JSONObject request() {
			isError = false;
			// A new client is needed on each attempt, since the finally block shuts down and
			// clears the previous one.
			mHttpClient = getHttpClient();

			JSONObject result = null;
			try {
				HttpResponse response = mHttpClient.execute(createHttpRquest());
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					if (isRequestCancel()) {
						requestCancel();
					}else {
						requestFailure("15");
						Debug.logError("respons code:"
									+ response.getStatusLine().getStatusCode()+"  "+ getJson(response.getEntity()));
					}
					return result;
				} else {
					if (isRequestCancel()) {
						requestCancel();
					} else {
						// reports a timeout if reading the response takes longer than 60 seconds
						final Runnable r = new Runnable() {
							@Override
							public void run() {
								// Posts EXCEPTION_PARSER_TIMEOUT to the handler as well as
								// reporting it as the failure code.
								Message m = new Message();
								m.what = EXCEPTION_PARSER_TIMEOUT;
								requestFailure(EXCEPTION_PARSER_TIMEOUT+"");
								handler.sendMessage(m);
							}
						};
						handler.postDelayed(r, PARSER_TIMEOUT);
						String resultStr = getJson(response.getEntity());
						handler.removeCallbacks(r);
						Debug.logDebug(String.format("result : %s", resultStr));
						httpLog.append("\n").append(" result: ").append(resultStr);
						result = new JSONObject(resultStr);
						// A cancel that arrives while reading discards the parsed result and
						// returns null.
						if (isRequestCancel()) {
							requestCancel();
							return null;
						} else {
							// Marks the download finished only for an uncancelled, parsed result.
							isDownLoadFinish = true;
						}
					}
					return result;
				}
			} catch (IllegalArgumentException e) {
				// no impact
				e.printStackTrace();
				requestFailure("9");
			} catch (ClientProtocolException e) {
				// no impact
				e.printStackTrace();
				// ClientProtocolException is an IOException, so this catch has to stay before the
				// IOException one or its code would become "2".
				requestFailure("3");
			} catch (IOException e) {
				// no impact
				e.printStackTrace();
				requestFailure("2");
			} catch (Exception e) {
				// no impact
				e.printStackTrace();
				requestFailure("10");
			} finally {
				// 釋放連接
				mHttpClient.getConnectionManager().shutdown();
				mHttpClient = null;
			}
			return result;
	}
	/**
	 * Looks for status under "meta" first, then at top level, e.g. {"meta":{"status":"1"}} or
	 * {"status":"1"} give "1"; a null object or neither key gives "-1".
	 */
	public String getStatus(JSONObject obj) {
		String status = "-1";
		try {
			status = obj.getJSONObject("meta").getString("status");
		} catch (JSONException e) {
			try {
				status = obj.getString("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (NullPointerException e) {
				e.printStackTrace();
		}
		return status;
	}


	/**
	 * Reads only meta.error_msg; a null object or a missing key gives "".
	 */
	public String getErrorMsg(JSONObject obj) {
		String errorMsg = "";
		try {
			errorMsg = obj.getJSONObject("meta").getString("error_msg");
		} catch (JSONException e) {
				e.printStackTrace();
		} catch (NullPointerException e) {
				e.printStackTrace();
		}
		return errorMsg;
	}

}
