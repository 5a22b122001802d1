package com.dravaren.vtbrsdk.download.listener;

/**
 * 解压进度回调
 */
public interface ZipProgressCallback {
    /**
     * @param percent 0-100
     */
    void progressUpdate(int percent);
}
