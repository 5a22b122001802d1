/*
 * Read-only record of one resource library: its own id, the book it belongs to, and a display
 * name.
 */
package com.dravaren.basesdk.service.basecloud.entity;

/**
 * 书籍的一个资源库
 */
public class BookResourceLibraryInfoEntity {
    private int id;
    private int bookId;
    private String name;

    public int getId() {
        return id;
    }

    public int getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }
}
