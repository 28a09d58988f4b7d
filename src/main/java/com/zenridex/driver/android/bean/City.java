/*
 * Models one node of the shuttle city tree with an id, a name, child nodes of the same class in
 * city_list and plain address strings in shuttle_addresses. Because one class serves every level,
 * each list is null until set, so a reader walking the tree checks both before use.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

/**
 * A region of the shuttle city tree: a root holds its cities, a city its preset addresses.
 */
public class City {
    private String id;
    private String name;
    private List<City> city_list;
    private List<String> shuttle_addresses;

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

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }

    public List<String> getShuttle_addresses() {
        return shuttle_addresses;
    }

    public void setShuttle_addresses(List<String> shuttle_addresses) {
        this.shuttle_addresses = shuttle_addresses;
    }
}
