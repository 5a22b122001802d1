/*
 * VTBRSDKManager.initialize relays the base SDK's init result to this listener.
 */
package com.dravaren.vtbrsdk.listener;

/**
 * license鉴权初始化回调
 */
public interface IInitializeListener {
    void onInitSuccess();

    void onInitFail(int errCode, String errMsg);
}
