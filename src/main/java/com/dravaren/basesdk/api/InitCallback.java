/*
 * Told on the main thread whether initialize obtained a license grant.
 */
package com.dravaren.basesdk.api;

/**
 * 鉴权初始化回调：云端是否授予了license
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFail(int errCode, String errMsg);
}
