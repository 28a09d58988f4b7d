/*
 * Binds shuttle orders for one tab to rows showing the passenger name, a time, the pickup and
 * drop-off, and the car plate, along with a status button and a call icon. shuttle_type sets the
 * direction. Type 1 uses the shuttle time and goes from the passenger's city and address to the
 * start station. Type 2 uses the arrival time and goes from the arrival station to that address.
 * The status button reports the constructor's tab with the position to the inherited listener, and
 * the call icon asks the hosting BaseActivity to dial the passenger.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.activity.BaseActivity;
import com.zenridex.driver.android.bean.Flight;
import com.ww.util.ScreenUtil;
import com.ww.util.WWUitls;

import java.util.List;

public class ShuttleTravelsAdapter extends LZDCBaseAdapter {

	private List<Flight> flights;
	private Context context;
	/**
	 * Sent as the type argument of onItemClicked so the listener can tell which tab's list was
	 * tapped.
	 */
	private int tab;
	
	public ShuttleTravelsAdapter(Context cxt, int tab, List<Flight> list) {
		context = cxt;
		this.tab = tab;
		flights = list;
	}
	
	@Override
	public int getCount() {
		return flights != null ? flights.size(): 0;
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shuttles_item, null);
			convertView.setTag(holder);
			ScreenUtil.initScale(convertView);
			holder.personNameText = (TextView) convertView.findViewById(R.id.person_name);
			holder.callPhoneImg = (ImageView) convertView.findViewById(R.id.call_img);
			holder.carDateText = (TextView) convertView.findViewById(R.id.car_date_text_1);
			holder.carStartText = (TextView) convertView.findViewById(R.id.start_text_1);
			holder.carEndText = (TextView) convertView.findViewById(R.id.end_text_1);
			holder.setStatusText = (TextView) convertView.findViewById(R.id.set_status_btn);
			holder.orderCarLayout = (RelativeLayout) convertView.findViewById(R.id.order_car_layout);
			holder.orderCarText = (TextView) convertView.findViewById(R.id.car_number_text);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Flight flight = flights.get(position);
		int status = WWUitls.string2Int(flight.getStatus());
		// A status of 0 marks the button selected and any other value unselects it. The button's
		// look for each state comes from its layout.
		if (status == 0) {
			holder.setStatusText.setSelected(true);
		} else {
			holder.setStatusText.setSelected(false);
		}
		holder.personNameText.setText(flight.getName());// 乘客姓名
		int shuttle_type = WWUitls.string2Int(flight.getShuttle_type());
		if (shuttle_type == 1) {
			// Keeps the first 16 characters of the timestamp and turns every "-" into "/". A
			// "yyyy-MM-dd HH:mm:ss" value therefore shows as "yyyy/MM/dd HH:mm". The string must
			// have at least 16 characters, or substring throws.
			holder.carDateText.setText(flight.getDt_shuttle().substring(0, 16).replaceAll("-", "/"));
			holder.carStartText.setText(flight.getCity_name() + flight.getAddress());
			holder.carEndText.setText(flight.getStation_start());
		} else if (shuttle_type == 2) {
			holder.carDateText.setText(flight.getDt_arrive().substring(0, 16).replaceAll("-", "/"));
			holder.carStartText.setText(flight.getStation_arrive());
			holder.carEndText.setText(flight.getCity_name() + flight.getAddress());
		}
		holder.orderCarText.setText(flight.getCar_plate());
		// New listeners are attached on every bind so the captured position and flight belong to
		// the row now shown.
		holder.setStatusText.setOnClickListener(new View.OnClickListener() {// 操作单子
					@Override
					public void onClick(View v) {
						adapterListener.onItemClicked(tab, position);
					}
				});
		
		// Casts the context to BaseActivity, so this adapter must be built with that activity as
		// its context.
		holder.callPhoneImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity)context).callPasengerPhone(flight.getMobile());
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView personNameText;
		ImageView callPhoneImg;
		
		TextView carDateText;
		TextView carStartText;
		TextView carEndText;
		TextView setStatusText;//根据状态设置按钮的状态
		//显示车牌
		RelativeLayout orderCarLayout;
		TextView orderCarText;
	}

}
