/*
 * Describes one of the driver's cars as plain strings: id, plate, brand, model, seat, company and
 * license. Each stays null until a setter or a JSON parser fills it.
 */
package com.zenridex.driver.android.bean;

public class DriverCar {
    private String id;
    private String plate;
    private String brand;
    private String model;
    /**
     * Even the seat count is text, so a caller that needs a number must parse it and handle null
     * or non-numeric values.
     */
    private String seat;
    private String company;
    private String license;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
