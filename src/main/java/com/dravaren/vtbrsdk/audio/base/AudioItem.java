/*
 * Immutable description of one clip: where its url points (assets, file or network), which player
 * category plays it, its priority, its start offset and whether it loops. Callers either group
 * items into PageAudio arrays or hand a single item to the engine, as the finger miss effect does.
 */
package com.dravaren.vtbrsdk.audio.base;

/**
 * 一条待播放的音频
 */
public class AudioItem {
    // type：由哪个播放器播放
    public static final int TYPE_VOICE = 1; // 声音，有优先级，回调播放状态
    public static final int TYPE_BGM = 2; // 背景音
    public static final int TYPE_EFFECT = 3; // 效果音
    public static final int TYPE_VIEW_CLICK = 4; // 控件点击音
    // srcType：url 的来源
    public static final int SRC_ASSETS = 1; // assets 中的路径
    public static final int SRC_FILE = 2; // 本地文件路径
    public static final int SRC_NETWORK = 3; // 网络地址

    /**
     * Caller-chosen id that comes back in audio callbacks: page audio uses the page id, finger
     * audio the frame index, and the miss effect a negative value.
     */
    private final int id;
    private final String url;
    private final int srcType;
    private final int type;
    /**
     * Larger values rank higher, per the page priority note; page and finger voices use 2, and the
     * miss click effect uses 0.
     */
    private final int priority;
    private final float startTime; // 在序列中的开始时间(秒)，0 表示立即播放
    private final boolean loop;

    public AudioItem(int id, String url, int srcType, int type, int priority, float startTime, boolean loop) {
        this.id = id;
        this.url = url;
        this.srcType = srcType;
        this.type = type;
        this.priority = priority;
        this.startTime = startTime;
        this.loop = loop;
    }

    /**
     * Shorthand for an item that starts at once (startTime 0) and plays a single time.
     */
    public AudioItem(int id, String url, int srcType, int type, int priority) {
        this(id, url, srcType, type, priority, 0, false);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getSrcType() {
        return srcType;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public float getStartTime() {
        return startTime;
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    public String toString() {
        return "AudioItem{id=" + id + ", url=" + url + ", srcType=" + srcType + ", type=" + type
                + ", priority=" + priority + ", startTime=" + startTime + ", loop=" + loop + "}";
    }
}
