/*
 * Receives the parsed version-check result on success, or an integer code with a message when the
 * check fails.
 */
package com.dravaren.basesdk.service.basecloud.callback;

import com.dravaren.basesdk.service.basecloud.entity.VersionCheckEntity;

/**
 * 应用版本检查回调
 */
public interface VersionCheckCallback {
    void onVerCheckSuccess(VersionCheckEntity entity);

    /**
     * @param code 1：云端没有本应用的版本记录；其它为云端错误码或网络错误码
     */
    void onVerCheckFail(int code, String errMsg);
}
