/*
 * Wraps a reply's city_list, a list of City entries that stays null until set.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class CityList {
    private List<City> city_list;

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }
}
