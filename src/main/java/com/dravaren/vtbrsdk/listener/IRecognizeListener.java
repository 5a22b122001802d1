/*
 * Delivers per-frame recognition results and the follow-up book lookups to the app; the two
 * boolean methods let the app take over the next steps.
 */
package com.dravaren.vtbrsdk.listener;

import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;

/**
 * 识别回调。返回 true 表示业务方拦截，SDK不再做后续处理（播放音频、下载资源）
 */
public interface IRecognizeListener {
    boolean onRecognizeSuccess(VTBRBookDataModel model);

    void onRecognizeFail(int errCode, String errMsg);

    /**
     * @param isUpdatable 本地资源是否需要(重新)下载
     */
    boolean onGetBookInfoSuccess(BookInfoEntity bookInfo, boolean isUpdatable);

    void onGetBookInfoFail(int errCode, String errMsg);
}
