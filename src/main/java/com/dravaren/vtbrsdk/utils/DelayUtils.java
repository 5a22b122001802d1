/*
 * Holds the monotonic time of the last new book or page, and the break interval in ms, which stays
 * at 1000 until the business side sets it.
 */
package com.dravaren.vtbrsdk.utils;

import android.os.SystemClock;

/**
 * 点读打断页面音频的间隔：记录最近一次新书/新页的时间，以及业务方设置的间隔(ms)
 */
public class DelayUtils {
    private static final long DEFAULT_BREAK_AUDIO_TIME = 1000;
    private long mBreakAudioTime = DEFAULT_BREAK_AUDIO_TIME;
    private long mTimeStamp;

    /**
     * 识别到新书或新页时刷新
     */
    public void refreshTimeStamp() {
        mTimeStamp = SystemClock.elapsedRealtime();
    }

    public void setCustomBreakAudioTime(long delayMS) {
        mBreakAudioTime = delayMS;
    }
}
