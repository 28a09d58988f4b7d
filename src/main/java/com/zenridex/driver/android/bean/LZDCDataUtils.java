/*
 * Moves order data between beans. ticketInfoToOrderInfo builds a new OrderInfo from a
 * TicketInfoDetail, and orderInfoUpdate merges a newer OrderInfo into an existing one in place.
 * The copy maps fields one to one, with some renamed: message becomes take_message, name_start
 * becomes start_address, name_arrive becomes arrive_address, order_price becomes cost, and
 * order_tip becomes tip. The merge overwrites a field only when the new value is non-empty, so
 * partial updates keep earlier values.
 */
package com.zenridex.driver.android.bean;

import android.text.TextUtils;

public class LZDCDataUtils {

    /**
     * Returns null for a null input, so callers must check the result. Type and cost_total are not
     * copied and stay at whatever a new OrderInfo starts with.
     */
    public static OrderInfo ticketInfoToOrderInfo(TicketInfoDetail ticketInfo) {

        OrderInfo orderInfo = null;

        if (ticketInfo != null) {

            orderInfo = new OrderInfo();

            orderInfo.setId(ticketInfo.getId());
            orderInfo.setUser_id(ticketInfo.getUser_id());
            orderInfo.setUser_avatar(ticketInfo.getUser_avatar());
            orderInfo.setUser_name(ticketInfo.getUser_name());
            orderInfo.setUser_mobile(ticketInfo.getUser_mobile());
            orderInfo.setTake_message(ticketInfo.getMessage());
            orderInfo.setStatus(ticketInfo.getStatus());
            orderInfo.setStart_address(ticketInfo.getName_start());
            orderInfo.setArrive_address(ticketInfo.getName_arrive());
            orderInfo.setCost(ticketInfo.getOrder_price());
            orderInfo.setTip(ticketInfo.getOrder_tip());
            orderInfo.setLoc_lon_start(ticketInfo.getLoc_lon_start());
            orderInfo.setLoc_lon_arrive(ticketInfo.getLoc_lon_arrive());
            orderInfo.setLoc_lat_start(ticketInfo.getLoc_lat_start());
            orderInfo.setLoc_lat_arrive(ticketInfo.getLoc_lat_arrive());
            orderInfo.setPay_type(ticketInfo.getPay_type());
            orderInfo.setPay_status(ticketInfo.getPay_status());
            orderInfo.setDistance(ticketInfo.getDistance());
            orderInfo.setDuration(ticketInfo.getDuration());
        }

        return orderInfo;
    }

    /**
     * Mutates orderInfo in place and returns nothing, and it silently does nothing if either
     * argument is null. For example, an existing status "2" and tip "5" merged with a new status
     * "3" and tip "" gives status "3" and tip "5". An empty value can therefore never clear a
     * field, and user_id is never merged.
     */
    public static void orderInfoUpdate(OrderInfo orderInfo, OrderInfo newOrderInfo){

        if (orderInfo != null && newOrderInfo != null){

            // TextUtils.isEmpty is true for both null and zero-length text, so either one means
            // "keep the old value".
            if (!TextUtils.isEmpty(newOrderInfo.getId()))
                orderInfo.setId(newOrderInfo.getId());

            if (!TextUtils.isEmpty(newOrderInfo.getType())) // 类型
                orderInfo.setType(newOrderInfo.getType());

            if (!TextUtils.isEmpty(newOrderInfo.getUser_name())) // 姓名
                orderInfo.setUser_name(newOrderInfo.getUser_name());

            if (!TextUtils.isEmpty(newOrderInfo.getUser_mobile())) // 电话
                orderInfo.setUser_mobile(newOrderInfo.getUser_mobile());

            if (!TextUtils.isEmpty(newOrderInfo.getUser_avatar())) // 头像
                orderInfo.setUser_avatar(newOrderInfo.getUser_avatar());

            if (!TextUtils.isEmpty(newOrderInfo.getTake_message())) // 留言
                orderInfo.setTake_message(newOrderInfo.getTake_message());

            if (!TextUtils.isEmpty(newOrderInfo.getStart_address())) // 上车地点
                orderInfo.setStart_address(newOrderInfo.getStart_address());

            if (!TextUtils.isEmpty(newOrderInfo.getArrive_address())) // 下车地点
                orderInfo.setArrive_address(newOrderInfo.getArrive_address());

            if (!TextUtils.isEmpty(newOrderInfo.getTip())) // 小费
                orderInfo.setTip(newOrderInfo.getTip());

            if (!TextUtils.isEmpty(newOrderInfo.getCost())) // 价格
                orderInfo.setCost(newOrderInfo.getCost());

            if (!TextUtils.isEmpty(newOrderInfo.getStatus())) // 状态
                orderInfo.setStatus(newOrderInfo.getStatus());

            if (!TextUtils.isEmpty(newOrderInfo.getCost_total())) // getCost_total
                orderInfo.setCost_total(newOrderInfo.getCost_total());

            if (!TextUtils.isEmpty(newOrderInfo.getPay_status())) // pay_status
                orderInfo.setPay_status(newOrderInfo.getPay_status());

            if (!TextUtils.isEmpty(newOrderInfo.getPay_type())) // pay_type
                orderInfo.setPay_type(newOrderInfo.getPay_type());

            if (!TextUtils.isEmpty(newOrderInfo.getDistance())) // distance
                orderInfo.setDistance(newOrderInfo.getDistance());

            if (!TextUtils.isEmpty(newOrderInfo.getDuration())) // duration
                orderInfo.setDuration(newOrderInfo.getDuration());

            // Coordinates are compared as text, so a value such as "0" counts as present and
            // overwrites the stored one.
            if (!TextUtils.isEmpty(newOrderInfo.getLoc_lon_start())) // Loc_lon_start
                orderInfo.setLoc_lon_start(newOrderInfo.getLoc_lon_start());

            if (!TextUtils.isEmpty(newOrderInfo.getLoc_lon_arrive())) // Loc_lon_arrive
                orderInfo.setLoc_lon_arrive(newOrderInfo.getLoc_lon_arrive());

            if (!TextUtils.isEmpty(newOrderInfo.getLoc_lat_start())) // Loc_lat_start
                orderInfo.setLoc_lat_start(newOrderInfo.getLoc_lat_start());

            if (!TextUtils.isEmpty(newOrderInfo.getLoc_lat_arrive())) // Loc_lat_arrive
                orderInfo.setLoc_lat_arrive(newOrderInfo.getLoc_lat_arrive());
        }
    }
}
