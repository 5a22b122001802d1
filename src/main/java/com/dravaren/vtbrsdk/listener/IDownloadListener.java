/*
 * App-facing events for book downloads and unzipping. Neither DownloaderInfo nor the file type is
 * exposed here.
 */
package com.dravaren.vtbrsdk.listener;

/**
 * 书籍资源下载回调。taskId 即书籍id；isForeground 表示是否是当前正在读的书
 */
public interface IDownloadListener {
    void onDownloadPrepare(int taskId, boolean isForeground);

    void onDownloadStart(int taskId, boolean isForeground);

    void onDownloading(int progress, int taskId, boolean isForeground);

    void onDownloadEnd(int taskId, boolean isForeground);

    void onDownloadFail(int taskId, boolean isForeground);

    void onUnzipStart(int taskId, boolean isForeground);

    /**
     * The only event here that returns a value to the SDK.
     */
    boolean onUnzipComplete(int taskId, boolean isForeground);

    void onUnzipError(int taskId, String error, boolean isForeground);
}
