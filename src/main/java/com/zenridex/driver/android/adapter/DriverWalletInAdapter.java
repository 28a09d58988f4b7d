/*
 * Lists wallet income records, one row per record showing its price text, price and time. Rows are
 * recycled through a view holder, and each new row is scaled to the screen width once, when it is
 * inflated.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.WalletInInfo;
import com.ww.util.ScreenUtil;

import java.util.List;

/**
 * 钱包收入记录的Adapter
 */
public class DriverWalletInAdapter extends LZDCBaseAdapter {

	private List<WalletInInfo> list;
	private Context context;

	public DriverWalletInAdapter(Context cxt, List<WalletInInfo> _list) {
		context = cxt;
		list = _list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getView reads items straight from list, and this returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wallet_in, null);
			// Scaled only when inflated, because recycled views are already scaled and
			// ScreenUtil's tag would skip them anyway.
			ScreenUtil.initScale(convertView);
			convertView.setTag(holder);
			holder.itemText1 = (TextView) convertView.findViewById(R.id.item_text_1);
			holder.itemText2 = (TextView) convertView.findViewById(R.id.item_text_2);
			holder.itemText3 = (TextView) convertView.findViewById(R.id.item_text_3);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletInInfo info = list.get(position);
		holder.itemText1.setText(info.getPay_price_text());
		holder.itemText2.setText(info.getPay_price());
		holder.itemText3.setText(info.getPay_time());
		return convertView;
	}

	static class ViewHolder {
		TextView itemText1;
		TextView itemText2;
		TextView itemText3;
	}
}
