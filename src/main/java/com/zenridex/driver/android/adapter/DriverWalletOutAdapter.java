/*
 * Shows wallet withdrawal records, one row per WalletOutInfo, with its status name, amount, audit
 * remark and creation time. Views are recycled through a ViewHolder stored as the tag, and no
 * click handling is attached.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.WalletOutInfo;
import com.ww.util.ScreenUtil;

import java.util.List;

/**
 * 钱包提现记录的Adapter
 */
public class DriverWalletOutAdapter extends LZDCBaseAdapter {

	private List<WalletOutInfo> list;
	private Context context;
	
	public DriverWalletOutAdapter(Context cxt, List<WalletOutInfo> _list) {
		context = cxt;
		list = _list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size(): 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wallet_out, null);
			ScreenUtil.initScale(convertView);
			convertView.setTag(holder);
			holder.itemText1 = (TextView) convertView.findViewById(R.id.item_text_1);
			holder.itemText2 = (TextView) convertView.findViewById(R.id.item_text_2);
			holder.itemText3 = (TextView) convertView.findViewById(R.id.item_text_3);
			holder.itemText4 = (TextView) convertView.findViewById(R.id.item_text_4);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletOutInfo info = list.get(position);
		holder.itemText1.setText(info.getStatus_name());
		holder.itemText2.setText(info.getAmount());
		// The remark view is hidden when the remark is null or empty and shown otherwise. Setting
		// it in both branches makes a recycled row that had hidden it show it again for a record
		// that has a remark.
		if (TextUtils.isEmpty(info.getAudit_remark())) {
			holder.itemText3.setVisibility(View.GONE);
		} else {
			holder.itemText3.setVisibility(View.VISIBLE);
		}
		// The text is set whatever the visibility, so a hidden remark view is also cleared of the
		// previous record's text.
		holder.itemText3.setText(info.getAudit_remark());
		holder.itemText4.setText(info.getDt_create());
		return convertView;
	}
	
	static class ViewHolder {
		TextView itemText1;
		TextView itemText2;
		TextView itemText3;
		TextView itemText4;
	}
}
