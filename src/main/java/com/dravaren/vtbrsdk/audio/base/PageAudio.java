/*
 * Mutable bundle of a page's clips, grouped by player. The constructor fills only the voices, so
 * the bgm and effect arrays stay null unless set afterwards.
 */
package com.dravaren.vtbrsdk.audio.base;

/**
 * 一页的音频：背景音、声音和效果音同时开始，各自按序列播放
 */
public class PageAudio {
    public int type; // VTAudioCtrl.TYPE_PAGE_READING_AUDIO 或 TYPE_PAGE_FINGER_AUDIO
    public int priority;
    public AudioItem[] bgmItems;
    public AudioItem[] voiceItems;
    public AudioItem[] effectItems;

    public PageAudio(int type, int priority, AudioItem[] voiceItems) {
        this.type = type;
        this.priority = priority;
        this.voiceItems = voiceItems;
    }
}
