/*
 * Lists the driver's cars by plate and marks one as chosen with a check image. The adapter holds
 * the selected index. chooseCar stores it and calls notifyDataSetChanged, so every visible row
 * rebinds and only the matching position shows the check. A row tap selects that row first and
 * then tells the inherited listener with type 0.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.DriverCar;
import com.ww.util.ScreenUtil;

import java.util.List;

public class OnLineChooseCarAdapter extends LZDCBaseAdapter {

	private List<DriverCar> list;
	private Context context;
	/**
	 * -1 means nothing is selected, because no row position equals it.
	 */
	private int index; //表明选择车辆的位置
	
	public OnLineChooseCarAdapter(Context cxt, List<DriverCar> _list) {
		context = cxt;
		list = _list;
		index = -1;
	}
	
	/**
	 * 
	 * @Description:设置车辆选中和非选中状态
	 * @param _index
	 */
	public void chooseCar(int _index) {
		index = _index;
		// The rebind of visible rows is what hides the check on the previously chosen row.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choos_car, null);
			ScreenUtil.initScale(convertView);
			holder.carInfoText = (TextView) convertView.findViewById(R.id.car_number_text);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.car_check_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverCar car = list.get(position);
		holder.carInfoText.setText(car.getPlate());
		if (index == position) {
			holder.checkImg.setVisibility(View.VISIBLE);
		}else {
			holder.checkImg.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is updated before the listener runs, so the listener sees the
				// adapter already marking the new choice.
				chooseCar(position);
				adapterListener.onItemClicked(0, position);
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		TextView carInfoText;
		ImageView checkImg;
	}

}
