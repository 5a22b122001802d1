package com.talvilia.newmate.clickread.selectbook;


/**
 * GET /btISBNBook: the book a scanned ISBN belongs to, in the shape of the blue-code answer. Parsed with fastjson.
 */
public class BtISBNBookResponse extends BtCodeBookResponse {
}
