package com.talvilia.newmate.utils;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the feedback screen, opened by CameraSurfaceView. Every call does nothing
 * while no camera is open.
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";
    private static Camera mCamera;

    /** Opens the camera with an NV21 preview of the given size; stays closed when it can't be opened. */
    public static void openCamera(int cameraId, int width, int height) {
        releaseCamera();
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(width, height);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "open camera " + cameraId + " failed: " + e.getMessage());
            releaseCamera();
        }
    }

    public static void setPreviewDisplay(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.e(TAG, "setPreviewDisplay failed: " + e.getMessage());
        }
    }

    public static void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public static void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Hands the following preview frames to callback; null stops them, which the callback does
     * on its first frame so one tap gives one picture.
     */
    public static void takePicture(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public static void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
