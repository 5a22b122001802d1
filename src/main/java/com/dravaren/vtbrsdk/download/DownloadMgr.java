/*
 * Runs downloads tagged by kind (TAG_APK, TAG_FW, TAG_STORY, TAG_KNOWLEDGE) for one listener and
 * forwards their start, size, progress, completion and errors to it. startDownload deletes old
 * files, stops every running downloader and starts one NewDownloader per URL, each on a new
 * thread. The downloaders call back into this class, which passes each event on with the kind of
 * the latest start and drops the task's map entry when the task ends. For TAG_FW a finished
 * archive is extracted into the app files directory before its entry is removed. Starts that
 * repeat the previous task id draw on a retry budget that completion or a reset restores.
 */
package com.dravaren.vtbrsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dravaren.basesdk.common.utils.FileUtils;
import com.dravaren.vtbrsdk.download.listener.DownloadCallback;
import com.dravaren.vtbrsdk.download.listener.IVTDownloadListener;
import com.dravaren.vtbrsdk.utils.LogUtils;
import com.dravaren.vtbrsdk.utils.PathUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class DownloadMgr implements DownloadCallback {
    private static final String TAG = DownloadMgr.class.getSimpleName();
    public static final int TAG_APK = 1;
    public static final int TAG_FW = 2;
    public static final int TAG_STORY = 3;
    public static final int TAG_KNOWLEDGE = 4;
    /**
     * Held weakly so the manager does not keep the context alive; once it is collected,
     * mContext.get() returns null and that null is passed straight to PathUtils.
     */
    private WeakReference<Context> mContext;
    private IVTDownloadListener downloadListener;
    /**
     * Kind of the latest start; every callback reports this value, even for an event from a task
     * started earlier.
     */
    private int mTag;
    private CountDownLatch latch ;
    private static final String TAG_FW_SUFFIX = ".zip";
    private static final String TAG_FW_TMP_SUFFIX = ".tmp";
    private static final String TAG_APK_FILE_NAME = "update.apk";
    /**
     * Task id of the latest start, kept so the next start can delete that task's <id>.zip.tmp
     * file.
     */
    private int mCurrentDownloadTaskId;
    public static final int DEFAULT_DOWNLOAD_THREAD_NUM = 5;
    /**
     * Starts at 0, so a first start with task id 0 already counts as a retry.
     */
    private int mPreviousTaskId;
    /**
     * Remaining attempts for mPreviousTaskId, also the value handed to NewDownloader.start.
     */
    private int mDownloadThreadNum;

    /**
     * The download threads' callbacks remove entries while startDownload and stopDownloadAll go
     * through them on another thread, so the map is a concurrent one.
     */
    public Map<Integer, NewDownloader> mDownloaderList;

    public DownloadMgr(Context context, IVTDownloadListener l) {
        this.downloadListener = l;
        this.mContext = new WeakReference<>(context);
        this.mTag = 0;
        this.mPreviousTaskId = 0;
        this.mCurrentDownloadTaskId = 0;
        this.mDownloadThreadNum = DEFAULT_DOWNLOAD_THREAD_NUM;
        this.mDownloaderList = new ConcurrentHashMap<>();
    }

    /**
     * Wraps the URL in a one-element array and runs the array form, which takes the same lock
     * again.
     */
    @SuppressLint("DefaultLocale")
    public synchronized void startDownload(@NonNull String url, int tag, String dstPath, int taskId) {
        LogUtils.d(TAG, String.format("startDownload[url=%s, tag=%d, dstPath=%s, index=%d]", url, tag, dstPath, taskId));
        startDownload(new String[]{url}, tag, dstPath, taskId);
    }

    /**
     * Worked example: a new id 7 sets the budget to 5, and each further start with 7 lowers it to
     * 4, 3, 2, 1. The sixth start in a row reaches 0 and returns before any file is touched or the
     * listener is told.
     */
    @SuppressLint("DefaultLocale")
    public synchronized void startDownload(@NonNull String []urls, int tag, String dstPath, int taskId) {
        LogUtils.d(TAG, String.format("startDownload[url=%s, tag=%d, dstPath=%s, index=%d]", Arrays.toString(urls), tag, dstPath, taskId));
        if (urls.length == 0 ) {
            LogUtils.e(TAG, "<startDownload> urls is empty");
            return;
        }
        // A repeated task id counts as a retry and uses up one of the allowed attempts
        if (mPreviousTaskId == taskId) {
            mDownloadThreadNum--;
            LogUtils.w(TAG, "<startDownload> it's a retry task, mDownloadThreadNum=" + mDownloadThreadNum);
        }
        else {
            mPreviousTaskId = taskId;
            mDownloadThreadNum = DEFAULT_DOWNLOAD_THREAD_NUM;
            LogUtils.w(TAG, "<startDownload> it's a new task, mDownloadThreadNum=" + mDownloadThreadNum);
        }
        if (mDownloadThreadNum <= 0) {
            LogUtils.e(TAG, "<startDownload> task=" + taskId + "has retry max times");
            return;
        }
        // For the APK kind every regular file directly in dstPath is deleted, so the fixed
        // update.apk name starts fresh; subdirectories stay.
        if (tag == DownloadMgr.TAG_APK) {
            clearDir(dstPath);
        }
        deleteFile(new File(dstPath, taskId + TAG_FW_SUFFIX));
        // Must run before mCurrentDownloadTaskId is overwritten below: it removes the partial file
        // of the previous start, e.g. 3.zip.tmp when task 3 ran before.
        deleteFile(new File(dstPath, mCurrentDownloadTaskId + TAG_FW_SUFFIX + TAG_FW_TMP_SUFFIX));
        mCurrentDownloadTaskId = taskId;
        mTag = tag;
        // The task's book directory is emptied and recreated; when PathUtils returns null this
        // step is skipped.
        String bookPath = PathUtils.getBookFilesPath(mContext.get(), taskId);
        if (bookPath != null) {
            LogUtils.e(TAG, "<startDownload> deleteDir" + bookPath );
            FileUtils.deleteDir(new File(bookPath));
            FileUtils.createDir(bookPath);
        }
        if (downloadListener != null) {
            downloadListener.onStart(taskId, this.mTag);
        }
        // The map is cleared after onStart, so callbacks from the replaced downloaders find no
        // entry and their completions are ignored.
        stopDownloadAll();
        for (String url : urls) {
            NewDownloader downloader = generateDownloader(taskId, url, dstPath);
            // Every downloader goes under the same taskId key, so with several URLs the map holds
            // the one put last.
            mDownloaderList.put(taskId, downloader);
            // The lambda reads mDownloadThreadNum when the new thread runs, not when the thread is
            // created.
            new Thread(() -> downloader.start(mDownloadThreadNum)).start();
        }

    }

    /**
     * True from startDownload until the task's completion, error or unzip end removes its entry,
     * or until all are stopped.
     */
    public boolean hasCurrentTask(int task) {
        boolean bCheck = mDownloaderList.containsKey(task);
        LogUtils.d(TAG, "check=" + bCheck);
        return bCheck;
    }

    /**
     * Only asks the downloader to stop; the entry stays in the map until a callback or
     * stopDownloadAll removes it.
     */
    public void stopDownload(int task) {
        NewDownloader downloader = mDownloaderList.get(task);
        if (downloader != null) {
            downloader.stop();
        }
    }

    /**
     * Entries that callbacks remove during the loop come back as null and are skipped.
     */
    private void stopDownloadAll() {
        LogUtils.d(TAG, "<stopDownloadAll-start size=" + mDownloaderList.size() + ", list=" + mDownloaderList);
        for (Integer id : mDownloaderList.keySet()) {
            NewDownloader downloader = mDownloaderList.get(id);
            if (downloader != null) {
                LogUtils.d(TAG, "<stopDownloadAll> id=" + id + " going stop");
                downloader.stop();
            }
        }
        LogUtils.e(TAG, "stopDownloadAll");
        mDownloaderList.clear();
    }

    /**
     * With needReset true, the retry budget is restored and the remembered task id is cleared. A
     * later start with the same id then counts as a new task.
     */
    public void stopDownloadAll(boolean needReset) {
        if (needReset) {
            mDownloadThreadNum = DEFAULT_DOWNLOAD_THREAD_NUM;
            mPreviousTaskId = 0;
        }
        stopDownloadAll();
        LogUtils.d(TAG, "needReset=" + needReset + ", mDownloadThreadNum=" + mDownloadThreadNum);
    }

    /**
     * Deletes regular files directly inside the directory; nested directories are left, and a
     * missing path or a file path does nothing.
     */
    public static void clearDir(String fileName) {
        if (fileName == null) {
            return;
        }
        File file = new File(fileName);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }
    /**
     * Acts on regular files only: the file is renamed to its absolute path plus the current
     * milliseconds, and that new name is deleted. Directories and missing files are ignored.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            if (file.isFile()) {
                File rename = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(rename);
                rename.delete();
            }
        }
    }

    @Override
    public void onProgress(int taskId, int progress) {
        LogUtils.d(TAG, "<onProgress> [downloadId=" + taskId + " progress=" + progress + "]");
        if (downloadListener != null) {
            downloadListener.onProgress(taskId, progress, mTag);
        }
    }

    @Override
    public void onComplete(int taskId) {
        // A task stopped or replaced meanwhile has no entry any more: its completion is not reported.
        NewDownloader downloader = mDownloaderList.get(taskId);
        if (downloader == null) {
            return;
        }
        DownloaderInfo info = downloader.getDownloaderInfo();
        if (downloadListener != null ) {
            downloadListener.onComplete(taskId, info, mTag);
        }
        // The budget is restored but mPreviousTaskId is kept, so starting the same id again
        // afterwards counts as a retry with budget 4.
        mDownloadThreadNum = DEFAULT_DOWNLOAD_THREAD_NUM;
        LogUtils.e(TAG, "<onComplete> [downloadId=" + taskId + " , infoSize=" + info.fileSize +"]");
        // Firmware tasks keep their entry during extraction, so hasCurrentTask stays true until
        // unzipFW removes it.
        if (mTag == TAG_FW) {
            unzipFW(info, taskId);
        } else {
            mDownloaderList.remove(taskId);
        }
    }

    @Override
    public void onError(int taskId, int error) {
        // Unlike onComplete, errors are reported even for a task with no entry; the listener then
        // gets a null info.
        DownloaderInfo info = null;
        if (mDownloaderList.get(taskId) != null) {
            info = mDownloaderList.get(taskId).getDownloaderInfo();
        }
        LogUtils.e(TAG, "<onError> [index=" + taskId + " , infoSize=" + (info != null ? String.valueOf(info.fileSize) : "null") +"]");
        if (downloadListener != null) {
            downloadListener.onError(taskId, error ,info, mTag);
        }
        mDownloaderList.remove(taskId);
    }

    /**
     * Does not consult the map, so a stopped task's size is still passed on.
     */
    @Override
    public void onFileSize(int taskId, long size) {
        if (downloadListener != null ) {
            downloadListener.onFileSize(taskId, size, mTag);
        }
    }
    /**
     * Files for TAG_FW are named <taskId>.zip and files for TAG_APK are named update.apk; other
     * kinds get an empty file name.
     */
    private NewDownloader generateDownloader(int taskId, String url, String dstPath) {
        String fileName = "";
        if (mTag == TAG_FW) {
            fileName = taskId + TAG_FW_SUFFIX;
        } else if (mTag == TAG_APK) {
            fileName = TAG_APK_FILE_NAME;
        }
        NewDownloader downloader = new NewDownloader(taskId, url, dstPath, fileName);
        downloader.setDownloadCallback(this);
        return downloader;
    }

    /**
     * Called directly from onComplete, so extraction blocks the thread that delivered that
     * callback until it ends.
     */
    private void unzipFW(DownloaderInfo info, int taskId) {
        if (downloadListener != null ) {
            downloadListener.onUnzipStart(taskId, info, mTag);
        }
        // Archive path built from the downloader's info, e.g. <dstPath>/12.zip for task 12.
        String unzipFileName = info.dstPath + File.separator + info.fileName;
        LogUtils.d(TAG, "<unzipFW> start unzipMultiThread: " +unzipFileName);
        try {
            // Extracts into the app files directory, not dstPath; progress goes to zipCallBack,
            // which discards it.
            new ZipUtils().unzipMultiThread(unzipFileName, PathUtils.getAppFilesDirPath(mContext.get()), this::zipCallBack);
            LogUtils.d(TAG, "<unzipFW> unzipMultiThread complete: "+ unzipFileName);
            deleteFile(new File(unzipFileName));
            // unzip.txt marks extraction as finished. It goes in the book directory of the task
            // whose archive this was, even if another task has started meanwhile.
            String bookPath = PathUtils.getBookFilesPath(mContext.get(), taskId);
            if (bookPath != null) {
                File unzipFile = new File(bookPath, "unzip.txt");
                unzipFile.createNewFile();
            }
            if (null != downloadListener) {
                downloadListener.onUnzipComplete(taskId, info, mTag);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "<unzipFW> unzipMultiThread error: "+ unzipFileName);
            LogUtils.e(TAG, "<unzipFW> exception: " + e.getMessage());
            // The archive is deleted on failure too, so the next start has to download it again.
            deleteFile(new File(unzipFileName));

            String  reason ="[" + unzipFileName + "] unzipMultiThread exception: " + e.getMessage();
            if (null != downloadListener) {
                downloadListener.onUnzipError(taskId, reason, info, mTag);
            }
        }
        // Runs after both success and failure, ending the task's entry.
        mDownloaderList.remove(taskId);
    }

    private void zipCallBack(int percent) {
    }
}
