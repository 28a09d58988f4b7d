package com.zenridex.driver.android.bean;

/**
 * Holds wallet figures as strings: the total amount split into online and offline payments, the
 * withdrawable balance, and amounts for the current month, week and day. Nothing here checks that
 * the total equals online plus offline, and no arithmetic is done, so any caller that needs sums
 * must parse the text itself, with null possible for any field not supplied.
 */
public class DriverWallet {

    private String total_amount; // 总共
    private String total_online_amount; // 在线支付
    private String total_offline_amount; // 线下支付

    private String withdraw_remain; // 账户余额

    /**
     * The month, week and day amounts are independent fields; none is derived from another.
     */
    private String curr_month_amount; // 本月
    private String curr_week_amount; // 本周
    private String curr_day_amount; // 本天

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTotal_online_amount() {
        return total_online_amount;
    }

    public void setTotal_online_amount(String total_online_amount) {
        this.total_online_amount = total_online_amount;
    }

    public String getTotal_offline_amount() {
        return total_offline_amount;
    }

    public void setTotal_offline_amount(String total_offline_amount) {
        this.total_offline_amount = total_offline_amount;
    }

    public String getWithdraw_remain() {
        return withdraw_remain;
    }

    public void setWithdraw_remain(String withdraw_remain) {
        this.withdraw_remain = withdraw_remain;
    }

    public String getCurr_month_amount() {
        return curr_month_amount;
    }

    public void setCurr_month_amount(String curr_month_amount) {
        this.curr_month_amount = curr_month_amount;
    }

    public String getCurr_week_amount() {
        return curr_week_amount;
    }

    public void setCurr_week_amount(String curr_week_amount) {
        this.curr_week_amount = curr_week_amount;
    }

    public String getCurr_day_amount() {
        return curr_day_amount;
    }

    public void setCurr_day_amount(String curr_day_amount) {
        this.curr_day_amount = curr_day_amount;
    }
}
