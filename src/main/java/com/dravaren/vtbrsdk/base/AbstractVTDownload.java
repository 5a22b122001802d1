/*
 * Base class for download engines. Subclasses implement starting, stopping and querying tasks by
 * id, and report events through the callback held here. That callback is the only shared state:
 * onDetach stops all tasks and then sets it to null, so subclass code that reports events has to
 * check it for null.
 */
package com.dravaren.vtbrsdk.base;

import androidx.annotation.NonNull;

import com.dravaren.vtbrsdk.download.DownloaderInfo;

/**
 * 下载实现的基类：下载并解压，事件经 IVTDownloadCallback 回调（在下载线程）
 */
public abstract class AbstractVTDownload {

    /**
     * Protected and not final, so onDetach can clear it; subclasses read it directly for each
     * event.
     */
    protected IVTDownloadCallback mIVTDownloadCallback;

    protected AbstractVTDownload(IVTDownloadCallback callback) {
        mIVTDownloadCallback = callback;
    }

    /**
     * 参数次序同 DownloadMgr.startDownload；回调中的 taskId 为这里的 taskId，fileType 为这里的 tag
     *
     * @param tag      下载类型：1 apk，2 书籍资源压缩包（下载完自动解压）
     * @param rootPath 下载文件存放目录
     * @param taskId   任务id：书籍id，apk 为 -1
     */
    public abstract void startDownload(@NonNull String url, int tag, String rootPath, int taskId);

    /**
     * onDetach passes true; what resetting means is left to the subclass.
     */
    public abstract void stopDownloadAll(boolean needReset);

    public abstract void stopDownload(int taskId);

    public abstract boolean hasCurrentTask(int taskId);

    /**
     * 页面销毁时调用：停止全部下载，之后不再回调
     */
    public void onDetach() {
        // Stops before clearing the callback, so the subclass's stopDownloadAll still sees the
        // callback while it runs.
        stopDownloadAll(true);
        mIVTDownloadCallback = null;
    }

    /**
     * 下载和解压事件
     */
    public interface IVTDownloadCallback {
        void onStart(int taskId, int fileType);

        void onFileSize(int taskId, long totalSize, int fileType);

        void onProgress(int taskId, int progress, int fileType);

        void onComplete(int taskId, DownloaderInfo downloaderInfo, int fileType);

        void onError(int taskId, int errorCode, DownloaderInfo downloaderInfo, int fileType);

        void onUnzipStart(int taskId, DownloaderInfo downloaderInfo, int fileType);

        void onUnzipComplete(int taskId, DownloaderInfo downloaderInfo, int fileType);

        void onUnzipError(int taskId, String error, DownloaderInfo downloaderInfo, int fileType);
    }
}
