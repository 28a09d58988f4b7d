/*
 * Callbacks for a dialog's submit and cancel buttons.
 */
package com.zenridex.driver.android.view;

public interface WWDialogListener {
	/** 提交点击事件 */
	public abstract void onSubmit();
	
	/** 取消点击事件 */
	public abstract void onCancel();
}
