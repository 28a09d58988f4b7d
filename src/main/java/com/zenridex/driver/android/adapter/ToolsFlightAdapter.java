/*
 * Shows shuttle runs from a search. Each row has a start~arrival time range, a type name, the
 * start and arrival stations, and a distance value. A tap goes to the inherited listener with type
 * 0, and only when a listener has been set.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.ShuttleFlight;
import com.ww.util.ScreenUtil;

import java.util.List;

/**
 * 班车查询的Adapter
 */
public class ToolsFlightAdapter extends LZDCBaseAdapter {

	private List<ShuttleFlight> flights;
	private Context context;
	
	public ToolsFlightAdapter(Context cxt, List<ShuttleFlight> list) {
		context = cxt;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tool_flight_item, null);
			ScreenUtil.initScale(convertView);
			holder.carDateText = (TextView) convertView.findViewById(R.id.car_date_text);
			holder.carStatusText = (TextView) convertView.findViewById(R.id.car_statue_text);
			holder.carStartText = (TextView) convertView.findViewById(R.id.car_start_text);
			holder.carEndText = (TextView) convertView.findViewById(R.id.car_end_text);
			// The distance is shown in the view with id car_time_text.
			holder.carDistanceText = (TextView) convertView.findViewById(R.id.car_time_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShuttleFlight flight = flights.get(position);
		// Joins the two times with "~", so a start of "08:00" and an arrival of "09:30" give
		// "08:00~09:30". A null part is printed as "null" by string concatenation.
		holder.carDateText.setText(flight.getDt_start() + "~" + flight.getDt_arrive());
		holder.carStartText.setText(flight.getStation_start());
		holder.carEndText.setText(flight.getStation_arrive());
		holder.carStatusText.setText(flight.getType_name());
		holder.carDistanceText.setText(flight.getDistance());
		// A new listener is set on each bind so the captured position matches the current row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because of this null check the adapter works without a registered listener, and
				// taps are then ignored.
				if (adapterListener != null) {
					adapterListener.onItemClicked(0, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView carDateText;
		TextView carStatusText;
		TextView carStartText;
		TextView carEndText;
		TextView carDistanceText;
	}
}
