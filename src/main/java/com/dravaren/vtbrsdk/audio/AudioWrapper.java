/*
 * Groups four VTAudioPlayer instances behind one object, one per channel: voice, background music,
 * effect and view-click, so callers pick a channel by method rather than by player. init and
 * release reach all four players, but pause, resume and stop reach only background, voice and
 * effect, so the view-click channel is left running by them. Only the voice player gets a
 * listener, so start and completion events and the current priority come from the voice channel
 * alone.
 */
package com.dravaren.vtbrsdk.audio;

import android.content.Context;

import com.dravaren.vtbrsdk.audio.base.AudioItem;

/**
 * 该类（包装类）对分角色的多音频播放器进行包装，使其更像是一个音频播放器
 */
class AudioWrapper implements IAudioBase {
    private static final String TAG = "AudioWrapper";

    private VTAudioPlayer voicePlayer;  //声音音频
    private VTAudioPlayer bgmPlayer;    //背景音音频
    private VTAudioPlayer effectPlayer; //效果音音频
    private VTAudioPlayer viewClickPlayer;  //点读模式控件点击音频

    AudioWrapper() {
        voicePlayer = new VTAudioPlayer("voice");
        bgmPlayer = new VTAudioPlayer("bgm");
        effectPlayer = new VTAudioPlayer("effect");
        viewClickPlayer = new VTAudioPlayer("viewClick");
    }

    @Override
    public void init(Context context) {
        voicePlayer.init(context);
        bgmPlayer.init(context);
        effectPlayer.init(context);
        viewClickPlayer.init(context);
    }

    @Override
    public void release() {
        // Stops the three main channels before releasing the players, then detaches the listener
        // so the voice player no longer holds the controller's listener.
        stopAllAudios();
        setVoiceListener(null);
        voicePlayer.release();
        bgmPlayer.release();
        effectPlayer.release();
        viewClickPlayer.release();
    }

    void setVoiceListener(IInnerAudioListener listener) {
        voicePlayer.setListener(listener);
    }

    void playBgmAudio(AudioItem[] items) {
        bgmPlayer.playAudios(items);
    }

    void playVoiceAudio(AudioItem[] items) {
        voicePlayer.playAudios(items);
    }

    void playEffectAudio(AudioItem[] items) {
        effectPlayer.playAudios(items);
    }

    void playViewClickAudio(AudioItem[] items) {
        viewClickPlayer.playAudios(items);
    }

    void pauseAllAudios() {
        bgmPlayer.pauseAudio();
        voicePlayer.pauseAudio();
        effectPlayer.pauseAudio();
    }

    void resumeAllAudios() {
        bgmPlayer.resumeAudio();
        voicePlayer.resumeAudio();
        effectPlayer.resumeAudio();
    }

    void stopAllAudios() {
        bgmPlayer.stopAudio();
        voicePlayer.stopAudio();
        effectPlayer.stopAudio();
    }

    void stopAllAudiosButBgm() {
        voicePlayer.stopAudio();
        effectPlayer.stopAudio();
    }

    /**
     * 停止效果音播放
     */
    void stopEffectAudio() {
        effectPlayer.stopAudio();
    }

    /**
     * 判断除了背景音是否都已经播放完毕
     */
    boolean isAllAudiosStopButBgm() {
        // A channel counts as busy while a delayed item is still counting down, not only while
        // sound is heard, because VTAudioPlayer.isPlaying also checks its countdown.
        return !voicePlayer.isPlaying() && !effectPlayer.isPlaying();
    }

    boolean isVoicePlaying() {
        if (voicePlayer != null) {
            return  voicePlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * 获取当前播放的音频的优先级
     */
    int getCurrentVoicePriority() {
        // The voice player resets this to 0 on stop, on finishing its queue and on error, so an
        // idle voice channel accepts any request with priority 0 or more.
        return voicePlayer.getPriority();
    }
}
