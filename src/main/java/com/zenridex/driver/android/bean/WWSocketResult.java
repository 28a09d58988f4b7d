/*
 * Until initResult() runs, every getter returns null, or 0 for status.
 */
package com.zenridex.driver.android.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One line read from the socket: {method, status, code, msg, data}. initResult() parses it; a
 * line that is not a JSON object leaves every field empty.
 */
public class WWSocketResult {
    private final String result;
    private String method;
    private int status;
    private String code;
    private String msg;
    private String date;

    /**
     * Only stores the text, and parsing waits for initResult(), so call that before reading any
     * getter.
     */
    public WWSocketResult(String result) {
        this.result = result;
    }

    public void initResult() {
        try {
            JSONObject json = JSON.parseObject(result);
            if (json == null) {
                return;
            }
            method = json.getString("method");
            // getIntValue yields 0 when status is absent, so a missing status looks the same as a
            // status of 0.
            status = json.getIntValue("status");
            code = json.getString("code");
            msg = json.getString("msg");
            // data stays JSON text; each screen parses it into the bean it expects.
            date = json.getString("data");
        } catch (Exception e) {
            // If a later read throws, the fields read before it keep their values, so a result can
            // be partly filled.
            e.printStackTrace();
        }
    }

    public String getMethod() {
        return method;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }
}
