/*
 * Every field is kept as a string: the passenger's name and mobile, the status, shuttle_type, two
 * date-time values, city, address, start and arrive stations and the car plate. Nothing is parsed
 * or checked here, so any code that branches on these values compares text and must handle null.
 */
package com.zenridex.driver.android.bean;

/**
 * A shuttle ticket: one passenger's pick-up (shuttle_type 1) or drop-off (2).
 */
public class Flight {
    private String id;
    private String name;
    private String mobile;
    /**
     * status holds the reply's text as it came and is not mapped to any fixed set here.
     */
    private String status;
    /**
     * Because this is a String, a check must use "1".equals(shuttle_type) rather than ==, since ==
     * compares references.
     */
    private String shuttle_type;
    /**
     * dt_shuttle and dt_arrive are unparsed text, so ordering or time arithmetic on them needs
     * parsing first.
     */
    private String dt_shuttle;
    private String dt_arrive;
    /**
     * city_name is display text only, and no city code is kept next to it.
     */
    private String city_name;
    private String address;
    private String station_start;
    private String station_arrive;
    private String car_plate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShuttle_type() {
        return shuttle_type;
    }

    public void setShuttle_type(String shuttle_type) {
        this.shuttle_type = shuttle_type;
    }

    public String getDt_shuttle() {
        return dt_shuttle;
    }

    public void setDt_shuttle(String dt_shuttle) {
        this.dt_shuttle = dt_shuttle;
    }

    public String getDt_arrive() {
        return dt_arrive;
    }

    public void setDt_arrive(String dt_arrive) {
        this.dt_arrive = dt_arrive;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStation_start() {
        return station_start;
    }

    public void setStation_start(String station_start) {
        this.station_start = station_start;
    }

    public String getStation_arrive() {
        return station_arrive;
    }

    public void setStation_arrive(String station_arrive) {
        this.station_arrive = station_arrive;
    }

    public String getCar_plate() {
        return car_plate;
    }

    public void setCar_plate(String car_plate) {
        this.car_plate = car_plate;
    }
}
