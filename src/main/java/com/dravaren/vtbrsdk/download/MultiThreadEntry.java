/*
 * Extracts one zip entry as a Runnable, meant to run alongside sibling tasks that share the same
 * ZipFile and latch; the latch reaches zero once every task created with it has finished. Progress
 * is reported as the raw byte count of each chunk, so keeping totals is left to the callback.
 */
package com.dravaren.vtbrsdk.download;

import com.dravaren.vtbrsdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压压缩包中的一个条目，每写入一段就报告字节数；无论成败都计数一次 latch
 */
public class MultiThreadEntry implements Runnable {
    private static final String TAG = "MultiThreadEntry";
    private final CountDownLatch latch;
    private final ZipFile zipFile;
    private final ZipEntry entry;
    private final String targetDir;
    private final ZipUtils.UnzipCallBack callBack;

    public MultiThreadEntry(CountDownLatch latch, ZipFile zipFile, ZipEntry entry, String targetDir,
                            ZipUtils.UnzipCallBack callBack) {
        this.latch = latch;
        this.zipFile = zipFile;
        this.entry = entry;
        this.targetDir = targetDir;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            // The entry name is joined to targetDir unchanged, so a name with subfolders lands in
            // matching subfolders.
            File file = new File(targetDir, entry.getName());
            if (entry.isDirectory()) {
                // A directory entry only creates the folder; the finally block still counts down.
                file.mkdirs();
                return;
            }
            // Creates parent folders in case a file entry comes before its directory entry, or
            // there is no directory entry at all.
            file.getParentFile().mkdirs();
            // Each read reports the length it actually got; for example, a 20000-byte entry may
            // report 8192, 8192 and then 3616.
            byte[] buffer = new byte[8192];
            try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    if (callBack != null) {
                        callBack.getUnzipSize(len);
                    }
                }
            }
        } catch (IOException e) {
            // Errors are only logged; the callback receives no error event.
            LogUtils.e(TAG, "unzip " + entry.getName() + " failed: " + e.getMessage());
        } finally {
            // Counting down in finally, even after the directory early return or an error, means a
            // thread waiting on the latch is never left blocked by this task.
            latch.countDown();
        }
    }
}
