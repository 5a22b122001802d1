package com.dravaren.basesdk.api;

/**
 * 扫码授权回调（对外的名字，方法同云端服务的回调）
 */
public interface QRCodeAuthCallback extends com.dravaren.basesdk.service.basecloud.callback.QRCodeAuthCallback {
}
