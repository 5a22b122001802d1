/*
 * Read-only holder for one book's cloud metadata: its identity, when its resources last changed,
 * where to download them, and which resource library is in use. Only getters are exposed, so
 * callers cannot change a value once the object exists.
 */
package com.dravaren.basesdk.service.basecloud.entity;

/**
 * 书籍信息（云端 bookInfo 的 info）
 */
public class BookInfoEntity {
    private int bookId;
    private String name;
    private long timestamp; // 资源更新时间，本地资源较旧时需重新下载
    private String resourceDownloadURL;
    private int repoId; // 当前使用的资源库
    private String repoName;

    public int getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getResourceDownloadURL() {
        return resourceDownloadURL;
    }

    public int getRepoId() {
        return repoId;
    }

    public String getRepoName() {
        return repoName;
    }
}
