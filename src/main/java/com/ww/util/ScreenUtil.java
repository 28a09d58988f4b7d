/*
 * Scales a layout drawn for a 1080 px wide screen by the ratio of the device's width to 1080.
 * Sizes, margins, padding and text size of every view in a tree are multiplied once, marked by a
 * view tag, so repeated passes skip those views but still walk into their children.
 */
package com.ww.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.R;

/**
 * Layouts are drawn in pixels for a 1080 px wide screen; initScale resizes a view tree to the
 * device's width. Each view is scaled once, however often its tree is passed in.
 */
public class ScreenUtil {

	private static final float DESIGN_WIDTH = 1080f;

	private static float scale() {
		// Read on every call from the system display, e.g. 720 px wide gives 0.667, so 300 design
		// px become 200.
		return Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	public static int getScalePxValue(int designPx) {
		return Math.round(designPx * scale());
	}

	public static void initScale(View view) {
		if (view == null) {
			return;
		}
		// The tag stops a view from being scaled twice when its tree is passed in again, which
		// would shrink or grow it a second time.
		if (view.getTag(R.id.is_scale_tag) == null) {
			view.setTag(R.id.is_scale_tag, true);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null) {
				// Only positive sizes are scaled; match_parent and wrap_content are negative
				// constants and stay as they are.
				if (params.width > 0) params.width = getScalePxValue(params.width);
				if (params.height > 0) params.height = getScalePxValue(params.height);
				if (params instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
					m.setMargins(getScalePxValue(m.leftMargin), getScalePxValue(m.topMargin),
							getScalePxValue(m.rightMargin), getScalePxValue(m.bottomMargin));
				}
			}
			view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
					getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale());
			}
		}
		// Children are walked even under an already-scaled parent, so views added later get scaled
		// on the next pass.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				initScale(group.getChildAt(i));
			}
		}
	}
}
