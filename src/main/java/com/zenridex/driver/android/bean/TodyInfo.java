/*
 * Holds today's figures as strings: date, weekday, online duration, order count and income.
 */
package com.zenridex.driver.android.bean;

/**
 * Today's figures of the driver: online time in seconds, orders and income.
 */
public class TodyInfo {
    private String today_date;
    private String today_week;
    /**
     * Seconds held as text. For display, parse and split the value; for example, 3725 gives 1 h 2
     * min 5 s.
     */
    private String online_duration;
    private String order_total;
    /**
     * income is text, and no currency or rounding is applied here.
     */
    private String income;

    public String getToday_date() {
        return today_date;
    }

    public void setToday_date(String today_date) {
        this.today_date = today_date;
    }

    public String getToday_week() {
        return today_week;
    }

    public void setToday_week(String today_week) {
        this.today_week = today_week;
    }

    public String getOnline_duration() {
        return online_duration;
    }

    public void setOnline_duration(String online_duration) {
        this.online_duration = online_duration;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
