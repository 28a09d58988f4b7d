/*
 * Binds the driver's cars to rows whose layout depends on a car type fixed at construction. Type
 * "2" fills the second block with company, license and plate. Any other type fills the first block
 * with brand, model, plate and seats. Both blocks live in one inflated item view and one of them
 * is hidden on each bind, so a recycled row from either branch can be reused. This adapter
 * attaches no click handling of its own.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.DriverCar;
import com.ww.util.ScreenUtil;

import java.util.List;

public class DriverCarListAdapter extends LZDCBaseAdapter {

	private List<DriverCar> list;
	private Context context;
	/**
	 * Compared with "2" on every bind, so it must not be null.
	 */
	private String carType;

	public DriverCarListAdapter(Context cxt, List<DriverCar> _list, String _carType) {
		context = cxt;
		list = _list;
		carType = _carType;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info, null);
			ScreenUtil.initScale(convertView);
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.car_type_1_layout);
			holder.cartype_1_text_1 = (TextView) convertView.findViewById(R.id.car_1_text_1);
			holder.cartype_1_text_2 = (TextView) convertView.findViewById(R.id.car_1_text_2);
			holder.cartype_1_text_3 = (TextView) convertView.findViewById(R.id.car_1_text_3);
			holder.cartype_1_text_4 = (TextView) convertView.findViewById(R.id.car_1_text_4);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.car_type_2_layout);
			holder.cartype_2_text_1 = (TextView) convertView.findViewById(R.id.car_2_text_1);
			holder.cartype_2_text_2 = (TextView) convertView.findViewById(R.id.car_2_text_2);
			holder.cartype_2_text_3 = (TextView) convertView.findViewById(R.id.car_2_text_3);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverCar car = list.get(position);
		// Each branch sets the visibility of both blocks, so a recycled view never keeps the other
		// type's block showing.
		if (carType.equals("2")) {
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.cartype_2_text_1.setText(car.getCompany());
			holder.cartype_2_text_2.setText(car.getLicense());
			holder.cartype_2_text_3.setText(car.getPlate());
		} else {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.cartype_1_text_1.setText(car.getBrand());
			holder.cartype_1_text_2.setText(car.getModel());
			holder.cartype_1_text_3.setText(car.getPlate());
			holder.cartype_1_text_4.setText(car.getSeat());
		}
		return convertView;
	}

	/**
	 * Holds the views of both blocks. Only the visible block's texts are refreshed on a bind, so
	 * the hidden block may still hold earlier text.
	 */
	static class ViewHolder {
		LinearLayout layout1;
		TextView cartype_1_text_1;
		TextView cartype_1_text_2;
		TextView cartype_1_text_3;
		TextView cartype_1_text_4;
		
		LinearLayout layout2;
		TextView cartype_2_text_1;
		TextView cartype_2_text_2;
		TextView cartype_2_text_3;
	}

}
