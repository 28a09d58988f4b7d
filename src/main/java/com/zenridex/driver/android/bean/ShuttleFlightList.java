/*
 * Pairs a flight count with a list of ShuttleFlight entries. The count is stored on its own and is
 * never compared with the list size here.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class ShuttleFlightList {
	private int flight_count;
	private List<ShuttleFlight> flight_list;

	public int getFlight_count() {
		return flight_count;
	}

	public void setFlight_count(int flight_count) {
		this.flight_count = flight_count;
	}

	public List<ShuttleFlight> getFlight_list() {
		return flight_list;
	}

	public void setFlight_list(List<ShuttleFlight> flight_list) {
		this.flight_list = flight_list;
	}

}
