/*
 * Reads a book's locally unpacked resources: it finds book.json under the book's directory, parses
 * it with Gson and looks pages up in it. checkBookAudioResUpdatable builds on the loader. A
 * missing marker, an unreadable file or a changed timestamp all count as needing a new download.
 */
package com.dravaren.vtbrsdk.recognize;

import android.content.Context;

import com.dravaren.basesdk.service.base.book.BookFingerData;
import com.dravaren.vtbrsdk.utils.LogUtils;
import com.dravaren.vtbrsdk.utils.PathUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 本地书籍资源：资源包解压到 PathUtils.getBookFilesPath(书籍id)，其中 book.json 描述每页的音频和点读区域，
 * 音频文件与它同目录；unzip.txt 表示解压已完成。
 */
class LocalBookDataHelper {
    private static final String TAG = "LocalBookDataHelper";
    private static final String BOOK_JSON = "book.json";
    private static final String UNZIP_MARK = "unzip.txt";

    /**
     * @return 解压完成的书籍数据；没有下载、未解压完或 book.json 无法读取时为 null
     */
    static BookFingerData loadBookAudioJson(Context context, int bookId) {
        String dir = PathUtils.getBookFilesPath(context, bookId);
        // The marker file gates reading, so a directory whose unzip has not finished yields null
        // even when book.json is already present.
        if (dir == null || !new File(dir, UNZIP_MARK).exists()) return null;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, BOOK_JSON)),
                StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which callers treat the same as missing data.
            return new Gson().fromJson(reader, BookFingerData.class);
        } catch (IOException | JsonParseException e) {
            LogUtils.w(TAG, "book[" + bookId + "] " + BOOK_JSON + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 本地没有资源，或本地资源的时间戳与服务端的不同时，需要重新下载
     */
    static boolean checkBookAudioResUpdatable(Context context, int bookId, long timestamp) {
        BookFingerData data = loadBookAudioJson(context, bookId);
        return data == null || data.getTimestamp() != timestamp;
    }

    static BookFingerData.PagesBean findPage(BookFingerData data, int pageId) {
        if (data == null || data.getPages() == null) return null;
        for (BookFingerData.PagesBean page : data.getPages()) {
            // Returns the first page with a matching id, so a later page with the same id is never
            // reached.
            if (page.getPageId() == pageId) return page;
        }
        return null;
    }

    /**
     * @return 书籍目录中文件的完整路径
     */
    static String getBookFile(Context context, int bookId, String name) {
        return PathUtils.getBookFilesPath(context, bookId) + File.separator + name;
    }
}
