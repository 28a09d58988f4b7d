/*
 * Holds one car's id, service type and plate as strings behind plain getters and setters; every
 * field is null until it is set.
 */
package com.zenridex.driver.android.bean;

/**
 * One of the driver's cars in the mode list, with the service type it serves.
 */
public class CarSetting {
    private String id;
    private String type;
    private String plate;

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

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
