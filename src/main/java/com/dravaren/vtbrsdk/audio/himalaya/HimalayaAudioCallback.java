/*
 * Result of resolving a track's playable address: the entity on success, or an error code and
 * text.
 */
package com.dravaren.vtbrsdk.audio.himalaya;

/**
 * 喜马拉雅音频地址的回调（主线程）
 */
public interface HimalayaAudioCallback {
    void onGetAudioSuccess(HimalayaAudioEntity entity);

    void onGetAudioFail(int code, String msg);
}
