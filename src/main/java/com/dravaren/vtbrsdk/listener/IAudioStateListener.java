package com.dravaren.vtbrsdk.listener;

/**
 * 音频播放状态回调（主线程）。type 见 VTAudioCtrl.TYPE_*，id 为 AudioItem 的id
 */
public interface IAudioStateListener {
    void onAudioStart(int type, int id);

    void onAudioComplete(int type, int id);

    void onPlayAudio(String url);
}
