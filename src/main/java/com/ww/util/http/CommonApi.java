/*
 * Wraps the shared config, verification, notice, feedback and city endpoints. Each method builds a
 * fastjson body and takes a driver-host or socket-host URL from BaseApi. It sends the body as a
 * JSON request carrying the shared headers. The returned request is discarded, so results reach
 * the caller only through the callback.
 */
package com.ww.util.http;

import com.alibaba.fastjson.JSONObject;
import com.ww.util.network.HttpCallback;

public class CommonApi extends BaseApi {

    /**
     * The body is empty, but the request still carries the full header set.
     */
    public static final void commonConfig(final HttpCallback callback) {
        String mUrl = getUrl("/common/config");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    public static void commonSts(HttpCallback callback) {
        String mUrl = getSocketUrl("/common/sts");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * This uses the socket host. "type" is always "4" here, and mobile and img_captcha are sent
     * exactly as given.
     */
    public static final void commonVerficode(String phone, String img_captcha, HttpCallback callback) {
        String mUrl = getSocketUrl("/common/verificode");
        JSONObject json = new JSONObject();
        json.put("type", "4");
        json.put("mobile", phone);
        json.put("img_captcha", img_captcha);
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * Paging goes in a nested object with a fixed limit of 20. For example, type "1" and page "2"
     * send {"type":"1","paging":{"current":"2","limit":"20"}}. The body is also printed to
     * standard output.
     */
    public static final void commonNoticeList(String type, String page, HttpCallback callback) {
        String mUrl = getUrl("/driver/noticeList");
        JSONObject json = new JSONObject();
        json.put("type", type);
        JSONObject json1 = new JSONObject();
        json1.put("current", page);
        json1.put("limit", "20");
        json.put("paging", json1);
        System.out.println("data" + json.toJSONString());
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * The notice id is sent under the key "id".
     */
    public static final void commonNoticeIsRead(String noticeId, HttpCallback callback) {
        String mUrl = getUrl("/driver/noticeRead");
        JSONObject json = new JSONObject();
        json.put("id", noticeId);
        json(mUrl, getDataParams(json), callback);
    }


    public static final void commonNoticeAllRead(HttpCallback callback) {
        String mUrl = getUrl("/driver/noticeReadAll");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    public static final void commonFeedBack(String content, HttpCallback callback) {
        String mUrl = getUrl("/common/feedbackSave");
        JSONObject json = new JSONObject();
        json.put("content", content);
        json(mUrl, getDataParams(json), callback);
    }



    /**
     * The routeType argument is sent under the key "route_type", alongside type.
     */
    public static void commonCityList(String type, String routeType, HttpCallback callback) {
        String mApiUrl = getSocketUrl("/common/cityList");
        JSONObject json = new JSONObject();
        json.put("route_type", routeType);
        json.put("type", type);
        json(mApiUrl, getDataParams(json), callback);
    }

    /**
     * The phone number is sent under the key "mobile" to the socket host.
     */
    public static void commonImgCaptcha(String mPhone, HttpCallback callback) {
        String mApiUrl = getSocketUrl("/common/imgCaptcha");
        JSONObject json = new JSONObject();
        json.put("mobile", mPhone);
        json(mApiUrl, getDataParams(json), callback);
    }
}
