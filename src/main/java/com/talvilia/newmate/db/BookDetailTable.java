/*
 * Holds one cached book row for the BOOK_DETAIL_TABLE that DaoMaster creates, as a plain entity
 * with a full constructor, an empty one and a getter and setter per column. The page data sits in
 * two strings, data_code and data_name, each joined with "-", so readers split them to get the
 * per-page values.
 */
package com.talvilia.newmate.db;

/**
 * A cached book: cover image, code audio and the "-"-joined data codes and names of its pages.
 */
public class BookDetailTable {
    /**
     * Row key as a long, separate from book_id, which is the book's int number.
     */
    private long id;
    private String code_audio;
    private String image;
    private int book_id;
    private String isbn;
    /**
     * Joined with "-": "a-b-c" splits into three entries.
     */
    private String data_code;
    private String data_name;
    private int version;

    public BookDetailTable(long id, String code_audio, String image, int book_id, String isbn,
            String data_code, String data_name, int version) {
        this.id = id;
        this.code_audio = code_audio;
        this.image = image;
        this.book_id = book_id;
        this.isbn = isbn;
        this.data_code = data_code;
        this.data_name = data_name;
        this.version = version;
    }

    /**
     * Leaves numbers at 0 and strings null until the setters run.
     */
    public BookDetailTable() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode_audio() {
        return this.code_audio;
    }

    public void setCode_audio(String code_audio) {
        this.code_audio = code_audio;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getBook_id() {
        return this.book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getIsbn() {
        return this.isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getData_code() {
        return this.data_code;
    }

    public void setData_code(String data_code) {
        this.data_code = data_code;
    }

    public String getData_name() {
        return this.data_name;
    }

    public void setData_name(String data_name) {
        this.data_name = data_name;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
