/*
 * Robolectric tests of CameraActivity on ShadowCamera. Each test first registers camera infos (or
 * none). start() launches the screen and calls surfaceCreated itself. previewSizeFor() then lays
 * the preview out and reports surfaceChanged, which yields the preview size the preview chose. The
 * tests cover preview, autofocus and picture handoff, flash and camera switching, choice of
 * preview size, and a camera that cannot be opened.
 */
package com.minerex.ctcamera.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.minerex.ctcamera.R;
import com.minerex.ctcamera.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * start() sets all three fields, so every test must call it before using them.
	 */
	private CameraActivity mActivity;
	private CameraPreview mPreview;
	private FakeSurfaceHolder mHolder;

	@Before
	public void setUp() {
		// Storage is reported mounted before each test, because the picture is written under
		// FileHelper.getOriginalPath().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Registers a camera id and its facing with ShadowCamera. A test that registers none leaves
	 * the preview no camera it can open.
	 */
	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Starts the screen and creates its surface, as a phone does. */
	private void start() {
		mActivity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		mPreview = (CameraPreview) ((FrameLayout) mActivity.findViewById(R.id.camera_frame_preview)).getChildAt(0);
		mHolder = shadowOf(mPreview).getFakeSurfaceHolder();
		// Calls surfaceCreated on every callback the preview registered on the fake holder, the
		// step a real surface would trigger.
		for (SurfaceHolder.Callback callback : mHolder.getCallbacks()) {
			callback.surfaceCreated(mHolder);
		}
	}

	/** Lays the preview out at the given size and reports the surface at that size. */
	private Camera.Size previewSizeFor(int width, int height) {
		// Layout comes first, so the preview already has its view size when surfaceChanged picks a
		// size.
		mPreview.layout(0, 0, width, height);
		mHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
		return mPreview.mCamera.getParameters().getPreviewSize();
	}

	@Test
	public void previewFocusAndPictureOpenEditor() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		start();
		previewSizeFor(480, 640);
		// After surfaceChanged the preview is shown on the same holder and running.
		assertSame(mHolder, shadowOf(mPreview.mCamera).getPreviewDisplay());
		assertTrue(shadowOf(mPreview.mCamera).isPreviewing());

		// The click goes to the listener CameraActivity set on the preview, which calls autoFocus.
		mPreview.performClick();
		assertTrue(shadowOf(mPreview.mCamera).hasRequestedAutoFocus());

		mActivity.findViewById(R.id.camera_btn_take).performClick();
		assertEquals(ProcessPicActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		// A second picture waits until the preview has started again.
		mActivity.findViewById(R.id.camera_btn_take).performClick();
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8x6 blank bitmap compressed to JPEG serves as the picture data. onPictureTaken is
		// called directly, so the written file can be compared byte for byte.
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] jpeg = out.toByteArray();
		mActivity.onPictureTaken(jpeg, mPreview.mCamera);
		Intent editor = shadowOf(mActivity).getNextStartedActivity();
		File file = new File(editor.getStringExtra("path"));
		// The file lands in the original folder, and the "filename" extra equals its name.
		assertEquals(new File(FileHelper.getOriginalPath()), file.getParentFile());
		assertEquals(file.getName(), editor.getStringExtra("filename"));
		assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void flashTogglesAndSwitchOpensTheOtherCamera() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		start();
		previewSizeFor(480, 640);
		// This camera has the auto scene but not the night one that flash off asks for.
		Camera.Parameters parameters = mPreview.mCamera.getParameters();
		parameters.set("scene-mode-values", Camera.Parameters.SCENE_MODE_AUTO);
		mPreview.mCamera.setParameters(parameters);

		mActivity.findViewById(R.id.camera_btn_flash).performClick();
		// Both presses keep the scene mode at auto, the only value the parameters list.
		assertEquals(Camera.Parameters.FLASH_MODE_ON, mPreview.mCamera.getParameters().getFlashMode());
		assertEquals(Camera.Parameters.SCENE_MODE_AUTO, mPreview.mCamera.getParameters().getSceneMode());
		mActivity.findViewById(R.id.camera_btn_flash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, mPreview.mCamera.getParameters().getFlashMode());
		assertEquals(Camera.Parameters.SCENE_MODE_AUTO, mPreview.mCamera.getParameters().getSceneMode());

		// Switching opens camera id 1 and starts the preview again.
		mActivity.findViewById(R.id.camera_btn_switch).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(mPreview.mCamera).isPreviewing());
		assertTrue(mPreview.isFrontCamera());
		// For this front camera the test expects getCameraRotation to report 270 while the display
		// orientation set on the camera is 90.
		assertEquals(270, mPreview.getCameraRotation());
		assertEquals(90, shadowOf(mPreview.mCamera).getDisplayOrientation());
	}

	@Test
	public void previewSizePrefersTheViewsAspectThenTheClosestHeight() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		start();
		Camera.Parameters parameters = mPreview.mCamera.getParameters();
		// Adds 1280x720 to the sizes the shadow reports.
		shadowOf(parameters).addSupportedPreviewSize(1280, 720);
		mPreview.mCamera.setParameters(parameters);

		// The portrait view is matched turned, as 1000x700: within 0.1 of 4:3, so 640x480 wins over
		// the closer height of 1280x720.
		assertEquals(640, previewSizeFor(700, 1000).width);
		// No size near 1000x300: the closest height.
		assertEquals(320, previewSizeFor(300, 1000).width);
	}

	@Test
	public void cameraThatFailsToOpenFallsBackAndCloses() {
		// No camera info is added. The test expects the message toast, a finishing activity, and a
		// preview left on the front camera after its attempt.
		start();
		assertEquals("Unable to initialize camera, make sure no other camera apps are running or try rebooting your phone.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(mActivity.isFinishing());
		assertTrue(mPreview.isFrontCamera());
	}

	/** A camera that another app holds: every open fails, as on a phone. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Simulates a held camera by failing every open.
			throw new RuntimeException("Fail to connect to camera service");
		}

		@Implementation
		protected static Camera open(int id) {
			// open(int) delegates, so opening by id fails the same way.
			return open();
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraShowsTheMessageAndCloses() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		start();
		assertEquals("Unable to initialize camera, make sure no other camera apps are running or try rebooting your phone.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(mActivity.isFinishing());
	}
}
