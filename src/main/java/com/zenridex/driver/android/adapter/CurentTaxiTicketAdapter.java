/*
 * Binds a list of taxi tickets into rows. Each row shows the creation time, a status label, the
 * seat count, the start and end names, the price and a tip line, and row taps are reported to the
 * inherited listener. The constructor reads the ticket status table from the application's config
 * once, and getView uses it to replace a ticket's own status name whenever a key matches. Row
 * views are recycled through a ViewHolder kept as the view's tag, so every field is rewritten on
 * each bind.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.CommonConfig;
import com.zenridex.driver.android.bean.TicketInfo;
import com.ww.util.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CurentTaxiTicketAdapter extends LZDCBaseAdapter {

	private Context context;
	private List<TicketInfo> orderInfos;
	/**
	 * Key/name pairs for ticket status, taken from the taxi config. This stays null when the
	 * config was not loaded at construction, and then getView keeps each ticket's own status_name.
	 */
	private List<CommonConfig.KeyValue> statuList;
	
	public CurentTaxiTicketAdapter(Context cxt, List<TicketInfo> list) {
		context = cxt;
		orderInfos = list;
		CommonConfig config = BaseApplication.getInstance().getmConfig();
		if (config != null) {
			statuList = config.getTaxi().getTicket_status();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list simply shows no rows.
		return orderInfos != null ? orderInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curent_taixi_ticket_item, null);
			ScreenUtil.initScale(convertView);
			convertView.setTag(holder);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.order_date_text);
			holder.statusTextView = (TextView) convertView.findViewById(R.id.order_statue_text);
			holder.seaterTextView = (TextView) convertView.findViewById(R.id.order_seater_text);
			holder.startTextView = (TextView) convertView.findViewById(R.id.start_text);
			holder.arriveTextView = (TextView) convertView.findViewById(R.id.end_text);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.order_price_text);
			holder.tipTextView = (TextView) convertView.findViewById(R.id.order_other_price_text);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TicketInfo ticket = orderInfos.get(position);
		holder.dateTextView.setText(timeFormat(ticket.getDt_create()));
		String status = ticket.getStatus();
		String statusName = ticket.getStatus_name();
		//转化状态名字
		if (statuList != null) {
			// A linear scan where the first entry whose key equals the ticket's status supplies
			// the label. For example, status "2" takes the name of the pair keyed "2". With no
			// match, the status_name sent with the ticket stays.
			for (int i = 0; i < statuList.size(); i++) {
				CommonConfig.KeyValue keyValue = statuList.get(i);
				if (keyValue.getKey().equals(status)) {
					statusName = keyValue.getName();
					break;
				}
			}
		}
		holder.statusTextView.setText(statusName);
		holder.seaterTextView.setText(ticket.getCount());
		holder.startTextView.setText(ticket.getName_start());
		holder.arriveTextView.setText(ticket.getName_arrive());
		holder.priceTextView.setText(ticket.getOrder_price());
		String tip = ticket.getOrder_tip();
		// A non-empty tip "5" shows "+5元小费". A null or empty tip sets the text to empty, which
		// clears any tip a recycled row still shows from its previous ticket.
		if (!TextUtils.isEmpty(tip)) {
			holder.tipTextView.setVisibility(View.VISIBLE);
			holder.tipTextView.setText("+" + tip + "元小费");
		}else {
			holder.tipTextView.setVisibility(View.VISIBLE);
			holder.tipTextView.setText("");
		}
		// A new listener is attached on every bind so the captured position is the current item's,
		// not the one this recycled view showed before. The type passed is always 0.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapterListener.onItemClicked(0, position);
			}
		});
		return convertView;
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "HH:mm", so a time part of
	 * 08:05:30 becomes "08:05". On a ParseException it prints the trace and returns null, which
	 * TextView shows as empty text.
	 */
	private String timeFormat (String time) {
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	    String   dateString   =   null;
		try {
			Date   date   =   sdf.parse(time);
			SimpleDateFormat   sdf1   =   new   SimpleDateFormat("HH:mm", Locale.getDefault());
			dateString   =   sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return dateString;
	}
	
	static class ViewHolder {
		TextView dateTextView;
		TextView statusTextView;
		TextView seaterTextView;
		TextView startTextView;
		TextView arriveTextView;
		TextView priceTextView;
		TextView tipTextView;
	}

}
