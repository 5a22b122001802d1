/*
 * Builds the fixed set of system AudioItems once, at class load, from two factories that differ in
 * type and priority. Voice items take a priority that decides whether they cut into page audio.
 * Other sounds run at priority 0 on the player named by their type. Single items serve one-off
 * prompts, and arrays group items to play together or to pick from.
 */
package com.talvilia.newmate.constant;

import com.dravaren.vtbrsdk.audio.base.AudioItem;

/**
 * 系统提示音，交给 VTAudioCtrl.playSysAudio(s) 播放。音频文件在 assets/sys/ 下；
 * 这些文件目前都是无声的占位音频（静音 MP3），需换成真实录音。
 * id 从 10001 起，与页面音频的 id（页id、点读区域编号）分开，且不可更改：页面按 id 判断哪条提示播完了。
 * 数组用 playSysAudios 同时播放时，每种播放器(声音/背景/效果)只放一条；提示数组则随机取一条播放。
 */
public class SysAudioConstant {
    private static final int TIP = 1; // 一般提示：不打断页面音频(优先级2)
    private static final int PROMPT = 3; // 重要提示(开场、网络、授权、更新、出错)：可打断页面音频

    /**
     * Example: voice(10041, "network_disconnection", PROMPT) gives the asset path
     * "sys/network_disconnection.mp3" on the voice player at priority 3.
     */
    private static AudioItem voice(int id, String name, int priority) {
        return new AudioItem(id, "sys/" + name + ".mp3", AudioItem.SRC_ASSETS, AudioItem.TYPE_VOICE, priority);
    }

    /**
     * Priority 0 for every non-voice sound, below both TIP and PROMPT; the type picks background,
     * click or effect playback.
     */
    private static AudioItem sound(int id, String name, int type) {
        return new AudioItem(id, "sys/" + name + ".mp3", AudioItem.SRC_ASSETS, type, 0);
    }

    // 开机：背景音 + 开场白，开场白播完后提示放封面并开始识别
    public static final AudioItem SYS_BR_PROLOGUE = voice(10001, "br_prologue", PROMPT);
    /**
     * Static fields initialise in textual order, so SYS_BR_PROLOGUE must stay declared above this
     * array; moved below it, the array's second slot would hold null.
     */
    public static final AudioItem[] WELCOME_AUDIOS = {sound(10002, "br_welcome_bgm", AudioItem.TYPE_BGM), SYS_BR_PROLOGUE};
    public static final AudioItem[] SHOWCOVER_AUDIOS = {voice(10003, "br_showcover", TIP)};

    // 等待放封面 / 翻页的提示
    public static final AudioItem[] SYS_BR_SHOWCOVER_TIPS = {voice(10011, "br_showcover_tip1", TIP),
            voice(10012, "br_showcover_tip2", TIP)};
    /**
     * Ids run in blocks of ten per group (10001 start-up, 10011 cover, 10021 page turn, and so
     * on). A new item needs an unused id, because two items sharing one id cannot be told apart
     * when a page checks which one finished.
     */
    public static final AudioItem[] SYS_BR_PAGETURN_TIPS = {voice(10021, "br_pageturn_tip1", TIP),
            voice(10022, "br_pageturn_tip2", TIP)};

    // 控件点击
    public static final AudioItem SYS_BTN_EF_CLICK = sound(10031, "btn_click", AudioItem.TYPE_VIEW_CLICK);

    // 网络
    public static final AudioItem SYS_NETWORK_DISCONNECTION = voice(10041, "network_disconnection", PROMPT);
    public static final AudioItem SYS_NETWORK_TIMEOUT = voice(10042, "network_timeout", PROMPT);
    public static final AudioItem SYS_NETWORK_UNSTABLE = voice(10043, "network_unstable", PROMPT);
    public static final AudioItem SYS_NETWORK_LICENSELOW = voice(10044, "network_licenselow", PROMPT); // 鉴权时网络出错
    public static final AudioItem SYS_STARTUP_NETWORK_OFF = voice(10045, "startup_network_off", PROMPT);
    public static final AudioItem SYS_HTTPERROR_CONNECTFAILED = voice(10051, "httperror_connectfailed", PROMPT);
    public static final AudioItem SYS_HTTPERROR_NPAGETIMEOUT = voice(10052, "httperror_npagetimeout", PROMPT);

    // 授权
    public static final AudioItem SYS_STARTUP_LICENSE_FALSE = voice(10061, "startup_license_false", PROMPT);

    // 应用更新
    public static final AudioItem SYS_STARTUP_UPDATE_START = voice(10071, "startup_update_start", PROMPT);
    public static final AudioItem SYS_STARTUP_UPDATE_DOWNLOADFAILED = voice(10072, "startup_update_downloadfailed", PROMPT);
    public static final AudioItem[] SYS_APK_DOWNLOAD_TIPS = {voice(10073, "apk_download_tip1", TIP),
            voice(10074, "apk_download_tip2", TIP)};

    // 书籍资源下载
    public static final AudioItem[] SYS_RES_DOWNLOAD_START_TIPS = {sound(10081, "res_download_start_ef", AudioItem.TYPE_EFFECT),
            voice(10082, "res_download_start", TIP)};
    public static final AudioItem[] SYS_RES_DOWNLOAD_TIPS = {voice(10083, "res_download_tip1", TIP),
            voice(10084, "res_download_tip2", TIP)};
    public static final AudioItem SYS_DOWNLOAD_BRPAGE = voice(10085, "download_brpage", TIP); // 下载中翻页
    public static final AudioItem SYS_DOWNLOAD_EF_DECOMPRESS = voice(10086, "download_decompress_failed", PROMPT);
}
