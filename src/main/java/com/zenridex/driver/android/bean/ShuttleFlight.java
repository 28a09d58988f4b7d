/*
 * Describes one shuttle run as strings: id, start and arrive times, start and arrive stations, a
 * type name and a distance. Unlike Flight, it carries no passenger name, mobile or address.
 */
package com.zenridex.driver.android.bean;

public class ShuttleFlight {
    private String id;
    /**
     * dt_start and dt_arrive are unparsed text, so working out a trip length needs both parsed in
     * the same format.
     */
    private String dt_start;
    private String dt_arrive;
    private String station_start;
    private String station_arrive;
    private String type_name;
    /**
     * distance is text, and no unit is recorded here.
     */
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDt_start() {
        return dt_start;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    public String getDt_arrive() {
        return dt_arrive;
    }

    public void setDt_arrive(String dt_arrive) {
        this.dt_arrive = dt_arrive;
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

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
