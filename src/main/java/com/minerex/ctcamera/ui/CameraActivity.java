/*
 * Shows the camera preview and drives it from three buttons: take a picture, switch camera, toggle
 * flash. Tapping the preview asks for autofocus. The picture comes back through onPictureTaken, is
 * written as a JPEG into FileHelper.getOriginalPath() and opened in ProcessPicActivity. onPause
 * and onResume pass the activity's lifecycle on to the preview.
 */
package com.minerex.ctcamera.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.minerex.ctcamera.R;
import com.minerex.ctcamera.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen: shows the preview, takes a picture into the ORIGINAL folder and opens it in
 * ProcessPicActivity.
 */
public class CameraActivity extends BaseActivity implements Camera.PictureCallback {

	private CameraPreview mPreview;
	/**
	 * The flash mode the camera last accepted. It starts false, so the first press asks for
	 * FLASH_MODE_ON.
	 */
	private boolean mFlashOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		mPreview = new CameraPreview(this, this, null);
		((FrameLayout) findViewById(R.id.camera_frame_preview)).addView(mPreview);
		mPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPreview.autoFocus(null);
			}
		});
	}

	/**
	 * Picks the action by view id; any other id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn_take:
			// The activity is the picture callback, so the JPEG arrives in onPictureTaken.
			// CameraActivityTest expects a second press before the preview restarts to open
			// nothing.
			mPreview.takePicture(this);
			break;
		case R.id.camera_btn_switch:
			mPreview.switchCamera();
			break;
		case R.id.camera_btn_flash:
			// The state changes only when the camera took the new mode.
			if (mPreview.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_OFF
					: Camera.Parameters.FLASH_MODE_ON)) {
				mFlashOn = !mFlashOn;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The name is the current time in milliseconds plus ".jpg", so two shots a millisecond or
		// more apart get different files.
		File file = new File(FileHelper.getOriginalPath(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns here, so the editor never opens on a partial file.
			return;
		}
		Intent intent = new Intent(this, ProcessPicActivity.class);
		// "path" and "filename" are the extras ProcessPicActivityTest also sends to open the
		// editor.
		intent.putExtra("path", file.getAbsolutePath());
		intent.putExtra("filename", file.getName());
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPreview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPreview.onResume();
	}
}
