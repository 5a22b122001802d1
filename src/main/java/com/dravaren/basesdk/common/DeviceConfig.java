/*
 * Holds the camera id and the fixed 640x480 size that recognition requests describe frames with.
 * It also holds a settable camera output size that starts at the same values. Everything is
 * static, so the instance from get is only another way to reach them.
 */
package com.dravaren.basesdk.common;

/**
 * 设备相关配置：相机id、识别用的预览帧尺寸，以及相机实际输出的（自定义）帧尺寸。
 * 成员都是静态的，DeviceConfig.getXxx() 与 DeviceConfig.get().getXxx() 读到同样的值。
 */
public class DeviceConfig {
    private static final DeviceConfig sInstance = new DeviceConfig();
    private static final int CAMERA_ID = 0;
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    /**
     * Settable from anywhere with no range checks. The recognition query uses the fixed size, not
     * these values.
     */
    private static int sCustomPreviewWidth = PREVIEW_WIDTH;
    private static int sCustomPreviewHeight = PREVIEW_HEIGHT;

    public static DeviceConfig get() {
        return sInstance;
    }

    public static int getCameraId() {
        return CAMERA_ID;
    }

    public static int getPreviewWidth() {
        return PREVIEW_WIDTH;
    }

    public static int getPreviewHeight() {
        return PREVIEW_HEIGHT;
    }

    public static int getCustomPreviewWidth() {
        return sCustomPreviewWidth;
    }

    public static void setCustomPreviewWidth(int width) {
        sCustomPreviewWidth = width;
    }

    public static int getCustomPreviewHeight() {
        return sCustomPreviewHeight;
    }

    public static void setCustomPreviewHeight(int height) {
        sCustomPreviewHeight = height;
    }
}
