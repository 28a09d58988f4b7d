/*
 * Builds an OkHttp request from AjaxParams, sends it asynchronously on one shared client, and
 * passes the outcome to a HttpRequestCompleteListener on the main thread. start() posts a start
 * message, then builds and enqueues the request. OkHttp then calls onFailure or onResponse on its
 * worker thread. These may resend the same Request while attempts remain, and finally post a
 * result message that the main-thread Handler turns into onSuccess or onFail. httpLog collects a
 * text trace across these steps and is handed to onShowLog. setHttpRequestType must be called
 * before start(), because obtainRequest reads cRequestType.
 */
package com.ww.util.network.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenridex.driver.android.BaseApplication;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ww.util.Debug;
import com.ww.util.NetworkUtil;
import com.ww.util.network.HttpRequestCompleteListener;
import com.ww.util.network.IHttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OkHttpRequest implements IHttpRequest,com.squareup.okhttp.Callback {
    private final static int CONNECT_TIMEOUT = 4;//设置连接超时，单位：秒
    private final static int READ_TIMEOUT = 10;//设置读取超时时间

    /**
     * Read only by obtainRequest, so a change made after start() does not affect the request
     * already built.
     */
    protected RequestTypeEnum cRequestType = RequestTypeEnum.POST;
    /**
     * Appended to by start, obtainRequest, onFailure and onResponse, and never cleared; its full
     * text goes to onShowLog when a result is delivered.
     */
    protected StringBuffer httpLog = new StringBuffer();

    private Handler mHandler;
    private AjaxParams params;
    private Request mRequest;
    private Call mCall;
    /**
     * The GET branch of obtainRequest rewrites this to include the query string, and that
     * rewritten URL is what onSuccess and onFail receive.
     */
    private String mUrl;
    private HttpRequestCompleteListener completeListener;

    /**
     * Used as Message.what for result messages; the Handler copies the non-zero codes it lists
     * into the category passed to onFail.
     */
    public static final int HTTPREQUEST_COMPLETE    = 0;// 请求完成
    public static final int HTTPREQUEST_TIMEOUT    	= 1;//请求超时
    public static final int HTTPREQUEST_NETWORK_ERROR = 4;// 网络不稳定
    public static final int HTTPREQUEST_FAILURE     = 2;// 请求失败
    public static final int HTTPREQUEST_CANCEL      = 103;// 请求取消

    public static final int EXCEPTION_XML_PULLPARSER = 1;
    public static final int EXCEPTION_IO = 2;
    public static final int EXCEPTION_CLIENT_PROTOCOL = 3;
    public static final int EXCEPTION_URI_SYNTAX = 4;

    public static final int EXCEPTION_CATEGORY_XML_PULLPARSER = 5;
    public static final int EXCEPTION_CATEGORY_IO = 6;
    public static final int EXCEPTION_CATEGORY_CLIENT_PROTOCOL = 7;
    public static final int EXCEPTION_CATEGORY_URI_SYNTAX = 8;

    public static final int EXCEPTION_URI_INVALID = 9;
    public static final int EXCEPTION_FILE_NOTFOUND = 10;
    public static final int EXCEPTION_RESPONSE_FAIL = 11;
    public static final int EXCEPTION_PARSER_TIMEOUT = 12;
    public static final int EXCEPTION_JSON_PARSER_ERROR= 13;
    public static final int EXCEPTION_NO_NETWROK = 14;// 未联网
    public static final int EXCEPTION_RESPONSE_CODE_ERROR = 15;// 服务器返回内容有误

    public static final int NO_EXCEPTION = 0;

    /**
     * Used in arg1/arg2: arg1 == SHOW_DIALOG picks the dialog branch. Result messages sent with
     * sendEmptyMessage or obtainMessage(what, obj) leave arg1 at 0 and so reach the result branch.
     */
    public static final int SHOW_DIALOG = 1;
    public static final int CLOSE_DIALOG = 2;

    //request count
    private int requestNum = 0;
    /**
     * Caps total attempts. Trace: attempt 1 sets requestNum to 1 and fails, 1 < 3 so it retries;
     * attempt 2 sets it to 2, retries; attempt 3 sets it to 3, 3 < 3 is false, so failure is
     * reported. That makes one send plus at most two retries.
     */
    private static final int RECONTION_NUMBER = 3;


    /**
     * One client for every instance, so the timeouts set in the static block apply to all
     * requests.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();
    static{
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
    }

    public OkHttpRequest(String url, AjaxParams params) {
        this.params = params;
        mUrl = url;

        // Bound to the main looper, so listener callbacks run on the UI thread even though OkHttp
        // callbacks arrive on its own threads.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Checked for each message on the main thread. Once cancelled, nothing reaches the
                // listener, not even onEnd.
                if (isRequestCancel()) return;

                switch (msg.arg1) {
                    case SHOW_DIALOG:// 处理显示dialog的逻辑
                        switch (msg.arg2) {
                            case SHOW_DIALOG:
                                if (completeListener != null) {
                                    completeListener.onStart();
                                }
                                break;
                            case CLOSE_DIALOG:
                                if (completeListener != null) {
                                    completeListener.onEnd();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:// 更新UI
                        // Starts at 0 (NO_EXCEPTION), so a what code not listed below is delivered
                        // as success. Example: what = HTTPREQUEST_FAILURE (2) gives onFail(2,
                        // mUrl).
                        int exceptionCategory = 0;
                        switch (msg.what) {
                            case HTTPREQUEST_COMPLETE:
                                exceptionCategory = NO_EXCEPTION;
                                break;
                            case HTTPREQUEST_TIMEOUT:
                                exceptionCategory = HTTPREQUEST_TIMEOUT;
                                break;
                            case HTTPREQUEST_NETWORK_ERROR:
                                exceptionCategory = HTTPREQUEST_NETWORK_ERROR;
                                break;
                            case HTTPREQUEST_FAILURE:
                                exceptionCategory = HTTPREQUEST_FAILURE;
                                break;
                            case HTTPREQUEST_CANCEL:
                                exceptionCategory = HTTPREQUEST_CANCEL;
                                break;
                            case EXCEPTION_PARSER_TIMEOUT:
                                exceptionCategory = EXCEPTION_PARSER_TIMEOUT;
                                break;
                        }
                        // The order is fixed: the log first, then onEnd, then exactly one of
                        // onFail or onSuccess.
                        if (completeListener != null) {
                            completeListener.onShowLog(httpLog.toString());
                            completeListener.onEnd();
                            if (exceptionCategory != NO_EXCEPTION) {
                                completeListener.onFail(exceptionCategory, mUrl);
                            } else {
                                // msg.obj is the JSONObject parsed in onResponse.
                                completeListener.onSuccess(mUrl,msg.obj);
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void setHttpRequestComplateListener(HttpRequestCompleteListener update) {
        completeListener = update;
    }

    @Override
    public void start() {
        // Its what stays 0, which equals HTTPREQUEST_COMPLETE, but arg1 = SHOW_DIALOG routes it to
        // onStart rather than onSuccess.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = SHOW_DIALOG;
        msg.arg2 = SHOW_DIALOG;
        mHandler.sendMessage(msg);
        String log = "Host : "+mUrl;
        httpLog.append(log);
        Debug.logDebug(String.format("Host : %s", mUrl));
        // The built Request is kept so refresh can resend it unchanged. Rebuilding would append
        // GET parameters to mUrl a second time.
        mRequest = obtainRequest();
        start(mRequest);
    }
    /**
     * Retry path: resends the stored Request, and the private start counts it as a new attempt.
     */
    private void refresh(){
        System.out.println("=============>>>> refresh()");
        if(mRequest != null){
            start(mRequest);
        }
    }

    /**
     * mCall is replaced on each attempt, so requestCancel and isCallCanceled always refer to the
     * latest call.
     */
    private void start(Request request){
        requestNum++;
        mCall = okHttpClient.newCall(request);
        mCall.enqueue(this);
    }

    /**
     * 判断是否取消请求
     * @return boolean
     */
    protected boolean isRequestCancel() {
        // Returns false when there is no listener or no cancel listener, so such requests are
        // never treated as cancelled.
        if(completeListener != null && completeListener.getCancelListener() != null) {
            return completeListener.getCancelListener().isCancel();
        }
        return false;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // Runs on an OkHttp thread, or is called directly from onResponse when reading the body
        // fails.
        String msg = e.getMessage();
        // A cancelled call is reported as cancelled and not retried.
        if (isCallCanceled()) {
            mHandler.sendEmptyMessage(HTTPREQUEST_CANCEL);
            return;
        }
        // A retry needs both a connection and attempts left; when offline it fails at once,
        // whatever the count.
        if (NetworkUtil.isConnected(BaseApplication.getInstance()) && requestNum < RECONTION_NUMBER) {
            refresh();
        } else {
            httpLog.append("\n err:\n").append(msg);
            Debug.logDebug(String.format(" err: %s",e.getMessage()));
            mHandler.sendEmptyMessage(HTTPREQUEST_FAILURE);
        }
    }

    @Override
    public void onResponse(Response response) {
        // Stays in place for a non-successful status. It is not JSON text, so the JSONObject
        // constructor below throws and HTTPREQUEST_FAILURE is sent.
        String result = "request error app";
        if(response.isSuccessful()){
            try{
                // Reading the body as a string consumes it; a read error mid-body falls into the
                // retry logic below.
                result   = response.body().string();
            }catch(IOException e){
                if(requestNum < RECONTION_NUMBER && !isCallCanceled()){
                    refresh();
                    return;
                }
                // requestNum is already at the limit or the call was cancelled here, so onFailure
                // reports it instead of retrying.
                onFailure(response.request(), e);
                return;
            }
        }else{
            // The body of a failed reply is closed unread, so its connection is released.
            try {
                response.body().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Debug.logDebug(String.format(" resutl: %s",result));
        httpLog.append("\n resutl:\n").append(result);
        try {
            // Only a JSON object is accepted. A JSON array or any other text throws and is
            // reported as HTTPREQUEST_FAILURE, with no retry.
            JSONObject json = new JSONObject(result);
            mHandler.sendMessage(mHandler.obtainMessage(HTTPREQUEST_COMPLETE, json));
        }catch (Exception e){
            e.printStackTrace();
            mHandler.sendEmptyMessage(HTTPREQUEST_FAILURE);
        }

    }

    /** requestCancel cancels the call and then clears mCall. */
    private boolean isCallCanceled() {
        // Read once into a local, because requestCancel may set mCall to null from another thread
        // between the null check and isCanceled(). A null call counts as cancelled.
        Call call = mCall;
        return call == null || call.isCanceled();
    }

    @Override
    public void requestCancel() {
        // Repeat calls do nothing. After this, mCall is null, so the onFailure that follows the
        // cancel reports HTTPREQUEST_CANCEL instead of retrying.
        if (mCall == null || mCall.isCanceled()) return;
        mCall.cancel();
        mCall = null;
    }

    private Request obtainRequest(){
        Request.Builder builder = new Request.Builder();
        // Every header from params is added to the request and also written to the log.
        Map<String, String> headers = params.getHeader();
        Set<String> names = headers.keySet();
        httpLog.append("\n RequestType: ").append(cRequestType);
        StringBuffer head = new StringBuffer();
        head.append("\n Header: ");
        for(String key : names){
            String value = headers.get(key);
            builder.addHeader(key,headers.get(key));
            head.append("\n ").append(key).append(" : ").append(value);
        }
        httpLog.append(head.toString());
        Debug.logDebug(head.toString());

        List<AjaxParams.FileParams> fileParams = params.getFileParams();
        List<AjaxParams.BaseParams> baseParams = params.getBaseParams();
        Debug.logDebug(String.format("RequestType : %s", cRequestType.toString()));
        switch (cRequestType){
            case POST:
                RequestBody body;
                StringBuffer buf = new StringBuffer();
                // When files are present, a multipart form is sent with each file as a part and
                // the base params as extra text parts. Otherwise the base params form a
                // URL-encoded body.
                if(fileParams != null && !fileParams.isEmpty()){
                    MultipartBuilder mb = new MultipartBuilder();
                    mb.type(MultipartBuilder.FORM);
                    for(AjaxParams.FileParams params : fileParams){
                        mb.addFormDataPart(params.get_key(),params.getFileName(),RequestBody.create(params.getMediaType(),params.getFile()));
                        buf.append("\n").append(params.get_key()).append(" : ").append(params.getFileName()).append(" type ").append(params.getMediaType().toString());
                    }
                    if(baseParams != null){
                        for(AjaxParams.BaseParams params : baseParams){
                            mb.addFormDataPart(params.get_key(),params.get_value());
                            buf.append("\n").append(params.get_key()).append(" : ").append(params.get_value());
                        }
                    }
                    body = mb.build();
                }else{
                    FormEncodingBuilder fb = new FormEncodingBuilder();
                    if(baseParams != null){
                        for(AjaxParams.BaseParams params : baseParams){
                            fb.add(params.get_key(), params.get_value());
                            buf.append("\n").append(params.get_key()).append(" : ").append(params.get_value());
                        }
                    }
                    body = fb.build();
                }
                httpLog.append(String.format("Params : %s",buf.toString()));
                Debug.logDebug(String.format("Params : %s", buf.toString()));
                builder.post(body);
                break;
            // No method is set here, so Request.Builder keeps its default GET. Parameters join
            // with "&" if the URL already has "?", e.g. "/a?x=1" plus "y=2" becomes "/a?x=1&y=2".
            case GET:
                String p = getParameters(baseParams);
                if(!TextUtils.isEmpty(p) && !TextUtils.isEmpty(mUrl)){
                    if(mUrl.contains("?")){
                        mUrl = mUrl +"&"+p;
                    }else{
                        mUrl = mUrl +"?"+p;
                    }
                }
                httpLog.append(String.format("Params : %s",p));
                Debug.logDebug(String.format("Params : %s", p));
                break;
            // The body is the JSON text from getJsonParams(); base and file params are not sent in
            // this mode.
            case JSON:
                MediaType mediaType = MediaType.parse("application/json");
                String postBody = params.getJsonParams().toJSONString();
                builder.post(RequestBody.create(mediaType, postBody));
                Debug.logDebug(postBody);
                httpLog.append(postBody);
                break;
        }

        // Set after the switch because the GET branch may have rewritten mUrl.
        builder.url(mUrl);
        return builder.build();
    }

    /**
     * 将对象包类型参数转换成请求
     * @param params
     * @return
     */
    public String getParameters(List<AjaxParams.BaseParams> params) {
        // Joins key=value pairs with "&", encoding only the values in UTF-8. Example: [a:"1 2",
        // b:"x"] gives "a=1+2&b=x". A null or empty list gives "". An encoding error stops the
        // loop and returns what was built so far.
        StringBuffer stringBuffer = new StringBuffer();
        if (params != null) {
            for (int i = 0, size =params.size(); i < size; i++) {
                try {
                    if (i == size - 1) {
                        stringBuffer.append(params.get(i).get_key())
                                .append("=")
                                .append(URLEncoder.encode(params.get(i).get_value(), "utf-8"));
                    } else {
                        stringBuffer.append(params.get(i).get_key())
                                .append("=")
                                .append(URLEncoder.encode(params.get(i).get_value(), "utf-8"))
                                .append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void setHttpRequestType(RequestTypeEnum type) {
        // Must be called before start(), since the body and URL are fixed when start() builds the
        // request.
        this.cRequestType = type;
    }


}
