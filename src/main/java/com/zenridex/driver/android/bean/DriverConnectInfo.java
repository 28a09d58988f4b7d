/*
 * Groups a reply's unfinished tickets into four lists, one per service type, each of NowTicket
 * entries. The outer class only stores the lists and never merges, sorts or checks them.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

/**
 * The driver_connect reply: the driver's unfinished tickets per service type.
 */
public class DriverConnectInfo {
    /**
     * Any of the four lists is null when the reply omits it, so check each one before iterating.
     */
    private List<NowTicket> taxi_list;
    private List<NowTicket> express_list;
    private List<NowTicket> special_list;
    private List<NowTicket> charter_list;

    public List<NowTicket> getTaxi_list() {
        return taxi_list;
    }

    public void setTaxi_list(List<NowTicket> taxi_list) {
        this.taxi_list = taxi_list;
    }

    public List<NowTicket> getExpress_list() {
        return express_list;
    }

    public void setExpress_list(List<NowTicket> express_list) {
        this.express_list = express_list;
    }

    public List<NowTicket> getSpecial_list() {
        return special_list;
    }

    public void setSpecial_list(List<NowTicket> special_list) {
        this.special_list = special_list;
    }

    public List<NowTicket> getCharter_list() {
        return charter_list;
    }

    public void setCharter_list(List<NowTicket> charter_list) {
        this.charter_list = charter_list;
    }

    /**
     * Serves as the entry type for all four lists. type, ticket_id and car_id are all strings and
     * stay null when the reply leaves them out.
     */
    public static class NowTicket {
        private String type;
        private String ticket_id;
        private String car_id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(String ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }
    }
}
