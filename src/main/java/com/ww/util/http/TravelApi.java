/*
 * Wraps the trip endpoints: car info, trip lists and details, unfinished trips, and shuttle
 * tickets with their status updates. Several methods take a caller-supplied path instead of a
 * fixed one. Bodies are sent as JSON requests with the shared headers, and results arrive only
 * through the callback.
 */
package com.ww.util.http;

import com.alibaba.fastjson.JSONObject;
import com.ww.util.network.HttpCallback;

public class TravelApi extends BaseApi {
    /**
     * The url is a path appended to the driver host, so it must begin with a slash.
     */
    public static void getCarInfo(String url, HttpCallback callback) {
        String mUrl = getUrl(url);
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * The int named type becomes paging.current, so 3 sends
     * {"paging":{"current":"3","limit":"20"}}.
     */
    public static void getTravelList(String url, int type, HttpCallback callback) {
        String mUrl = getUrl(url);
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        json1.put("current", String.valueOf(type));
        json1.put("limit", String.valueOf(20));
        json.put("paging", json1);
        json(mUrl, getDataParams(json), callback);
    }


    public static void getUnfinishedTravelList(String type, HttpCallback callback) {
        String mUrl = getUrl("/driver/unfinishedTickets");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * The caller chooses the endpoint path, and the id is sent under "id".
     */
    public static void getTravelDetail(String url, String id, HttpCallback callback) {
        String mUrl = getUrl(url);
        JSONObject json = new JSONObject();
        json.put("id", id);
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * The type argument is sent as "status", with paging nested and a limit of 20.
     */
    public static void getShuttleTickets(String type, String currentIndex, HttpCallback callback) {
        String mUrl = getUrl("/shuttle/ticketList");
        JSONObject json = new JSONObject();
        json.put("status", type);
        JSONObject json1 = new JSONObject();
        json1.put("current", currentIndex);
        json1.put("limit", String.valueOf(20));
        json.put("paging", json1);
        json(mUrl, getDataParams(json), callback);
    }



    /**
     * Sends the ticket id and the new value of type as "status".
     */
    public static void changeShuttleStatus(String id, String type, HttpCallback callback) {
        String mUrl = getUrl("/shuttle/ticketUpdateStatus");
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("status", type);
        json(mUrl, getDataParams(json), callback);
    }


}
