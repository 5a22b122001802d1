/*
 * Camera controller that hands opening and closing to a single VTCamera1 and reports the preview
 * size it was constructed with.
 */
package com.dravaren.vtbrsdk.camera;

import com.dravaren.vtbrsdk.base.AbstractVTCameraCtrl;

/**
 * Camera控制封装类
 * <p>
 * 注意暴露出去的接口，不要有其它第三方类的定义
 */

public class VTCameraCtrl extends AbstractVTCameraCtrl {

    private static final String TAG = VTCameraCtrl.class.getSimpleName();

    private VTCamera1 mCamera1;

    private int mPreviewWidth = 0, mPreviewHeight = 0;

    // 预览回调句柄
    private ICameraPreviewCallback callback;

    /**
     * Leaves the custom size at 0 by 0, which VTCameraMgr reads as a request for the device's
     * default preview size.
     */
    public VTCameraCtrl() {
        mCamera1 = new VTCamera1();
    }

    public VTCameraCtrl(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mCamera1 = new VTCamera1();
    }


    @Override
    public int getCustomPreviewWidth() {
        return mPreviewWidth;
    }

    @Override
    public int getCustomPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * The width and height opened are the ones passed here; the constructor's custom size is only
     * reported, not applied.
     */
    @Override
    public void openCamera(int cameraId, int width, int height, ICameraPreviewCallback callback) {
        this.callback = callback;
        mCamera1.openCamera(cameraId, width, height, callback);
    }

    @Override
    public void closeCamera() {
        mCamera1.closeCamera();
    }
}
