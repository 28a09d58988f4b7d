/*
 * Builds request URLs and the shared header set used by every API call, then starts OkHttpRequest
 * calls. Subclasses get a path from getUrl or getSocketUrl, wrap a JSON body with getDataParams,
 * and pass both to json, get or post. Those helpers attach the callback, start the request and
 * return it. Headers are rebuilt on every call, so the token and device data are always read
 * fresh.
 */
package com.ww.util.http;

import com.alibaba.fastjson.JSONObject;
import com.zenridex.driver.android.BaseApplication;
import com.ww.util.Base64;
import com.ww.util.Constants;
import com.ww.util.PhoneUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWAESUtil;
import com.ww.util.WWUitls;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.IHttpRequest;
import com.ww.util.network.okhttp.AjaxParams;
import com.ww.util.network.okhttp.OkHttpRequest;

public class BaseApi {

    /**
     * The host is chosen once, at class load, by comparing Constants.API_MODLE with
     * Constants.API_RELASE.
     */
    public static final String BASE_URL_DRIVER = Constants.API_MODLE == Constants.API_RELASE ? "https://driver-api.ridehail.example" : "https://driver.dev.ridehail.example";

    public static final String BASE_URL_SOCKET = Constants.API_MODLE == Constants.API_RELASE ? "https://socket-api.ridehail.example" : "https://socket-api.dev.ridehail.example";

    public static final String BASE_URL_SOURCE = Constants.API_MODLE == Constants.API_RELASE ? "http://user-api.ridehail.example/webview" : "http://user-api.ridehail.example/webview";

    public static final String getUrl(String action) {

        // This is plain concatenation, so the action must begin with a slash: "/common/config"
        // becomes the driver host followed by "/common/config".
        return String.format("%1$s%2$s", BASE_URL_DRIVER, action);
    }

    public static final String getSocketUrl(String action) {

        return String.format("%1$s%2$s", BASE_URL_SOCKET, action);
    }

    public static final String getShareAppUrl(){
        return getUrl("/web_view/share_app");
    }



    /**
     * Headers are added first and the JSON body after, on the same AjaxParams.
     */
    protected static final AjaxParams getDataParams(JSONObject params) {
        AjaxParams ajaxParams = getParams();
        ajaxParams.addJson(params);
        return ajaxParams;
    }

    protected static final AjaxParams getParams() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.addHeader("app-data", getAppData()).addHeader("content-type", "application/json");
        ajaxParams.addHeader("APP-ID", "12345678");
        ajaxParams.addHeader("APP-DATA", getAppData());
        try {
            WWAESUtil mWWAESUtil = new WWAESUtil();
            // The plaintext is the APP-ID value, a comma, then the Unix time in seconds with a
            // literal "5" appended as text, so 1000 seconds gives "…,10005". It is encrypted and
            // Base64-encoded. If this fails, the header is left out and the request still goes
            // ahead.
            ajaxParams.addHeader("APP-AUTH", Base64.encode(mWWAESUtil.encrypt("12345678," + System.currentTimeMillis() / 1000 + "5")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The token is read from preferences on every call, so a new login applies to the next
        // request.
        ajaxParams.addHeader("APP-TOKEN", PreferencesUtil.getToken(BaseApplication.getInstance()));
        return ajaxParams;
    }

    /**
     * No request type is set here, so OkHttpRequest's default applies. The listener is set before
     * start so the callback is in place when the request runs.
     */
    protected static final IHttpRequest post(String url, AjaxParams params, HttpCallback callback) {

        IHttpRequest request = new OkHttpRequest(url, params);

        request.setHttpRequestComplateListener(callback);

        request.start();
        return request;
    }

    protected static final IHttpRequest get(String url, AjaxParams params, HttpCallback callback) {

        IHttpRequest request = new OkHttpRequest(url, params);
        request.setHttpRequestType(IHttpRequest.RequestTypeEnum.GET);
        request.setHttpRequestComplateListener(callback);

        request.start();
        return request;
    }

    protected static final IHttpRequest json(String url, AjaxParams params, HttpCallback callback) {

        IHttpRequest request = new OkHttpRequest(url, params);
        request.setHttpRequestType(IHttpRequest.RequestTypeEnum.JSON);
        request.setHttpRequestComplateListener(callback);

        request.start();
        return request;
    }

    /**
     * The header payload is rebuilt on each getParams call, from the app version, phone model and
     * stored channel id.
     */
    private static String getAppData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("APP-VERSION", WWUitls.getAppVersionStr(BaseApplication.getInstance()));
        jsonObject.put("DEVICE-MODEL", "2");
        jsonObject.put("DEVICE-VERSION", PhoneUtils.getPhoneModel());
        jsonObject.put("DEVICE-TOKEN", PreferencesUtil.getDriverChannelId(BaseApplication.getInstance()));
        jsonObject.put("OS-TYPE", "2");
        return jsonObject.toJSONString();
    }
}
