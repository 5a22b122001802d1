/*
 * Receives a blue code book lookup as cached database rows, a server response, or a network error.
 */
package com.talvilia.newmate.clickread.selectbook;

import com.talvilia.newmate.db.BookDetailTable;
import com.talvilia.newmate.db.BookInfoTable;

public interface BookInfoCallBackByBlueCode {
    void databaseData(BookInfoTable bookInfo, BookDetailTable bookDetail);

    void netData(BtCodeBookResponse bookResponse);

    void netError();
}
