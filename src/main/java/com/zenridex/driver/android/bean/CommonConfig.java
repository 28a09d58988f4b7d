/*
 * Holds application configuration: a service hotline string plus one CarInfo per order category
 * (taxi, express, special, charter). Each CarInfo carries key/name lists. UserOrdersAdapter picks
 * one CarInfo by ticket type and scans its ticket_status list to turn status codes into display
 * names.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class CommonConfig {

    private String service_hotline;

    public String getService_hotline() {
        return service_hotline;
    }

    public void setService_hotline(String service_hotline) {
        this.service_hotline = service_hotline;
    }

    /**
     * Any of these may be null if the source data lacks the category, and callers that chain
     * getTicket_status() onto them dereference without checking.
     */
    private CarInfo taxi;
    private CarInfo express;
    private CarInfo special;
    private CarInfo charter;

    public CarInfo getTaxi() {
        return taxi;
    }

    public void setTaxi(CarInfo taxi) {
        this.taxi = taxi;
    }

    public CarInfo getExpress() {
        return express;
    }

    public void setExpress(CarInfo express) {
        this.express = express;
    }

    public CarInfo getSpecial() {
        return special;
    }

    public void setSpecial(CarInfo special) {
        this.special = special;
    }

    public CarInfo getCharter() {
        return charter;
    }

    public void setCharter(CarInfo charter) {
        this.charter = charter;
    }

    /**
     * Groups three key/name tables for one category: order statuses, messages and cancel reasons.
     * Only ticket_status is read by the shown adapter.
     */
    public static class CarInfo {

        private List<KeyValue> ticket_status;

        private List<KeyValue> ticket_message;

        private List<KeyValue> ticket_cancel;

        public List<KeyValue> getTicket_status() {
            return ticket_status;
        }

        public void setTicket_status(List<KeyValue> ticket_status) {
            this.ticket_status = ticket_status;
        }

        public List<KeyValue> getTicket_message() {
            return ticket_message;
        }

        public void setTicket_message(List<KeyValue> ticket_message) {
            this.ticket_message = ticket_message;
        }

        public List<KeyValue> getTicket_cancel() {
            return ticket_cancel;
        }

        public void setTicket_cancel(List<KeyValue> ticket_cancel) {
            this.ticket_cancel = ticket_cancel;
        }
    }

    /**
     * Pairs a code with its display name. Lookups compare keys with String.equals, so case and
     * spacing must match exactly.
     */
    public static class KeyValue {

        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
