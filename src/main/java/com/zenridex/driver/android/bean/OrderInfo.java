/*
 * Carries one ticket's user, route, money and payment values, all as strings, so the whole object
 * can be put into an Intent or Bundle. Nothing is computed here, and every value is stored as
 * given and stays null until set. Every field has to remain a serializable type, or writing the
 * object fails.
 */
package com.zenridex.driver.android.bean;

import java.io.Serializable;

/**
 * A ticket as the detail, cancel and result screens use it; passed between them as Serializable.
 */
public class OrderInfo implements Serializable {
    /**
     * Fixed at 1 so that serialized copies keep matching while the fields stay compatible. Without
     * it the JVM derives an id from the class shape, and any field change would break reading.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String type;
    private String status;
    /**
     * user_id, user_name, user_mobile and user_avatar describe the ticket's user, not the driver.
     */
    private String user_id;
    private String user_name;
    private String user_mobile;
    private String user_avatar;
    /**
     * take_message is free text that may be null or empty.
     */
    private String take_message;
    private String start_address;
    private String arrive_address;
    /**
     * Coordinates are strings, with lon before lat in each pair. Converting one with
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on an empty
     * string, so a map marker needs both checks.
     */
    private String loc_lon_start;
    private String loc_lat_start;
    private String loc_lon_arrive;
    private String loc_lat_arrive;
    /**
     * cost, tip and cost_total are separate text values. Nothing here checks that cost_total
     * equals cost plus tip; for example, 20.00 and 5.00 against a cost_total of 25.00 is never
     * verified.
     */
    private String cost;
    private String tip;
    private String cost_total;
    /**
     * pay_type and pay_status are codes held as text, so compare them with equals, not ==.
     */
    private String pay_type;
    private String pay_status;
    /**
     * distance and duration are unparsed and carry no unit here.
     */
    private String distance;
    private String duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getTake_message() {
        return take_message;
    }

    public void setTake_message(String take_message) {
        this.take_message = take_message;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getArrive_address() {
        return arrive_address;
    }

    public void setArrive_address(String arrive_address) {
        this.arrive_address = arrive_address;
    }

    public String getLoc_lon_start() {
        return loc_lon_start;
    }

    public void setLoc_lon_start(String loc_lon_start) {
        this.loc_lon_start = loc_lon_start;
    }

    public String getLoc_lat_start() {
        return loc_lat_start;
    }

    public void setLoc_lat_start(String loc_lat_start) {
        this.loc_lat_start = loc_lat_start;
    }

    public String getLoc_lon_arrive() {
        return loc_lon_arrive;
    }

    public void setLoc_lon_arrive(String loc_lon_arrive) {
        this.loc_lon_arrive = loc_lon_arrive;
    }

    public String getLoc_lat_arrive() {
        return loc_lat_arrive;
    }

    public void setLoc_lat_arrive(String loc_lat_arrive) {
        this.loc_lat_arrive = loc_lat_arrive;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCost_total() {
        return cost_total;
    }

    public void setCost_total(String cost_total) {
        this.cost_total = cost_total;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
