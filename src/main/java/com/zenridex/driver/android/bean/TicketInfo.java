/*
 * Holds one ticket record as plain strings: ids, status, start and arrival times and place names,
 * the passenger's name and mobile, price, tip, count, payment fields, coordinates and car plate.
 * No value is parsed or checked here, so numbers, times and coordinates keep whatever text they
 * were set with. Any field left unset reads back as null. TravelTickets carries a list of these
 * records together with paging.
 */
package com.zenridex.driver.android.bean;

public class TicketInfo {
	private String id;
	private String type;
	/**
	 * status and status_name are two independent strings, so setting one does not update the
	 * other.
	 */
	private String status;
	private String status_name;
	private String dt_start;
	private String dt_arrive;
	private String name_start;
	private String name_arrive;
	private String user_name;
	private String user_mobile;
	/**
	 * Price and order_tip are separate strings. Nothing here adds them, so any total has to be
	 * computed by the caller.
	 */
	private String order_price;
	/**
	 * Coordinates are split into longitude and latitude for each end, all as strings. A caller
	 * must parse each one before using it as a number. To form the start point, loc_lon_start
	 * pairs with loc_lat_start, not with the arrive fields.
	 */
	private String loc_lon_start;
	private String loc_lon_arrive;
	private String loc_lat_start;
	private String loc_lat_arrive;

	private String message;

	private String dt_create;// 操作时间 当前操作 接单
	/**
	 * pay_type and pay_status are raw strings, and no allowed values are checked here.
	 */
	private String pay_type;
	private String pay_status;
	private String user_id;

	private String order_tip;
	private String count;

	/**
	 * Held apart from dt_start, so the two can differ. Setting one leaves the other unchanged.
	 */
	private String order_dt_start;// 班车的开始时间

	private String car_plate;

	public String getCar_plate() {
		return car_plate;
	}

	public void setCar_plate(String car_plate) {
		this.car_plate = car_plate;
	}

	public String getOrder_dt_start() {
		return order_dt_start;
	}

	public void setOrder_dt_start(String order_dt_start) {
		this.order_dt_start = order_dt_start;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getDt_start() {
		return dt_start;
	}

	public void setDt_start(String dt_start) {
		this.dt_start = dt_start;
	}

	public String getDt_arrive() {
		return dt_arrive;
	}

	public void setDt_arrive(String dt_arrive) {
		this.dt_arrive = dt_arrive;
	}

	public String getName_start() {
		return name_start;
	}

	public void setName_start(String name_start) {
		this.name_start = name_start;
	}

	public String getName_arrive() {
		return name_arrive;
	}

	public void setName_arrive(String name_arrive) {
		this.name_arrive = name_arrive;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getLoc_lon_start() {
		return loc_lon_start;
	}

	public void setLoc_lon_start(String loc_lon_start) {
		this.loc_lon_start = loc_lon_start;
	}

	public String getLoc_lon_arrive() {
		return loc_lon_arrive;
	}

	public void setLoc_lon_arrive(String loc_lon_arrive) {
		this.loc_lon_arrive = loc_lon_arrive;
	}

	public String getLoc_lat_start() {
		return loc_lat_start;
	}

	public void setLoc_lat_start(String loc_lat_start) {
		this.loc_lat_start = loc_lat_start;
	}

	public String getLoc_lat_arrive() {
		return loc_lat_arrive;
	}

	public void setLoc_lat_arrive(String loc_lat_arrive) {
		this.loc_lat_arrive = loc_lat_arrive;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrder_tip() {
		return order_tip;
	}

	public void setOrder_tip(String order_tip) {
		this.order_tip = order_tip;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDt_create() {
		return dt_create;
	}

	public void setDt_create(String dt_create) {
		this.dt_create = dt_create;
	}

}
