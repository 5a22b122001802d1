package com.dravaren.vtbrsdk.base;

/**
 * Camera控制基类
 * <p>
 * Camera实现都需继承自该类
 */
public abstract class AbstractVTCameraCtrl {


    /**
     * 获取自定义镜头的预览宽度
     *
     * @return 镜头的预览宽度
     */
    public abstract int getCustomPreviewWidth();

    /**
     * 获取自定义镜头的预览高度
     *
     * @return 镜头的预览高度
     */
    public abstract int getCustomPreviewHeight();


    /**
     * 打开指定摄像头(ID)，并设置输出预览宽高
     */
    public abstract void openCamera(int cameraId, int width, int height, ICameraPreviewCallback callback);

    /**
     * 关闭摄像头
     */
    public abstract void closeCamera();


    /**
     * 摄像头预览回调
     */
    public interface ICameraPreviewCallback {

        /**
         * 预览帧回调
         */
        void onPreview(byte[] frame);
    }


}
