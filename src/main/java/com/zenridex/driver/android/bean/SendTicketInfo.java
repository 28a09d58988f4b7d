/*
 * Bundles the ticket id, its status and the user id as strings, sent along with each GPS message.
 */
package com.zenridex.driver.android.bean;

/**
 * A ticket the driver is serving, reported with each GPS message.
 */
public class SendTicketInfo {
    private String ticket_id;
    /**
     * ticket_status is the server's text value, and this class neither checks nor converts it.
     */
    private String ticket_status;
    private String user_id;

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTicket_status() {
        return ticket_status;
    }

    public void setTicket_status(String ticket_status) {
        this.ticket_status = ticket_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
