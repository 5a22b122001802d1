/*
 * Receives the outcome of VTBaseSDKManager.recognizeFrame on the main thread: either a recognized
 * page with two timings, or an error code with a message.
 */
package com.dravaren.basesdk.api;

import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;

/**
 * 绘本识别回调
 */
public interface BrsRecognizeCallback {
    /**
     * @param recognizeElapsedTime 云端请求往返耗时(ms)
     * @param elapsedTime          从收到帧到回调的总耗时(ms)
     */
    void onBrsRecognizeSuccess(RecognizeEntity.BrsBean brsBean, long recognizeElapsedTime, long elapsedTime);

    void onBrsRecognizeFail(int errCode, String info);
}
