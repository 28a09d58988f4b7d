/*
 * Draws its bitmap through a shader that is scaled to fill the view and centered, clipped by a
 * filled circle inset by the border width, then strokes the border around that circle. Border
 * width and color are read once from XML attributes, and any drawable that isn't a bitmap is drawn
 * the normal ImageView way.
 */
package com.ww.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenridex.driver.android.R;

/**
 * Shows its image cropped to a circle, with an optional border (attributes border_width and
 * border_color).
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// Falls back to ImageView's own drawing for non-bitmap drawables and for a view with zero
		// width or height.
		if (!(getDrawable() instanceof BitmapDrawable) || radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Center-crop scale: the larger ratio makes the bitmap cover both sides, e.g. a 200x100
		// bitmap in a 100x100 view gets max(0.5, 1) = 1.
		float fill = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(fill, fill);
		// Centers the scaled bitmap, splitting the overflow evenly; in the example (100 - 200) / 2
		// shifts it 50 px left.
		matrix.postTranslate((getWidth() - bitmap.getWidth() * fill) / 2f, (getHeight() - bitmap.getHeight() * fill) / 2f);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centered on its path, so radius minus half the width puts it exactly in
			// the ring left outside the image circle.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}
