/*
 * Plain bean that fastjson fills through its setters. The underscore accessors such as getBook_id
 * map to properties named book_id, so they match the snake_case JSON keys. When a key is absent,
 * book_id stays 0 and the string and list fields stay null.
 */
package com.talvilia.newmate.clickread.selectbook;

import java.util.List;

/**
 * GET /btCodeBook (and /OID3book): the book a printed blue code belongs to. Parsed with fastjson.
 */
public class BtCodeBookResponse {
    private String status;
    private int book_id;
    private String isbn;
    private String book_image;
    private String code_audio;
    /**
     * data_code and data_name arrive as two separate lists, and nothing here checks that they have
     * the same length.
     */
    private List<String> data_code;
    private List<String> data_name;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    public String getCode_audio() {
        return code_audio;
    }

    public void setCode_audio(String code_audio) {
        this.code_audio = code_audio;
    }

    public List<String> getData_code() {
        return data_code;
    }

    public void setData_code(List<String> data_code) {
        this.data_code = data_code;
    }

    public List<String> getData_name() {
        return data_name;
    }

    public void setData_name(List<String> data_name) {
        this.data_name = data_name;
    }
}
