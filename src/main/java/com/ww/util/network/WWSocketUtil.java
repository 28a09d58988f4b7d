/*
 * Builds the JSON request strings that SocketClient queues and writes. Each builder makes an
 * object with a method name, a header from getHeaderJson() and a data object of its own fields,
 * then serialises it with fastjson. The header is rebuilt on every call, so its timestamp and
 * token are current when the string is made. The strings carry no framing; SocketClient adds the
 * blank-line terminator when writing them.
 */
package com.ww.util.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.bean.SendTicketInfo;
import com.ww.util.Base64;
import com.ww.util.PhoneUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWAESUtil;
import com.ww.util.WWUitls;

import java.util.List;

public class WWSocketUtil {
	
	/**
	 * socket connect
	 * @param context
	 * @return
	 */
	public static String getDriverConnetParams(Context context){
		// driver_connect carries an empty data object; SocketClient writes it directly on each new
		// connection and after a rejected or 1004 reply.
		JSONObject param = new JSONObject();;
		param.put("method", "driver_connect");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		param.put("data", data);
		return param.toJSONString();
	}
	
	
	/**
	 * 司机今日任务
	 * @param context
	 * @param type 用户type
	 * @return
	 */
	public static String getDriverTodyInfo(Context context, String type){
		
		JSONObject param = new JSONObject();;
		
		param.put("method", "driver_today_info");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		// A null type is left out of the output, since fastjson drops null values when serialising
		// by default.
		data.put("type", type);
		
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	
	/**
	 * 司机上线
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getDriverOnline(Context context, String type, String carid, String lat, String lon){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_online");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("type", type);
		// car_id is left out when empty, while lat and lon are always put.
		if(!TextUtils.isEmpty(carid)){
			data.put("car_id", carid);
		}
		data.put("lat", lat);
		data.put("lon", lon);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 定时发送GPS
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getDirverSendGps(Context context, String type, String lat, String lon , List<SendTicketInfo> list){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_send_gps");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("type", type);
		data.put("lat", lat);
		data.put("lon", lon);
		
		// tickets is always present, as an empty array when list is null or empty, so the key
		// never goes missing.
		JSONArray tickets = new JSONArray();
		
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				// Each ticket is reduced to its id, status and user id.
				JSONObject tickt = new JSONObject();
				tickt.put("ticket_id", list.get(i).getTicket_id());
				tickt.put("ticket_status", list.get(i).getTicket_status());
				tickt.put("user_id", list.get(i).getUser_id());
				tickets.add(tickt);
			}
		}
		data.put("tickets", tickets);
		
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	
	/**
	 * 司机下线
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getDriverOffline(Context context, String type){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_offline");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("type", type);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 司机抢单
	 * @param context
	 * @param type
	 * @param orderId
	 * @return
	 */
	public static String getDriverCatchOrderTicket(Context context, String type, String orderId){
		JSONObject param = new JSONObject();
		
		// The grab, cancel, start, end, pay-confirm, meet and skip requests all identify the order
		// by data.id.
		param.put("method", "driver_grab");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 司机取消订单
	 * @param context
	 * @param type
	 * @param orderId
	 * @return
	 */
	public static String getDriverCancelOrderTicket(Context context, String type, String orderId, String reason){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_cancel_ticket");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		// The reason is sent as given; a null reason is dropped by the default serialisation.
		data.put("cancel_reason", reason);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 开始订单
	 * @param context
	 * @param type
	 * @param orderId
	 * @return
	 */
	public static String getDriverStartTicket(Context context, String type, String orderId){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_start_ticket");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 上传单条记录
	 * @param context
	 * @param id
	 * @param userId
	 * @param type
	 * @return
	 */
	public static String getDriverTrack(Context context, String id, String userId,  String type, String lon, String lat){
		JSONObject param = new JSONObject();
		
		// Replies to driver_send_track and driver_send_gps leave SocketClient's loading dialog
		// open.
		param.put("method", "driver_send_track");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("user_id", userId);
		data.put("type", type);
		// This request and driver_end_ticket use the loc_lon_current and loc_lat_current keys, not
		// the lat and lon keys of the online and GPS requests.
		data.put("loc_lon_current", lon);
		data.put("loc_lat_current", lat);
		
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	
	/**
	 * 完成订单
	 * @param context
	 * @param type
	 * @param orderId
	 * @return
	 */
	public static String getDriverEndTicket(Context context, String type, String orderId, String lon, String lat){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_end_ticket");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		data.put("loc_lon_current", lon);
		data.put("loc_lat_current", lat);
		
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 乘客支付完成，司机确认
	 * @param context
	 * @param type
	 * @param orderId
	 * @return
	 */
	public static String getDriverPayConfirmTicket(Context context, String type, String orderId){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_pay_confirm");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	
	/**
	 * 心跳包
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getDriverHeartBeat(Context context,String type){
		JSONObject param = new JSONObject();
		
		// Carries only type; its reply closes any loading dialog in SocketClient, like other
		// replies outside the GPS, track and connect methods.
		param.put("method", "driver_heartbeat");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("type", type);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * 乘客上车
	 * @param context
	 * @param type
	 * @return
	 */
	public static String driverMeetPasenger(Context context,String orderId, String type){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_meet_user");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	
	/**
	 * 跳过乘客
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getDriverSkipOrder(Context context,String orderId, String type, String block){
		JSONObject param = new JSONObject();
		
		param.put("method", "driver_skip_order");
		param.put("header", getHeaderJson(context));
		
		JSONObject data = new JSONObject();
		data.put("id", orderId);
		data.put("type", type);
		// block is passed through as a string, unchanged.
		data.put("block", block);
		param.put("data", data);
		
		return param.toJSONString();
	}
	
	/**
	 * Builds the header shared by every request. app_data is embedded as a JSON string, not a
	 * nested object, because getAppData() serialises it first.
	 */
	private static JSONObject getHeaderJson(Context context){
		JSONObject header = new JSONObject();
		String appId = "12345678";
		header.put("app_id", appId);
		header.put("app_data", getAppData());
		try {
			// The auth text is the app id, a comma, the current time in whole seconds and a
			// literal 5. At 4321987 ms the part after the comma is 4321 followed by 5, giving
			// 43215.
			String str=appId+","+System.currentTimeMillis()/1000+"5";
			// The text is encrypted with WWAESUtil and then Base64-encoded. If either step throws,
			// app_auth is left out and the header is still returned.
			header.put("app_auth", Base64.encode(new WWAESUtil().encrypt(str)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stored login token; a 1003 reply makes SocketClient log the user out.
		header.put("app_token", PreferencesUtil.getToken(context));
		return header;
	}
	
	/**
	 * Reads from BaseApplication.getInstance(), so it needs the application instance to exist when
	 * any request is built.
	 */
	private static String getAppData(){
		JSONObject data = new JSONObject();
		data.put("APP_VERSION", WWUitls.getAppVersionStr(BaseApplication.getInstance()));
		data.put("DEVICE_MODEL", "2");
		data.put("DEVICE_VERSION", PhoneUtils.getPhoneModel());
		data.put("DEVICE_TOKEN", PreferencesUtil.getDriverChannelId(BaseApplication.getInstance()));
		return data.toJSONString();
	}
}
