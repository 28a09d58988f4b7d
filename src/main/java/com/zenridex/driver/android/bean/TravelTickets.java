/*
 * Holds one page of TicketInfo records with a Paging value and a ticket count. The three fields
 * are set independently, so the count is not derived from the list size.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class TravelTickets {
	private Paging paging;
	private int ticket_count;
	private List<TicketInfo> ticket_list;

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

	public List<TicketInfo> getTicket_list() {
		return ticket_list;
	}

	public void setTicket_list(List<TicketInfo> ticket_list) {
		this.ticket_list = ticket_list;
	}
}
