/*
 * Lists city names for choosing an address, with a header text shown only above the first row. It
 * extends BaseAdapter directly and sends taps straight to the hosting ToolsChooseAddressActivity
 * through onChooseCity. The call passes the address type given to the constructor, the position
 * and the city, so the context must be that activity.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.activity.ToolsChooseAddressActivity;
import com.ww.util.ScreenUtil;

import java.util.List;

public class ToolsChooseAddressAdapter extends BaseAdapter{

	private List<String> cities;
	private Context context;
	private String topText; //顶部text
	/**
	 * Passed back unchanged to onChooseCity so the activity knows which address is being chosen.
	 */
	private int type; //地址的类型
	
	public ToolsChooseAddressAdapter(Context cxt, List<String> list, String text, int type) {
		context = cxt;
		cities = list;
		topText = text;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return cities != null ? cities.size(): 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tools_address_item, null);
			ScreenUtil.initScale(convertView);
			convertView.setTag(holder);
			holder.topTextView = (TextView) convertView.findViewById(R.id.top_text);
			holder.addressTextView = (TextView) convertView.findViewById(R.id.address_text);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String city = cities.get(position);
		// Only position 0 shows topText. Other rows hide the header and clear its text, so a
		// recycled first-row view does not carry the header further down the list.
		if (position == 0) {
			holder.topTextView.setVisibility(View.VISIBLE);
			holder.topTextView.setText(topText);
		}else{
			holder.topTextView.setVisibility(View.GONE);
			holder.topTextView.setText("");
		}
		holder.addressTextView.setText(city);
		// A new listener is set on each bind so position and city match the row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ToolsChooseAddressActivity)context).onChooseCity(type, position, city);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView topTextView;
		TextView addressTextView;
	}
}
