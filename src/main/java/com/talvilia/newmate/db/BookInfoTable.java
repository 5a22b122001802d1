/*
 * Holds one row of BOOK_INFO_TABLE, which maps a blue code or ISBN to a book_id, as a plain entity
 * with full and empty constructors and a getter and setter per column.
 */
package com.talvilia.newmate.db;

/**
 * A cached book key row: which book_id a blue code or ISBN ("/"-joined when several) belongs to.
 */
public class BookInfoTable {
    private long id;
    private int book_id;
    /**
     * An int, so an absent code reads as 0.
     */
    private int blue_code;
    /**
     * May join several ISBNs with "/": "A/B" holds two, so finding one ISBN means splitting the
     * string, not testing for equality.
     */
    private String isbn;
    private int version;

    public BookInfoTable(long id, int book_id, int blue_code, String isbn, int version) {
        this.id = id;
        this.book_id = book_id;
        this.blue_code = blue_code;
        this.isbn = isbn;
        this.version = version;
    }

    public BookInfoTable() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBook_id() {
        return this.book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getBlue_code() {
        return this.blue_code;
    }

    public void setBlue_code(int blue_code) {
        this.blue_code = blue_code;
    }

    public String getIsbn() {
        return this.isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
