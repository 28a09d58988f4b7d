/*
 * Pairs a ticket count with a list of ShuttleSeater entries. The int count reads 0 and the list
 * reads null until each is set.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class ShuttleSeaterList {
	private int ticket_count;
	private List<ShuttleSeater> ticket_list;

	public int getTicket_count() {
		return ticket_count;
	}

	public void setTicket_count(int ticket_count) {
		this.ticket_count = ticket_count;
	}

	public List<ShuttleSeater> getTicket_list() {
		return ticket_list;
	}

	public void setTicket_list(List<ShuttleSeater> ticket_list) {
		this.ticket_list = ticket_list;
	}

}
