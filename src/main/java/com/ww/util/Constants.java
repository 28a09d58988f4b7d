/*
 * Holds app-wide static settings, an image display configuration for user avatars, and one
 * process-wide list of ticket records. The list is created lazily by addSendTicketInfo and
 * identifies a record by the pair of ticket id and user id: adding a known pair only updates that
 * record's status, otherwise the record is appended. removeSendTicketInfo drops the first matching
 * record, and clearSendTicketInfo empties the list but keeps it allocated.
 */
package com.ww.util;

import android.graphics.Bitmap;

import com.zenridex.driver.android.bean.SendTicketInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 * 
 * @ClassName: Constants
 * 
 * @Description:Constants
 * 
 */
public class Constants {

	
	public final static int API_RELASE=1;
	
	public final static int API_DEV=2;
	
	/**
	 * Starts as API_RELASE (1) but is not final, so any code may switch it to API_DEV (2) at
	 * runtime.
	 */
	public static int API_MODLE=API_RELASE;

	/** APPID **/
	public static final String APP_ID = "12345678";
	
	/** 是否弹出登录框 **/
	public static boolean isShowLoginDialg=false;
	
	/**
	 * Stays null until the first add, which is why the clear and remove methods check for null
	 * first.
	 */
	public static List<SendTicketInfo> sendTicketInfos = null;
	
	public static void addSendTicketInfo(SendTicketInfo info) {
		if (sendTicketInfos==null) {
			sendTicketInfos = new ArrayList<SendTicketInfo>();
		}
		for(int i=0;i<sendTicketInfos.size();i++){
			SendTicketInfo sendTicketInfo = sendTicketInfos.get(i);
			try {
				// Both ids must match; if either id is null, the resulting exception is caught and
				// logged, and the loop moves on to the next record.
				if (sendTicketInfo.getTicket_id().equals(info.getTicket_id()) && sendTicketInfo.getUser_id().equals(info.getUser_id()) ) {
					// Only the status is copied; the stored object is kept, and the passed info is
					// not added to the list.
					sendTicketInfo.setTicket_status(info.getTicket_status());
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendTicketInfos.add(info);
	}
	
	public static void clearSendTicketInfo(){
		if (sendTicketInfos!=null) {
			sendTicketInfos.clear();
		}
	}
	
	public static void removeSendTicketInfo(SendTicketInfo info) {
		if (sendTicketInfos!=null) {
			for(int i=0;i<sendTicketInfos.size();i++){
				SendTicketInfo sendTicketInfo = sendTicketInfos.get(i);
				try {
					if (sendTicketInfo.getTicket_id().equals(info.getTicket_id()) && sendTicketInfo.getUser_id().equals(info.getUser_id()) ) {
						// Removing by index and then returning at once means only the first match
						// goes, and the shifted indexes are never read.
						sendTicketInfos.remove(i);
						return ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	
	/** 用户头像 */
	public final static DisplayImageOptions USER_AVATOR_OPTION = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(0)
			.showImageOnFail(0).showImageOnLoading(0)
			.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
			.cacheOnDisc(true).cacheInMemory(true)
		    .imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
			.considerExifParams(true).build();
	
}
