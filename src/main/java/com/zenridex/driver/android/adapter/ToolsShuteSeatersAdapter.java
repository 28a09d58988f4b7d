/*
 * Shows frequent shuttle passengers, each with a name, a phone number and a combined address. Both
 * taps and long presses go to the inherited listener with type 0 and the row position. Views are
 * recycled through a ViewHolder stored as the tag, and the listeners are replaced on every bind.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.ShuttleSeater;
import com.ww.util.ScreenUtil;

import java.util.List;

/**
 * 班车常用乘客的Adapter
 */
public class ToolsShuteSeatersAdapter extends LZDCBaseAdapter {

	private List<ShuttleSeater> seaters;
	private Context context;
	
	public ToolsShuteSeatersAdapter(Context cxt, List<ShuttleSeater> list) {
		context = cxt;
		seaters = list;
	}
	
	@Override
	public int getCount() {
		return seaters != null ? seaters.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tools_shute_seater_item, null);
			ScreenUtil.initScale(convertView);
			convertView.setTag(holder);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.seater_name_text);
			holder.phoneTextView = (TextView) convertView.findViewById(R.id.text_1);
			holder.addressTextView = (TextView) convertView.findViewById(R.id.text_3);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShuttleSeater seater = seaters.get(position);
		holder.nameTextView.setText(seater.getName());
		holder.phoneTextView.setText(seater.getMobile());
		// The three parts are joined with no separator, and the province is put in front only when
		// it is non-empty. A city "X" with address "Y" and no province shows "XY". A null city or
		// address prints as "null".
		if (!TextUtils.isEmpty(seater.getProvince_name())) {
			holder.addressTextView.setText(seater.getProvince_name() + seater.getCity_name() + seater.getAddress());
		}else {
			holder.addressTextView.setText(seater.getCity_name() + seater.getAddress());
		}
		// Replaced on every bind so the captured position is the current row's.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterListener.onItemClicked(0, position);
			}
		});
		// Returning true consumes the long press, so the click listener does not also fire when
		// the finger lifts.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				adapterListener.onItemLongClicked(0, position);
				return true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView nameTextView;
		TextView phoneTextView;
		TextView addressTextView;
	}
}
