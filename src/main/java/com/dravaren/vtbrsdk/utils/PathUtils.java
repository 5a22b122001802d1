/*
 * Builds the SDK's storage paths under the app's internal files directory: one root for unpacked
 * books, with one subdirectory per book id, and a separate download directory. The paths are only
 * built; nothing here creates them on disk.
 */
package com.dravaren.vtbrsdk.utils;

import android.content.Context;

import java.io.File;

/**
 * SDK的存储路径：书籍资源解压在 files/books/书籍id/，下载的压缩包和 update.apk 在 files/download/。
 * 两者分开，空间不足时清理书籍目录不会删到下载中的文件。Context 为 null 时返回 null。
 */
public class PathUtils {
    private static final String DIR_BOOKS = "books";
    private static final String DIR_DOWNLOAD = "download";

    public static String getAppFilesDirPath(Context context) {
        if (context == null) return null;
        // Despite the method's name, this returns the books root, not the files directory itself.
        return new File(context.getFilesDir(), DIR_BOOKS).getAbsolutePath();
    }

    public static String getDownloadDirPath(Context context) {
        if (context == null) return null;
        return new File(context.getFilesDir(), DIR_DOWNLOAD).getAbsolutePath();
    }

    public static String getBookFilesPath(Context context, int bookId) {
        String root = getAppFilesDirPath(context);
        if (root == null) return null;
        return root + File.separator + bookId;
    }
}
