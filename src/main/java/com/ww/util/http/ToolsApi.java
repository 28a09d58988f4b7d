/*
 * Wraps the shuttle tool endpoints: flight and category lists, category create and delete, and
 * reading and saving a category's passenger tickets. Every call sends a fastjson body as a JSON
 * request through BaseApi with the shared headers. Results arrive only through the callback. The
 * save call turns ShuttleSeater objects into the passenger array the endpoint takes.
 */
package com.ww.util.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenridex.driver.android.bean.ShuttleSeater;
import com.ww.util.network.HttpCallback;

import java.util.List;

public class ToolsApi extends BaseApi {


    public static void toolFlightList(HttpCallback callback) {
        String mUrl = getUrl("/tool/shuttleFlightList");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    public static void toolShuttleCategoryList(HttpCallback callback) {
        String mUrl = getUrl("/tool/shuttleCategoryList");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * The category id travels under the generic key "id".
     */
    public static void toolDeleteShuttleCategory(String categoryId, HttpCallback callback) {
        String mUrl = getUrl("/tool/shuttleCategoryDelete");
        JSONObject json = new JSONObject();
        json.put("id", categoryId);
        json(mUrl, getDataParams(json), callback);
    }


    /**
     * Flight id and arrival date are sent as given under "id_flight" and "dt_arrive".
     */
    public static void toolSaveShuttleCategory(String flightId, String arriveDate, HttpCallback callback) {
        String mUrl = getUrl("/tool/shuttleCategorySave");
        JSONObject json = new JSONObject();
        json.put("id_flight", flightId);
        json.put("dt_arrive", arriveDate);
        json(mUrl, getDataParams(json), callback);
    }



    /**
     * Like the delete call, this sends the category id under "id".
     */
    public static void toolShuttleTicketList(String categoryId, HttpCallback callback) {
        String mUrl = getUrl("/tool/shuttleTicketList");
        JSONObject json = new JSONObject();
        json.put("id", categoryId);
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * Builds passenger_list in list order, one object per seater. A null or empty list still sends
     * an empty array.
     */
    public static void toolShuttleTicketSave(String categoryId, List<ShuttleSeater> shuttleSeaters, HttpCallback callback) {
        String mUrl = getUrl("/tool/shuttleTicketSave");
        JSONObject json = new JSONObject();
        json.put("id_category", categoryId);

        JSONArray ticketsArray = new JSONArray();
        if (shuttleSeaters != null && shuttleSeaters.size() > 0) {
            for (int i = 0; i < shuttleSeaters.size(); i++) {
                JSONObject object = new JSONObject();
                ShuttleSeater shuttleSeater = shuttleSeaters.get(i);
                // TextUtils.isEmpty treats null and "" alike. Either way the id becomes "0", so a
                // seater with no id and name "A" yields {"id":"0","name":"A"}.
                if (TextUtils.isEmpty(shuttleSeater.getId())) {
                    object.put("id", "0");
                } else {
                    object.put("id", shuttleSeater.getId());
                }
                // Optional fields are left out entirely when empty, never sent as blank strings.
                if (!TextUtils.isEmpty(shuttleSeater.getName())) {
                    object.put("name", shuttleSeater.getName());
                }
                if (!TextUtils.isEmpty(shuttleSeater.getMobile())) {
                    object.put("mobile", shuttleSeater.getMobile());
                }
                if (!TextUtils.isEmpty(shuttleSeater.getSex())) {
                    object.put("sex", shuttleSeater.getSex());
                }
                if (!TextUtils.isEmpty(shuttleSeater.getCity())) {
                    object.put("city", shuttleSeater.getCity());
                }
                if (!TextUtils.isEmpty(shuttleSeater.getAddress())) {
                    object.put("address", shuttleSeater.getAddress());
                }
                if (!TextUtils.isEmpty(shuttleSeater.getIs_delete())) {
                    object.put("is_delete", shuttleSeater.getIs_delete());
                }
                ticketsArray.add(object);
            }
        }
        json.put("passenger_list", ticketsArray);
        json(mUrl, getDataParams(json), callback);
    }
}
