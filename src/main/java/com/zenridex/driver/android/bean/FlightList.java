/*
 * Holds one page of Flight entries: the ticket_list, a ticket_count and a Paging object.
 * ticket_count is stored separately from the list size, and nothing in this class ties the two
 * together.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class FlightList {

    private int ticket_count;
    private List<Flight> ticket_list;

    private Paging paging;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public int getTicket_count() {
        return ticket_count;
    }

    public void setTicket_count(int ticket_count) {
        this.ticket_count = ticket_count;
    }

    public List<Flight> getTicket_list() {
        return ticket_list;
    }

    public void setTicket_list(List<Flight> ticket_list) {
        this.ticket_list = ticket_list;
    }
}
