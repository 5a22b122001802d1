/*
 * One playback channel driven by AudioItem: init first, then play, pause, resume or stop, and
 * release at the end.
 */
package com.dravaren.vtbrsdk.audio.base;

import android.content.Context;

/**
 * 单个音频播放器
 */
public interface IVTPlayer {
    void init(Context context);

    void playAudio(AudioItem item);

    void pauseAudio();

    void resumeAudio();

    void stopAudio();

    boolean isPlaying();

    void setListener(IPlayerListener listener);

    void release();
}
