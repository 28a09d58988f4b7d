/*
 * Carries one ticket's detail reply as strings: the user's id, avatar, name and mobile, a message,
 * status, start and arrive names and coordinates, price, tip, payment type and status, distance
 * and duration. Unlike OrderInfo it is not Serializable and has no cost_total, so a total has to
 * be derived from price and tip, and passing the data between screens as Serializable means
 * copying it into another object first.
 */
package com.zenridex.driver.android.bean;

public class TicketInfoDetail {
    private String id;
    private String user_id;
    private String user_avatar;
    private String user_name;
    private String user_mobile;
    /**
     * message is free text and may be null.
     */
    private String message;
    private String status;
    /**
     * name_start and name_arrive are place names, kept apart from the four coordinate strings
     * below; nothing ties a name to its coordinates.
     */
    private String name_start;
    private String name_arrive;
    /**
     * order_price and order_tip are text. A total must be summed after parsing; for example, 18.50
     * plus 2.00 gives 20.50, and a null in either field has to be handled first.
     */
    private String order_price;
    private String order_tip;
    /**
     * Each coordinate is a separate String. Double.parseDouble throws NullPointerException on null
     * and NumberFormatException on an empty string, so a map marker needs both checks.
     */
    private String loc_lon_start;
    private String loc_lat_start;
    private String loc_lon_arrive;
    private String loc_lat_arrive;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName_start() {
        return name_start;
    }

    public void setName_start(String name_start) {
        this.name_start = name_start;
    }

    public String getName_arrive() {
        return name_arrive;
    }

    public void setName_arrive(String name_arrive) {
        this.name_arrive = name_arrive;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getOrder_tip() {
        return order_tip;
    }

    public void setOrder_tip(String order_tip) {
        this.order_tip = order_tip;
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
