/*
 * Wraps a list of DriverCar entries under the field name car_list, with a plain getter and setter.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class CarList {

    private List<DriverCar> car_list;

    public List<DriverCar> getCar_list() {
        return car_list;
    }

    public void setCar_list(List<DriverCar> car_list) {
        this.car_list = car_list;
    }
}
