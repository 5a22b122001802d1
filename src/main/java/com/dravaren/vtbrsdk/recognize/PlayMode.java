/*
 * Fixes the play mode: getPlayMode always returns the local mode.
 */
package com.dravaren.vtbrsdk.recognize;

/**
 * 播放模式：1 本地模式，书籍资源下载解压后在本地播放；2 在线模式，页面音频来自识别结果。
 * 本SDK只提供本地模式。
 */
class PlayMode {
    static final int MODE_LOCAL = 1;

    static int getPlayMode() {
        return MODE_LOCAL;
    }
}
