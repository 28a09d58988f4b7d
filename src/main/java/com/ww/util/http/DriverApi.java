/*
 * Wraps the driver-account endpoints: login, profile, car lists, wallet, bank accounts,
 * withdrawals and money logs. Each method fills a fastjson body and sends it as a JSON request
 * through BaseApi with the shared headers. Authentication rides on the APP-TOKEN header, which is
 * read from preferences when each request is built. Results come back only through the callback,
 * and nothing is checked or changed locally.
 */
package com.ww.util.http;

import com.alibaba.fastjson.JSONObject;
import com.ww.util.network.HttpCallback;

public class DriverApi extends BaseApi {

    /**
     * The code argument is sent under the key "verificode". Any token already stored is still sent
     * in the header.
     */
    public static void driverLogin(String mobile, String verficode, HttpCallback callback) {
        String mUrl = getUrl("/driver/login");
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("verificode", verficode);
        json(mUrl, getDataParams(json), callback);
    }

    public static void driverProfile(HttpCallback callback) {
        String mUrl = getUrl("/driver/profile");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * The avatar value is sent as given; this method does no upload or checking.
     */
    public static void driverUpdteProfile(String avatar, HttpCallback callback) {
        String mUrl = getUrl("/driver/profileSave");
        JSONObject json = new JSONObject();
        json.put("avatar", avatar);
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * Only "type" is sent; the count comes back in the callback response.
     */
    public static void driverUnFinishedTicketCount(String type, HttpCallback callback) {
        String mUrl = getUrl("/driver/unfinishedTicketCount");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json(mUrl, getDataParams(json), callback);
    }


    public static void driverCarList(HttpCallback callback) {
        String mUrl = getUrl("/driver/carList");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }


    /**
     * Unlike driverCarList, this one filters by the "type" key.
     */
    public static void driverCarListByType(String type, HttpCallback callback) {
        String mUrl = getUrl("/driver/carListByType");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json(mUrl, getDataParams(json), callback);
    }

    public static void driverWallet(String type, HttpCallback callback) {
        String mUrl = getUrl("/driver/wallet");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json(mUrl, getDataParams(json), callback);
    }

    public static void driverBankList(HttpCallback callback) {
        String mUrl = getUrl("/driver/bankAccounts");
        JSONObject json = new JSONObject();
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * Amount and bank id are passed through as strings under "amount" and "account_id", with no
     * check on range or format here.
     */
    public static void driverWithdraw(String type, String money, String bankId, HttpCallback callback) {
        String mUrl = getUrl("/driver/withdraw");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("amount", money);
        json.put("account_id", bankId);
        json(mUrl, getDataParams(json), callback);
    }


    /**
     * on_offine is sent under the key "on_offline". Paging is nested with a fixed limit of 20, so
     * page "1" sends {"current":"1","limit":"20"}.
     */
    public static void driverWalletInList(String type, String on_offine, String page,  HttpCallback callback) {
        String mUrl = getUrl("/driver/moneyLog");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("on_offline", on_offine);
        JSONObject json1 = new JSONObject();
        json1.put("current", page);
        json1.put("limit", String.valueOf(20));
        json.put("paging", json1);
        json(mUrl, getDataParams(json), callback);
    }

    /**
     * Same paging shape as driverWalletInList, but without an on_offline field.
     */
    public static void driverWalletOutList(String type, String page, HttpCallback callback) {
        String mUrl = getUrl("/driver/withdrawList");
        JSONObject json = new JSONObject();
        json.put("type", type);
        JSONObject json1 = new JSONObject();
        json1.put("current", page);
        json1.put("limit", String.valueOf(20));
        json.put("paging", json1);
        json(mUrl, getDataParams(json), callback);
    }


}
