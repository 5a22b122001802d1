/*
 * Implements the SDK's camera contract on android.hardware.Camera. openCamera closes any open
 * camera, opens the requested one, sets the preview format and size, turns the display to match
 * the activity, attaches the surface found by view id and forwards every frame to the SDK callback
 * before starting the preview; closeCamera undoes these steps. Both methods are synchronized on
 * this object, so an open and a close from different threads cannot interleave on mCamera. The
 * activity is held weakly, and once it is gone no surface is attached and the rotation falls back
 * to 0.
 */
package com.talvilia.newmate.preview;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.View;

import com.dravaren.vtbrsdk.base.AbstractVTCameraCtrl;
import com.talvilia.newmate.R;
import com.talvilia.newmate.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The SDK's camera for the reading pages: opens android.hardware.Camera with an NV21 preview,
 * shows it in the activity's VTCameraPreview (R.id.sv_preview) and hands every preview frame to
 * the SDK. The preview size is left to the SDK's device configuration.
 */
public class VTCameraCtrl extends AbstractVTCameraCtrl {
    private static final String TAG = "VTCameraCtrl";

    /**
     * Held weakly so this controller does not keep a destroyed activity alive; every use checks
     * get() for null.
     */
    private final WeakReference<Activity> mActivity;
    /**
     * The view id searched for the preview surface; subclasses pass their own through the
     * protected constructor.
     */
    private final int mPreviewViewId;
    private Camera mCamera;

    public VTCameraCtrl(Activity activity) {
        this(activity, R.id.sv_preview);
    }

    protected VTCameraCtrl(Activity activity, int previewViewId) {
        mActivity = new WeakReference<>(activity);
        mPreviewViewId = previewViewId;
    }

    @Override
    public int getCustomPreviewWidth() {
        return 0;
    }

    @Override
    public int getCustomPreviewHeight() {
        return 0;
    }

    /** A camera already open is closed first, so opening from two paths does not leak it. */
    @Override
    public synchronized void openCamera(int cameraId, int width, int height, final ICameraPreviewCallback callback) {
        // Calling the synchronized closeCamera from inside this synchronized method works because
        // Java monitors are reentrant.
        closeCamera();
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // An unsupported size makes setParameters throw a RuntimeException, which the catch
            // below handles by releasing the camera.
            parameters.setPreviewSize(width, height);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(displayOrientation(cameraId));
            VTCameraPreview preview = findPreview();
            // When the activity is gone or the id does not name a VTCameraPreview, no display is
            // set and the camera still goes on to start its preview.
            if (preview != null) {
                mCamera.setPreviewDisplay(preview.getSurfaceHolder());
            }
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Without an SDK callback each frame is dropped; with one, the frame buffer is
                    // passed on unchanged.
                    if (callback != null) {
                        callback.onPreview(data);
                    }
                }
            });
            mCamera.startPreview();
        } catch (RuntimeException | IOException e) {
            LogUtil.e(TAG, "open camera " + cameraId + " failed: " + e.getMessage());
            // Nothing reaches the caller except the log line; the camera is released and mCamera
            // is null, so a later closeCamera does nothing.
            closeCamera();
        }
    }

    @Override
    public synchronized void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches the SDK
            // from a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Setting the field to null makes a second close a no-op.
            mCamera = null;
        }
    }

    private VTCameraPreview findPreview() {
        Activity activity = mActivity.get();
        if (activity == null) {
            return null;
        }
        View view = activity.findViewById(mPreviewViewId);
        // The instanceof test also covers a null result from findViewById.
        return view instanceof VTCameraPreview ? (VTCameraPreview) view : null;
    }

    /** Turns the shown preview upright for the activity's current rotation. */
    private int displayOrientation(int cameraId) {
        if (cameraId >= Camera.getNumberOfCameras()) {
            return 0;   // no camera info to go by
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        Activity activity = mActivity.get();
        if (activity != null) {
            // ROTATION_0, or an activity that is already gone, leaves degrees at 0.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror the image, so the sum is inverted: orientation 270 with
            // rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Adding 360 keeps the result non-negative: back orientation 90 with rotation 270 gives
        // (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
