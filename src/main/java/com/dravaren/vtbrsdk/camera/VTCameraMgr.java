/*
 * Starts and stops a camera through any AbstractVTCameraCtrl, choosing the preview size and camera
 * id before opening it. The controller given to startCamera is kept so that closeCamera can reach
 * it later.
 */
package com.dravaren.vtbrsdk.camera;

import com.dravaren.basesdk.common.DeviceConfig;
import com.dravaren.vtbrsdk.base.AbstractVTCameraCtrl;
import com.dravaren.vtbrsdk.utils.LogUtils;

public class VTCameraMgr {

    private static final String TAG = VTCameraMgr.class.getSimpleName();

    private AbstractVTCameraCtrl mCameraCtrl;


    /**
     * 通过AbstractVTCameraCtrl启动Camera（其它的Camera方案，只需继承自AbstractVTCameraCtrl）
     */
    public void startCamera(AbstractVTCameraCtrl cameraCtrl, AbstractVTCameraCtrl.ICameraPreviewCallback callback) {
        if (cameraCtrl instanceof VTCameraCtrl) {
            LogUtils.d(TAG, "<initCamera> use VTCamera");
        }

        this.mCameraCtrl = cameraCtrl;

        // A custom size is used only when both sides are non-zero; a controller built as 640 by 0,
        // for example, falls back to the device's default width and height together.
        int previewH = 0, previewW = 0;
        // cameraCtrl must not be null, since it is dereferenced here.
        previewH = this.mCameraCtrl.getCustomPreviewHeight();
        previewW = this.mCameraCtrl.getCustomPreviewWidth();

        if (previewH == 0 || previewW == 0) {
            previewH = DeviceConfig.get().getPreviewHeight();
            previewW = DeviceConfig.get().getPreviewWidth();
        } else {
            // A custom size is written into DeviceConfig so the config holds the size that is
            // about to be opened.
            DeviceConfig.get().setCustomPreviewWidth(previewW);
            DeviceConfig.get().setCustomPreviewHeight(previewH);
        }
        LogUtils.d(TAG, "width = " + previewW + " height = " + previewH);
        mCameraCtrl.openCamera(DeviceConfig.get().getCameraId(), previewW, previewH, callback);
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        // Before any startCamera call there is no controller, so this does nothing.
        if (mCameraCtrl != null) {
            mCameraCtrl.closeCamera();
        }
    }

}
