/*
 * Small file helpers: saving a bitmap as PNG, creating and recursively deleting directories, and
 * listing a directory oldest first.
 */
package com.dravaren.basesdk.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 把图片存成PNG：dirPath/fileName
     */
    public static void saveFile(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) return;
        createDir(dirPath);
        // try-with-resources closes the stream on every path. Write errors are logged, not thrown,
        // so callers cannot tell a failed save. PNG is lossless, so the quality value 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.w(TAG, "saveFile: " + e.getMessage());
        }
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除文件，或目录及其全部内容
     */
    public static void deleteDir(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. For a
        // plain file, listFiles is null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * @return 目录下的文件和子目录，按修改时间从旧到新；不是目录时为null
     */
    public static List<File> sortByTimeAscend(String dirPath) {
        // listFiles also returns null on an I/O error, not only for a non-directory.
        File[] files = new File(dirPath).listFiles();
        if (files == null) return null;
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // Collections.sort is stable, so entries with equal times keep their listing order.
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return list;
    }
}
