/*
 * Connects the download base class to DownloadMgr, which handles both downloading and unzipping.
 * The public constructor creates a DownloadMgr with this object as its listener. Requests go out
 * through startDownload and the stop methods. Every start, progress, size, completion, error and
 * unzip event comes back through the IVTDownloadListener methods here and is passed on unchanged
 * to the callback held by the base class, or dropped when that callback is null.
 */
package com.dravaren.vtbrsdk.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dravaren.vtbrsdk.download.DownloadMgr;
import com.dravaren.vtbrsdk.download.DownloaderInfo;
import com.dravaren.vtbrsdk.download.listener.IVTDownloadListener;

/**
 * 下载工具类
 */
public class RealVTDownload extends AbstractVTDownload implements IVTDownloadListener {

    //下载管理器(包括了解压)
    private DownloadMgr downloadMgr;

    /**
     * Called only by the public constructor through this(...), so the callback reaches the base
     * class before the manager is created.
     */
    private RealVTDownload(IVTDownloadCallback mIVTDownloadCallback) {
        super(mIVTDownloadCallback);
    }


    public RealVTDownload(Context ctx, IVTDownloadCallback mIVTDownloadCallback) {
        this(mIVTDownloadCallback);
        // Passing this makes this object the manager's listener; the field is assigned nowhere
        // else.
        downloadMgr = new DownloadMgr(ctx, this);
    }


    /**
     * 开始下载
     */
    @Override
    public void startDownload(@NonNull String url, int tag, String rootPath, int taskId) {

        // The public constructor always sets the manager, so this check only guards a manager that
        // was never built.
        if (downloadMgr != null) {
            downloadMgr.startDownload(url, tag, rootPath, taskId);
        }
    }

    @Override
    public void stopDownloadAll(boolean needReset) {
        if (downloadMgr != null) {
            downloadMgr.stopDownloadAll(needReset);
        }
    }

    @Override
    public void stopDownload(int taskId) {
        if (downloadMgr != null) {
            downloadMgr.stopDownload(taskId);
        }
    }

    @Override
    public boolean hasCurrentTask(int taskId) {
        if (downloadMgr != null) {
            return downloadMgr.hasCurrentTask(taskId);
        }
        // With no manager there is no task to report, so the answer is false.
        return false;
    }


    /**
     * 下载管理器回调
     */

    @Override
    public void onStart(int taskId, int fileType) {
        // Each listener method follows the same rule: pass taskId, fileType and the other
        // arguments through unchanged, and do nothing when no callback was given.
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onStart(taskId, fileType);
        }
    }

    @Override
    public void onProgress(int taskId, int progress, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onProgress(taskId, progress, fileType);
        }
    }

    @Override
    public void onComplete(int taskId, DownloaderInfo task, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onComplete(taskId, task, fileType);
        }
    }

    @Override
    public void onError(int taskId, int errorCode, DownloaderInfo downloaderTask, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onError(taskId, errorCode, downloaderTask, fileType);
        }
    }

    @Override
    public void onFileSize(int taskId, long downloaderLength, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onFileSize(taskId, downloaderLength, fileType);
        }
    }

    @Override
    public void onUnzipStart(int taskId, DownloaderInfo downloaderTask, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onUnzipStart(taskId, downloaderTask, fileType);
        }
    }

    @Override
    public void onUnzipComplete(int taskId, DownloaderInfo downloaderTask, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onUnzipComplete(taskId, downloaderTask, fileType);
        }
    }

    @Override
    public void onUnzipError(int taskId, String error, DownloaderInfo downloaderTask, int fileType) {
        if (null != mIVTDownloadCallback) {
            mIVTDownloadCallback.onUnzipError(taskId, error, downloaderTask, fileType);
        }
    }


}
