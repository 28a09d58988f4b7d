/*
 * Callback reporting which menu entry, by position, was tapped.
 */
package com.zenridex.driver.android.view;

public interface WWLargeMenuDialogListener {
	
	public abstract void onMenuClicked(int position);
}
