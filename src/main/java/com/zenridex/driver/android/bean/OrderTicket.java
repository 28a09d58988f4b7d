/*
 * Holds one order offered to the driver as plain strings, and implements Serializable so it can
 * pass through Java serialization, for example as an Intent extra. TravelPushedDialog reads it to
 * fill its views. Distances, addresses and the note are shown as received. Tip and count appear
 * only when type parses to 2.
 */
package com.zenridex.driver.android.bean;

import java.io.Serializable;

public class OrderTicket implements Serializable {

	/**
	 * Fixed version id. Changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// type=2 count首先展示
	private String count;
	private String id;
	private String type;

	/**
	 * Kept as text rather than a number, so the dialog shows it exactly as set, with no unit
	 * conversion.
	 */
	private String user_distance;// 距离司机直线距离
	private String order_distance;// 起点和终点距离距离

	private String tip;// 小费
	private String take_message;// 备注信息
	private String start_address;// 起点
	private String arrive_address;// 终点

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_distance() {
		return user_distance;
	}

	public void setUser_distance(String user_distance) {
		this.user_distance = user_distance;
	}

	public String getOrder_distance() {
		return order_distance;
	}

	public void setOrder_distance(String order_distance) {
		this.order_distance = order_distance;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTake_message() {
		return take_message;
	}

	public void setTake_message(String take_message) {
		this.take_message = take_message;
	}

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public String getArrive_address() {
		return arrive_address;
	}

	public void setArrive_address(String arrive_address) {
		this.arrive_address = arrive_address;
	}

}
