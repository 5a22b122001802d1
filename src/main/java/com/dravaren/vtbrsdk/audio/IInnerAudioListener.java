/*
 * Package-private playback events tagged with both the source url and the item id.
 */
package com.dravaren.vtbrsdk.audio;

/**
 * SDK内部的播放回调，id 为 AudioItem 的id
 */
interface IInnerAudioListener {
    void onPrepared(String url, int id);

    void onComplete(String url, int id);

    void onError(String url, int id, int code, String msg);
}
