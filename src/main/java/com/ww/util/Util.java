/*
 * Builds the Chinese sentences read aloud for new ride tickets and for trip status changes, taking
 * the bean fields as text.
 */
package com.ww.util;

import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.OrderTicket;

/**
 * Texts the app speaks to the driver.
 */
public class Util {

	/** A new ride request: distance to the passenger and the trip; taxi requests add the tip. */
	public static String getSpeekString(OrderTicket ticket) {
		StringBuilder text = new StringBuilder("新订单，距您").append(ticket.getUser_distance())
				.append("，从").append(ticket.getStart_address()).append("到").append(ticket.getArrive_address());
		// The tip is added only for type "2" with a tip that parses above 0; an empty or
		// unparseable tip counts as 0.
		if ("2".equals(ticket.getType()) && WWUitls.string2Double(ticket.getTip()) > 0) {
			text.append("，小费").append(ticket.getTip()).append("元");
		}
		return text.toString();
	}

	/** Status 2 announces the start and the destination, status 3 the end and the fare. */
	public static String getStatusSpeekString(OrderInfo order) {
		if ("2".equals(order.getStatus())) {
			return "行程开始，目的地" + order.getArrive_address();
		}
		// Any status other than "2" gets the end-of-trip text.
		return "行程结束，费用" + order.getCost() + "元";
	}
}
