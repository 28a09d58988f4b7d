/*
 * Callback that the adapters fire on a row tap or long press, passing an adapter-chosen type and
 * the row position.
 */
package com.zenridex.driver.android.adapter;

public interface LZDCAdapterListener {
	/**
	 * 点击
	 * @param position
	 */
	void onItemClicked(int type, int position);
	
	/**
	 * 长按
	 **/
	void onItemLongClicked(int type, int position);
}
