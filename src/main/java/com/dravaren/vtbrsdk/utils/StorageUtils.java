/*
 * Decides whether the books cache must be cleared, using the total size of the files under a
 * directory and the usable space of the volume that holds it.
 */
package com.dravaren.vtbrsdk.utils;

import java.io.File;

/**
 * 书籍资源缓存的空间检查
 */
public class StorageUtils {
    private static final long MAX_CACHE_SIZE = 1024L * 1024 * 1024; // 书籍缓存上限 1G
    private static final long MIN_FREE_SIZE = 100L * 1024 * 1024; // 磁盘至少留 100M

    /**
     * @param path 书籍资源的根目录
     * @return true 表示缓存已达上限或磁盘剩余空间不足，需要清理
     */
    public static boolean isCacheFull(String path) {
        if (path == null) return false;
        File dir = new File(path);
        if (!dir.exists()) return false;
        // The size limit is inclusive: exactly 1 GiB already counts as full.
        return sizeOf(dir) >= MAX_CACHE_SIZE || dir.getUsableSpace() < MIN_FREE_SIZE;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so the recursion stops there and counts the
        // file's length.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
