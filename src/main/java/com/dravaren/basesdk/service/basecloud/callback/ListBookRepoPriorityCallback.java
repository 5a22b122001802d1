/*
 * Receives the resource-library entries found for a book on success, or an error code and message
 * when the lookup fails.
 */
package com.dravaren.basesdk.service.basecloud.callback;

import com.dravaren.basesdk.service.basecloud.entity.BookResourceLibraryInfoEntity;

import java.util.List;

/**
 * 获取书籍资源库（按优先级排列）回调
 */
public interface ListBookRepoPriorityCallback {
    void onGetListBookResourceSuccess(List<BookResourceLibraryInfoEntity> list);

    void onGetListBookResourceFailure(int errCode, String errMsg);
}
