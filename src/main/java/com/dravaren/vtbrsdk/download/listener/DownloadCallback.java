/*
 * Per-task progress, size, completion and error events reported by one downloader, keyed by task
 * id.
 */
package com.dravaren.vtbrsdk.download.listener;

/**
 * 单个下载器(NewDownloader)的回调，在下载线程
 */
public interface DownloadCallback {
    void onProgress(int taskId, int progress);

    void onComplete(int taskId);

    void onError(int taskId, int error);

    void onFileSize(int taskId, long size);
}
