/*
 * Holds the status, message, error code and data of a server reply, built from an org.json object
 * by praseObj. The data field is a fastjson object, so praseObj converts it by re-parsing the
 * string form of the data value.
 */
package com.ww.util.network;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

public class ResponseBean {

    private int status;

    private String message;

    private String errcode;

    private JSONObject data;

    /**
     * Each field is read in its own try block, so one bad field does not stop the rest. A missing
     * msg gives "" and a missing code gives "-1001". A missing or non-numeric status, or a data
     * value fastjson cannot parse, sets status to 0 and replaces any message with a fixed
     * parse-error text.
     */
    public static ResponseBean praseObj(org.json.JSONObject object){
        ResponseBean bean = new ResponseBean();
        try {
            bean.setMessage(object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            bean.setMessage("");
        }
        try {
            bean.setErrcode(object.getString("code"));
        } catch (Exception e) {
            bean.setErrcode("-1001");
        }
        try {
            bean.setStatus(object.getInt("status"));
        } catch (Exception e) {
            bean.setStatus(0);
            bean.setMessage("数据解析错误!");
        }
        try {
            bean.setData(JSONObject.parseObject(object.getString("data")));
        } catch (Exception e) {
            bean.setStatus(0);
            bean.setMessage("数据解析错误!");
        }
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", errcode='" + errcode + '\'' +
                ", data=" + data +
                '}';
    }
}
