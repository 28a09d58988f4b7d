/*
 * Keeps one saved passenger as strings: id, name, mobile, sex, province and city each as a code
 * plus a display name, an address and an is_delete flag. It is Serializable, so a whole entry can
 * go into an Intent or Bundle.
 */
package com.zenridex.driver.android.bean;

import java.io.Serializable;

public class ShuttleSeater implements Serializable {
    /**
     * Kept at 1, so changing the fields without changing this can break reading copies written
     * before.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String mobile;
    private String sex;
    /**
     * province and city hold codes, while the _name fields hold display text, and nothing keeps
     * each pair consistent.
     */
    private String province;
    private String province_name;
    private String city;
    private String city_name;
    private String address;
    /**
     * is_delete is a text flag. This class does not filter out deleted entries, so callers must
     * check it.
     */
    private String is_delete;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }
}
