/*
 * Holds the single address field from the audio lookup response; read-only.
 */
package com.dravaren.vtbrsdk.audio.himalaya;

/**
 * 喜马拉雅音频（应答的 info）
 */
public class HimalayaAudioEntity {
    private String url; // 音频播放地址

    public String getUrl() {
        return url;
    }
}
