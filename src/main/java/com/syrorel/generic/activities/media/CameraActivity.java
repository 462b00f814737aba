/*
 * Opens the camera, shows a live preview and, on capture, writes the JPEG bytes to external
 * storage and returns the file path. onCreate opens the camera and attaches a SurfaceView; the
 * preview starts only in surfaceCreated, once the surface exists. Every exit goes through
 * finishWith, which always reports RESULT_OK, so callers can tell outcomes apart only by the
 * Image_Url value. onDestroy releases the camera.
 */
package com.syrorel.generic.activities.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.syrorel.generic.main.v3.nonav.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the device camera and returns "Image_Url": the path of the JPEG written,
 * "NOT_TAKEN" when the user leaves without one, or "NOT SUPPORTED" when there is no camera.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Stays null when the device has no camera or the camera cannot be opened.
	 */
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_hardware);
		// Camera.open throws RuntimeException when the camera is in use or cannot be opened; this
		// is treated like having no camera.
		try {
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				camera = Camera.open();
			}
		} catch (RuntimeException ex) {
			camera = null;
		}
		if (camera == null) {
			finishWith("NOT SUPPORTED");
			return;
		}
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);
		((Button) findViewById(R.id.button_capture)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling the button prevents a second takePicture call while the first is still
				// pending.
				v.setEnabled(false);
				camera.takePicture(null, null, new Camera.PictureCallback() {
					public void onPictureTaken(byte[] data, Camera taken) {
						// The file name uses the current time in milliseconds, so repeated
						// captures write separate files.
						File file = new File(Environment.getExternalStorageDirectory(), "Picture_" + System.currentTimeMillis() + ".jpg");
						try (FileOutputStream out = new FileOutputStream(file)) {
							out.write(data);
							finishWith(file.getPath());
						} catch (IOException ex) {
							finishWith("NOT_TAKEN");
						}
					}
				});
			}
		});
	}

	/**
	 * The preview can start only after the surface exists; a failure ends the screen as
	 * unsupported.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException ex) {
			finishWith("NOT SUPPORTED");
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onBackPressed() {
		finishWith("NOT_TAKEN");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the camera here lets other apps open it again.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void finishWith(String imageUrl) {
		Intent result = new Intent();
		result.putExtra("Image_Url", imageUrl);
		setResult(RESULT_OK, result);
		finish();
	}
}
