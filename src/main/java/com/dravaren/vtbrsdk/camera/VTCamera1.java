/*
 * Drives the legacy Camera API with no visible preview. It opens a camera, asks for NV21 frames of
 * a given size, and hands each frame array to the caller's callback. Both methods are synchronized
 * on the instance, so opening and closing never interleave, and closing releases the camera and
 * the texture together.
 */
package com.dravaren.vtbrsdk.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.dravaren.vtbrsdk.base.AbstractVTCameraCtrl;
import com.dravaren.vtbrsdk.utils.LogUtils;

import java.io.IOException;

/**
 * 基于 android.hardware.Camera 的摄像头：NV21 预览输出到离屏的 SurfaceTexture，每帧交给回调
 */
class VTCamera1 {
    private static final String TAG = "VTCamera1";
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;

    /**
     * 已打开的摄像头先关闭；打开失败时只记录日志，不回调任何帧
     */
    synchronized void openCamera(int cameraId, int width, int height,
                                 final AbstractVTCameraCtrl.ICameraPreviewCallback callback) {
        // Releases any previous camera first; Camera.open throws for a camera that is still held.
        closeCamera();
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(width, height);
            mCamera.setParameters(parameters);
            // A texture with name 0 gives the preview a target that draws nothing on screen, and
            // the Camera API needs such a target before startPreview delivers frames.
            mSurfaceTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Skips null frames, so the callback never sees one; with no callback, frames
                    // are dropped.
                    if (callback != null && data != null) {
                        callback.onPreview(data);
                    }
                }
            });
            mCamera.startPreview();
            LogUtils.d(TAG, "camera " + cameraId + " opened, " + width + "x" + height);
        } catch (RuntimeException | IOException e) {
            // An invalid setting, such as an unsupported preview size, shows up here as a
            // RuntimeException from setParameters.
            LogUtils.e(TAG, "open camera " + cameraId + " failed: " + e.getMessage());
            // Cleans up anything partly created, so the next openCamera starts from nothing.
            closeCamera();
        }
    }

    synchronized void closeCamera() {
        if (mCamera != null) {
            // Clears the frame callback before stopping, so no frame reaches the caller during
            // teardown.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
