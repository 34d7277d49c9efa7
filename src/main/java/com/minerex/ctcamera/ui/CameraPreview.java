/*
 * Wraps one android.hardware.Camera behind a SurfaceView. The surface callbacks open the camera
 * when the surface appears, resize and restart the preview when it changes, and release the camera
 * when it goes away. Each start or restart runs initCameraParameters, which picks preview and
 * picture sizes from the camera's supported lists through pickBestSizeMatch and writes them with
 * the JPEG settings; startPreview then attaches the frame callback. The public focus, flash,
 * scene, switching and capture methods all work on the shared mCamera field, and capture and focus
 * are gated by the mCameraReady and mAutoFocusInProgress flags. takePicture clears mCameraReady,
 * so another shot needs a new startPreview first.
 */
package com.minerex.ctcamera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.List;

/**
 * The preview class handles both displaying the camera preview on the screen
 * and taking pictures (by delegating to the camera object).
 */
public class CameraPreview extends SurfaceView  implements SurfaceHolder.Callback, AutoFocusCallback {

    /**
     * Number of cameras, fixed at construction and taken to be 1 below Gingerbread; switchCamera
     * wraps mCameraIdx around this count.
     */
    int mNbCameras = 0;
    /**
     * Chosen preview size, reset to 0x0 whenever writing the parameters, starting the preview or
     * the fallback open fails.
     */
    int mPreviewHeight = 0;
    int mPreviewWidth = 0;
    SurfaceHolder mHolder;
    Camera mCamera;
    boolean mPreviewStarted = false;
    CameraActivity mActivity;
    PictureCallback mPictureCallback;
    /**
     * openCamera sets 90 for a back-facing camera and 270 for a front-facing or fallback camera.
     * Inside this class it only decides whether initCameraParameters swaps width and height,
     * because the rotation written to the parameters is always 90.
     */
    int mRotation = 270;
    PreviewCallback mPreviewCallback;
    /**
     * True only between a successful startPreview and the next takePicture or releaseCamera;
     * takePicture does nothing while it is false.
     */
    boolean mCameraReady = false;
    /**
     * Set once autoFocus has been requested and cleared in onAutoFocus, so a second request is
     * ignored until the first result arrives.
     */
    boolean mAutoFocusInProgress = false;
    AutoFocusCallback mAutoFocusCallback;
    boolean mFrontFacing = false;
    List<Size> mPreviewSizes, mPictureSizes;
    Size mPreviewSize, mPictureSize;
    /**
     * Index passed to Camera.open; it starts at the first camera and only switchCamera changes it.
     */
    int mCameraIdx = 0;
	 float mZoomLevel = 0f;
	 private String mFlashMode;
    /**
     * Holds the constant returned by Display.getRotation(), refreshed in surfaceCreated and
     * surfaceChanged, not a value in degrees despite the initial 90.
     */
    int mDisplayOrientation = 90;

    @SuppressLint("NewApi")
    CameraPreview(CameraActivity context, PictureCallback capture,
            PreviewCallback previewCb) {
        super(context);
        mActivity = context;
        mPictureCallback = capture;
        mPreviewCallback = previewCb;
        // Camera.getNumberOfCameras needs Gingerbread, so older systems are treated as having a
        // single camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            mNbCameras = 1;
        }
        else {
            mNbCameras = Camera.getNumberOfCameras();
        }
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        // Registering this view as the holder's callback drives the camera lifecycle:
        // surfaceCreated opens the camera, surfaceChanged sizes it and surfaceDestroyed releases
        // it.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Sets the camera properties for the given view size.
     * 
     * @param width
     *            the width of the given surfaceView
     * @param height
     *            the height of the given surfaceView
     */

    private void initCameraParameters(int width, int height) {
        Parameters parameters = mCamera.getParameters();
        // The swap happens only when the camera reports a flash mode string longer than one
        // character and mRotation is 90 or 270; a 480x800 surface is then matched as 800x480.
        // Without a flash mode the dimensions are used as given.
        if((parameters.getFlashMode()!=null) && (parameters.getFlashMode().length()>1) && (mRotation==90 || mRotation==270)) {
            // swap preview dimension for proper scaling
            int tmp = height;
            height = width;
            width = tmp;
        }
        // define output image format
        parameters.setPictureFormat(ImageFormat.JPEG);
        // set JPEG quality
        parameters.setJpegQuality(100);
        // The JPEG rotation is 90 for every camera, whatever mRotation or the facing is.
        parameters.setRotation(90);
        mPreviewSizes = parameters.getSupportedPreviewSizes();
        mPictureSizes = parameters.getSupportedPictureSizes();

        System.out.println("Fingersoft: query preview sizes");
        // Preview and picture are matched against the same target, so they share an aspect ratio
        // when both lists offer a size within 0.1 of it.
        mPreviewSize = pickBestSizeMatch(width, height, mPreviewSizes);
        mPreviewWidth = mPreviewSize.width;
        mPreviewHeight = mPreviewSize.height;

        System.out.println("Fingersoft: query picture sizes");
        mPictureSize = pickBestSizeMatch(width, height, mPictureSizes);

        System.out.println("Fingersoft: ViewSize " + (getWidth()/2) + "x" + (getHeight()/2));
        System.out.println("Fingersoft: Suggested preview size " + mPreviewSize.width + "x"
                + mPreviewSize.height);
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        System.out.println("Fingersoft: Suggested picture size " + mPictureSize.width + "x"
                + mPictureSize.height);
        parameters.setPictureSize(mPictureSize.width, mPictureSize.height);        
        try {
            // The camera may reject the combination; then the preview size fields are zeroed and a
            // toast is shown, but the chosen Size objects stay in mPreviewSize and mPictureSize.
            mCamera.setParameters(parameters);
            System.out.println("Fingersoft: Camera parameter init ok\n");
        }
        catch (Exception e) {
            mPreviewHeight = mPreviewWidth = 0;
            Toast.makeText(
                    mActivity,
                    "Warning: Unable to initialize camera properly. Your device might be incompatible or your device needs a reboot.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First pass: among sizes whose width/height ratio is within 0.1 of the target, keep the one
     * whose height is nearest. If none qualifies, the second pass takes the nearest height over
     * all sizes. The strict comparison keeps the earlier entry on ties. For a target of 800x480
     * (ratio 1.667), 1280x720 (1.778, off by 0.111) and 640x480 (1.333) are skipped and 800x480 is
     * returned. A null list returns null.
     */
    private Size pickBestSizeMatch(int width, int height, List<Size> sizes) {
        Size bestSize = null;
        double minKey = Double.MAX_VALUE;
        double aspectRatio = (double)width / height;
        if (sizes != null) {
            // prefer sizes with a matching aspect ratio, closest in height
            for (Size size : sizes) {
                if (Math.abs(((double)size.width / size.height) - aspectRatio) > 0.1)
                    continue;
                if (Math.abs(size.height - height) >= minKey)
                    continue;
                minKey = Math.abs(size.height - height);
                bestSize = size;
            }
            // otherwise take the size closest in height
            if (bestSize==null) {
                minKey = Double.MAX_VALUE;
                for (Size size : sizes) {
                    if (Math.abs(size.height - height) >= minKey)
                        continue;
                    minKey = Math.abs(size.height - height);
                    bestSize = size;
                }
            }
            
        }
        return bestSize;
    }

    /**
     * Does nothing when no camera is open. The preview is stopped and its frame callback cleared
     * before release, and mCamera is set to null so the null checks elsewhere treat the camera as
     * closed.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            mCameraReady = false;
        }
    }

    /**
     * Starts one focus run at a time with this view as the camera's listener; the caller's
     * callback is stored and invoked from onAutoFocus. The flag is set after the call, so if
     * autoFocus throws, the exception is swallowed and the flag stays clear.
     */
    public void autoFocus(AutoFocusCallback callback) {
        try {
            if (mCamera != null && !mAutoFocusInProgress) {
                mAutoFocusCallback = callback;
                mCamera.autoFocus(this);
                mAutoFocusInProgress = true;
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (mAutoFocusCallback != null)
            mAutoFocusCallback.onAutoFocus(success, camera);
        mAutoFocusInProgress = false;
    }
    
    public int getCameraIdx() {
        return mCameraIdx;
    }
	 public int getCameraRotation() {
		 return mRotation;
    	}

    public int getNbCameras() {
        return mNbCameras;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }
	 
	 public float getZoomLevel() {
	        return mZoomLevel;
	    }    

    public boolean isAutoFocusInProgress() {
        return mAutoFocusInProgress;
    }
    
    /**
     * True only when a camera is open and its parameters report a current flash mode;
     * Camera.Parameters returns null there for a camera without flash.
     */
    public boolean isFlashSupported() {
        boolean result = false;
        if (mCamera == null) {

        }
        else if (mCamera.getParameters().getFlashMode() != null) {
            result = true;
        }
        return result;
    }

    public boolean isFrontCamera() {
        return mFrontFacing;
    }

    public boolean isReady() {
        return mCameraReady;
    }

    public boolean isZoomSupported() {
        boolean result = false;
        if (mCamera == null) {

        }
        else {
            result = mCamera.getParameters().isZoomSupported();
        }
        return result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // but first get actual display orientation
        mDisplayOrientation = ((WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // The preview size must not change while the preview runs, so the preview is stopped
        // first. startPreview then sizes everything again from getWidth() and getHeight(), so the
        // view's own size, not w and h, decides the final parameters.
        if (mCamera != null) {
            mCamera.stopPreview();
            initCameraParameters(w, h);
            startPreview(mPreviewCallback);
        }
    }

    /**
     * Expects an open camera; with mCamera null the exception path runs. Re-applies the parameters
     * for the current view size, attaches the callback and marks the camera ready. Any failure
     * zeroes the preview size and shows a toast, and mCameraReady keeps its previous value. The
     * callback is stored even when starting fails.
     */
    public void startPreview(PreviewCallback callback) {
        try {
            mPreviewCallback = callback;
            mCamera.stopPreview();
            initCameraParameters(getWidth(), getHeight());
            mCamera.setPreviewCallback(callback);
            mCamera.startPreview();
            mCameraReady = true;
        }
        catch (Exception e) {
            mPreviewHeight = mPreviewWidth = 0;
            Toast.makeText(
                    mActivity,
                    "Warning: Unable to start preview properly. Your device might be incompatible or your device needs a reboot.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera.
        // but first get actual display orientation
        mDisplayOrientation = ((WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // openCamera also returns false when only the default camera could be opened, so that case
        // closes the activity too.
        if (!openCamera(mCameraIdx)) {
            Toast.makeText(
                    mActivity,
                    "Unable to initialize camera, make sure no other camera apps are running or try rebooting your phone.",
                    Toast.LENGTH_LONG).show();
            mActivity.finish();
        }
    }

    /**
     * Returns false when the requested camera could not be opened, even if the default camera was
     * opened in its place. The rotation and front flag follow the facing of the opened camera.
     */
    @SuppressLint("NewApi")
    public boolean openCamera(int idx) {
        boolean result = true;
        System.out.println("Fingersoft: Opening camera " + idx);
        // Releases any open camera first so that the requested index can be opened.
        if (mCamera != null)
            releaseCamera();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mCamera = Camera.open(idx);
                mCamera.setPreviewDisplay(mHolder);
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(idx, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mFrontFacing = false;
                    mRotation = 90;
                }
                else {
                    mFrontFacing = true;
                    mRotation = 270;
                }
                // The display orientation is 90 for both facings; only mRotation differs between
                // them.
                mCamera.setDisplayOrientation(90);
            }
        }
        catch (Exception e) { 
            // in case of fail set the camera to default
            try {
                // Fallback: opens the default camera, marks it front-facing with rotation 270
                // without reading its info, sizes it immediately and reports false. No display
                // orientation is set on this path.
                mCamera = Camera.open();
                mCamera.setPreviewDisplay(mHolder);
                mFrontFacing = true;
                mRotation = 270;
                result = false;
                mPreviewHeight = mPreviewWidth = 0;
                initCameraParameters(getWidth(), getHeight());
            }
            catch (Exception e1) {
                e1.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
    
    /**
     * Sets the scene mode before the flash: OFF asks for the night scene and any other mode for
     * the auto scene, each applied only if the camera supports it. The parameters are read again
     * afterwards so the flash is written on top of the new scene. Returns false when no camera is
     * open or on any exception, including a null mode.
     */
    public boolean setFlashMode(String mode) {
        boolean result = false;
        if (mCamera != null) {
            try {
                if(mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
                }
                else {
                    setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);                    
                }
                Parameters params = mCamera.getParameters();
                params.setFlashMode(mode);
                mCamera.setParameters(params);
                mFlashMode = mode;
                result = true;
            }
            catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Sets the scene mode only when the camera lists it; otherwise the camera is left as it is.
     */
    public void setSceneMode(String mode) {
        // Expects mCamera to be open.
        Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedSceneModes();
        if (modes != null && modes.contains(mode)) {
            params.setSceneMode(mode);
            mCamera.setParameters(params);
        }
    }

    /**
     * Advances the index cyclically: with two cameras, 0 becomes 1 and 1 becomes 0. It then
     * reopens the camera and restarts the preview. With fewer than two cameras nothing changes. If
     * opening fails, the index stays advanced and false is returned, with any fallback camera left
     * open but not previewing.
     */
    public boolean switchCamera() {
        boolean result = false;
        if (mNbCameras >= 2) {
            mCameraIdx = mCameraIdx + 1;
            if (mCameraIdx >= mNbCameras) {
                mCameraIdx = 0;
            }
            if (openCamera(mCameraIdx)) {
				mFlashMode = "";
            	initCameraParameters(getWidth(), getHeight());
	            startPreview(mPreviewCallback);               
	            System.out.println("Fingersoft: cameraSwitch ok");
	            result = true;
            }
        }
        return result;
    }

    /**
     * Ignored unless the preview is ready, and clearing mCameraReady blocks another capture until
     * startPreview runs again. The shutter and raw callbacks are null, so only the JPEG callback
     * is delivered.
     */
    public void takePicture(PictureCallback callback) {
        if (mCameraReady) {
            mPictureCallback = callback;
            mCamera.takePicture(null, null, mPictureCallback);
            mCameraReady = false;
        }
    }
    
    /**
     * Stops only the preview; the camera stays open until the surface is destroyed.
     */
    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
	 
	 /**
	  * Re-applies the parameters and the frame callback before restarting. The start is attempted
	  * outside the null check; any exception there only zeroes the preview size, and mCameraReady
	  * is not changed.
	  */
	 public void onResume() {
        if (mCamera != null) {
            initCameraParameters(getWidth(), getHeight());
            mCamera.setPreviewCallback(mPreviewCallback);
        }
        try {
            mCamera.startPreview();
        }
        catch (Exception e) {
            mPreviewHeight = mPreviewWidth = 0;
        }
    }


}
