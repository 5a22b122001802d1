/*
 * Reports whether switching a book's resource library worked, with code and message when it fails.
 */
package com.dravaren.basesdk.service.basecloud.callback;

/**
 * 切换书籍资源库回调
 */
public interface BookResourceLibraryUpdateCallback {
    void updateBookResourceLibrarySuccess();

    void updateBookResourceLibraryFailure(int errCode, String errMsg);
}
