/*
 * Starts a gallery pick or a camera capture from the activity and turns the result into a readable
 * file once the activity passes it back through onActivityResult. The camera writes to a fixed
 * file in external cache, while a gallery URI is copied into a fixed file in internal cache. The
 * file is then decoded, and only a successful decode reaches the listener, together with the
 * file's absolute path.
 */
package com.ww.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo from the gallery or takes one with the camera, and hands its local file path and
 * bitmap to the listener. The activity forwards its onActivityResult here.
 */
public class ImagePick {

	private static final int REQUEST_PHOTO = 2001;
	private static final int REQUEST_CAMERA = 2002;

	private final Activity activity;
	private final OnBitmapListener listener;
	private final File cameraFile;

	public ImagePick(Activity activity, OnBitmapListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.cameraFile = new File(activity.getExternalCacheDir(), "camera_photo.jpg");
	}

	public void getLocolPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_PHOTO);
	}

	public void getCameraPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes to cameraFile, so onActivityResult reads that file and not the
		// returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks end here without calling the listener.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		File file = null;
		if (requestCode == REQUEST_CAMERA) {
			file = cameraFile;
		} else if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null) {
			file = copyToCache(data.getData());
		}
		// Also covers a failed copy and a camera that wrote no file.
		if (file == null || !file.isFile()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// A file that isn't a decodable image gives a null bitmap and is dropped without notice.
		if (bitmap != null) {
			listener.getToBitmap(file.getAbsolutePath(), bitmap);
		}
	}

	/** The gallery answers with a content URI; its bytes are copied to a file for the upload. */
	private File copyToCache(Uri uri) {
		// Every pick overwrites the same file, so a path handed out earlier then names the newer
		// photo.
		File file = new File(activity.getCacheDir(), "picked_photo.jpg");
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface OnBitmapListener {
		void getToVideo(VideoInfo info);

		void getToBitmap(String path, Bitmap bm);
	}

	/** A picked video; only photos are picked, so none is ever made. */
	public static class VideoInfo {
	}
}
