/*
 * Events that a single player reports for the url it is playing, including the clip length when it
 * completes.
 */
package com.dravaren.vtbrsdk.audio.base;

/**
 * 播放器回调
 */
public interface IPlayerListener {
    void onPrepared(String url);

    /**
     * @param duration 音频时长(ms)
     */
    void onComplete(String url, int duration);

    void onError(String url, int what, String message);
}
