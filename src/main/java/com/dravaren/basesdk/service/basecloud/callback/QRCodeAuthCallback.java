package com.dravaren.basesdk.service.basecloud.callback;

/**
 * 扫码授权回调
 */
public interface QRCodeAuthCallback {
    /**
     * @param license 云端根据授权码发放的license
     */
    void onQRCodeAuthSuccess(String license);

    /**
     * @param errorId 云端的错误码（如70001/70002/70003），或网络错误码（见HttpErrCode）
     */
    void onQRCodeAuthFail(int errorId, String errorMessage);
}
