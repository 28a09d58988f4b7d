/*
 * Keeps one settable adapter listener for subclasses; it stays null until setAdapterListener is
 * called, so subclasses check it before use.
 */
package com.zenridex.driver.android.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters: rows report clicks to the screen through adapterListener.
 */
public abstract class LZDCBaseAdapter extends BaseAdapter {

	protected LZDCAdapterListener adapterListener;

	public void setAdapterListener(LZDCAdapterListener listener) {
		this.adapterListener = listener;
	}
}
