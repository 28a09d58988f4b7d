/*
 * Passes every size change, after the layout's own handling, to one settable listener with the new
 * and old width and height.
 */
package com.ww.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, for example when the soft keyboard opens.
 */
public class WWRelativeLayout extends RelativeLayout {

	private OnResizeListener listener;

	public WWRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			// On first layout oldw and oldh are 0, so the listener also hears the initial size.
			listener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
