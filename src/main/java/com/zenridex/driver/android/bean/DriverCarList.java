/*
 * Holds the driver's car settings list, a separate car_count, and five int flags, one for each
 * service kind: taxi, express, special, charter and shuttle. car_count is stored on its own and is
 * never derived from car_list, so nothing here keeps the two equal.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class DriverCarList {

    private int car_count;
    private List<CarSetting> car_list;

    /**
     * The flags are plain ints with no range enforced here; whatever value the source supplies is
     * kept as is.
     */
    private int is_taxi;
    private int is_express;
    private int is_special;
    private int is_charter;
    private int is_shuttle;

    public int getCar_count() {
        return car_count;
    }

    public void setCar_count(int car_count) {
        this.car_count = car_count;
    }

    public List<CarSetting> getCar_list() {
        return car_list;
    }

    public void setCar_list(List<CarSetting> car_list) {
        this.car_list = car_list;
    }

    public int getIs_taxi() {
        return is_taxi;
    }

    public void setIs_taxi(int is_taxi) {
        this.is_taxi = is_taxi;
    }

    public int getIs_express() {
        return is_express;
    }

    public void setIs_express(int is_express) {
        this.is_express = is_express;
    }

    public int getIs_special() {
        return is_special;
    }

    public void setIs_special(int is_special) {
        this.is_special = is_special;
    }

    public int getIs_charter() {
        return is_charter;
    }

    public void setIs_charter(int is_charter) {
        this.is_charter = is_charter;
    }

    public int getIs_shuttle() {
        return is_shuttle;
    }

    public void setIs_shuttle(int is_shuttle) {
        this.is_shuttle = is_shuttle;
    }
}
