/*
 * Reports on the main thread whether a feedback photo upload succeeded.
 */
package com.dravaren.basesdk.api;

/**
 * 拍照反馈上传回调
 */
public interface FeedbackCallback {
    void onFeedbackSuccess();

    void onFeedbackFail(int errorCode, String errorMsg);
}
