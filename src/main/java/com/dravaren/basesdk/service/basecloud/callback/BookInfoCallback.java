/*
 * Delivers the result of a book-info lookup: the parsed book on success, otherwise an error code
 * and text.
 */
package com.dravaren.basesdk.service.basecloud.callback;

import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;

/**
 * 获取书籍信息回调
 */
public interface BookInfoCallback {
    void onGetBookSuccess(BookInfoEntity bookInfo);

    void onGetBookFail(int errCode, String info);
}
