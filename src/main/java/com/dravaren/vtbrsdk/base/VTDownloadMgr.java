/*
 * Thin front for an AbstractVTDownload such as RealVTDownload: each method forwards to the
 * implementation given to the constructor. When that implementation is null, every call does
 * nothing and hasCurrentTask answers false.
 */
package com.dravaren.vtbrsdk.base;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

/**
 * 下载管理器
 */

public class VTDownloadMgr {

    private static final String TAG = VTDownloadMgr.class.getSimpleName();


    private AbstractVTDownload mAbstractVTDownload;


    /**
     * The implementation is set only here, so a null argument makes every later call a no-op.
     */
    public VTDownloadMgr(AbstractVTDownload mAbstractVTDownload) {
        this.mAbstractVTDownload = mAbstractVTDownload;
    }


    /**
     * 开始下载
     */
    @SuppressLint("DefaultLocale")
    public void startDownload(@NonNull String url, int tag, String rootPath, int taskId) {

        if (mAbstractVTDownload != null) {
            mAbstractVTDownload.startDownload(url, tag, rootPath, taskId);
        }
    }

    /**
     * 停止队列任务
     */
    public void stopDownloadAll(boolean needReset) {
        if (mAbstractVTDownload != null) {
            mAbstractVTDownload.stopDownloadAll(needReset);
        }
    }

    public void stopDownload(int taskId) {
        if (mAbstractVTDownload != null) {
            mAbstractVTDownload.stopDownload(taskId);
        }
    }

    public boolean hasCurrentTask(int taskId) {
        if (mAbstractVTDownload != null) {
            return mAbstractVTDownload.hasCurrentTask(taskId);
        }
        return false;
    }


    /**
     * Forwards the detach and keeps the reference, so calls made after this still reach the
     * implementation.
     */
    public void onDetach() {
        if (mAbstractVTDownload != null) {
            mAbstractVTDownload.onDetach();
        }
    }


}
