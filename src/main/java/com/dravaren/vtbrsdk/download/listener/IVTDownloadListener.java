/*
 * Manager-level events that match AbstractVTDownload.IVTDownloadCallback method for method, so one
 * can forward to the other. Every event carries the task's type, and the completion, error and
 * unzip events also carry its DownloaderInfo.
 */
package com.dravaren.vtbrsdk.download.listener;

import com.dravaren.vtbrsdk.download.DownloaderInfo;

/**
 * 下载管理器(DownloadMgr)的回调：下载和解压事件，fileType 为任务的类型
 */
public interface IVTDownloadListener {
    void onStart(int taskId, int fileType);

    void onProgress(int taskId, int progress, int fileType);

    void onComplete(int taskId, DownloaderInfo downloaderInfo, int fileType);

    void onError(int taskId, int errorCode, DownloaderInfo downloaderInfo, int fileType);

    void onFileSize(int taskId, long totalSize, int fileType);

    void onUnzipStart(int taskId, DownloaderInfo downloaderInfo, int fileType);

    void onUnzipComplete(int taskId, DownloaderInfo downloaderInfo, int fileType);

    void onUnzipError(int taskId, String error, DownloaderInfo downloaderInfo, int fileType);
}
