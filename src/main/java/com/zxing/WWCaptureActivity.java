/*
 * The camera is opened in onResume and released in onPause, and the preview is attached to the
 * SurfaceView when its surface is created. onPreviewFrame sends one frame at a time to a worker
 * thread, and the result comes back on the UI thread, where a found text ends the activity.
 */
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenridex.driver.android.R;

/**
 * Scans a QR code with the camera: each preview frame is decoded on a worker thread, and the first
 * text found is returned under extra "result".
 */
@SuppressWarnings("deprecation")
public class WWCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * Set on the preview thread and cleared on the UI thread. Frames that arrive while it is true
	 * are dropped, so only one decode thread runs at a time.
	 */
	private volatile boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			camera = null;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		// Read here, before the thread starts, because onPause may release the camera while
		// decoding runs.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null && !isFinishing()) {
							setResult(RESULT_OK, new Intent().putExtra("result", text));
							finish();
						}
						// Cleared even when nothing was found, so the next frame starts a new
						// decode.
						decoding = false;
					}
				});
			}
		}).start();
	}

	/** The text of the QR code in an NV21 frame, or null when none is found. */
	static String decode(byte[] frame, int width, int height) {
		try {
			// Uses only the first width*height bytes, the NV21 luminance plane; for a 640x480
			// frame that is 307200 bytes, with no cropping or mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			// Also catches ZXing's not-found, checksum and format errors, so a failed frame just
			// waits for the next one.
			return null;
		}
	}
}
