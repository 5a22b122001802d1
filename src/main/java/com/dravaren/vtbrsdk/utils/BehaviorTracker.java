/*
 * Records one entry per page read. At most one record is open at a time, in mCurrent. track,
 * stopTrack and uploadData each first close that record into a bounded queue with its read time
 * and its accumulated audio time. uploadData then turns the queue into JSON and hands it to the
 * base SDK. All state changes run under the instance lock.
 */
package com.dravaren.vtbrsdk.utils;

import android.os.SystemClock;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.basesdk.common.LimitQueue;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 阅读行为统计：每读一页记一条（读了多久、页面音频听了多久），uploadData 时交给基础SDK上传
 */
public class BehaviorTracker {
    private static final String TAG = "BehaviorTracker";
    private static final int MAX_RECORDS = 100; // 未上传的记录最多保留条数，超出丢最旧的
    private static final BehaviorTracker sInstance = new BehaviorTracker();

    private final LimitQueue<Record> mRecords = new LimitQueue<>(MAX_RECORDS);
    private Record mCurrent; // 正在读的页

    public static BehaviorTracker getInstance() {
        return sInstance;
    }

    /**
     * 开始读新的一页，上一页的记录随之结束
     *
     * @param source 翻到这页的方式，0 为识别
     */
    public synchronized void track(int bookId, int pageId, int pageType, int source) {
        finishCurrent();
        mCurrent = new Record(bookId, pageId, pageType, source);
    }

    /**
     * 当前页的页面音频开始播放
     */
    public synchronized void startPageAudio(int audioId) {
        if (mCurrent == null) return;
        mCurrent.audioId = audioId;
        // A second start before a stop overwrites the start time, so the earlier unfinished
        // stretch is not counted.
        mCurrent.audioStartAt = SystemClock.elapsedRealtime();
    }

    /**
     * 当前页的页面音频播完，累计收听时长
     */
    public synchronized void stopPageAudio(int audioId) {
        // audioStartAt 0 means no audio is running. The id check ignores stops for any audio other
        // than the one last started.
        if (mCurrent == null || mCurrent.audioStartAt == 0 || mCurrent.audioId != audioId) return;
        mCurrent.audioDuration += SystemClock.elapsedRealtime() - mCurrent.audioStartAt;
        mCurrent.audioStartAt = 0;
    }

    /**
     * 停止统计（如断网），当前页的记录结束
     */
    public synchronized void stopTrack() {
        finishCurrent();
    }

    /**
     * 结束当前页，并上传全部已结束的记录
     */
    public void uploadData() {
        String json;
        synchronized (this) {
            finishCurrent();
            if (mRecords.isEmpty()) return;
            // The queue is copied into a list, serialized and cleared under the lock; the upload
            // call runs after the lock is released.
            json = new Gson().toJson(new ArrayList<>(mRecords));
            mRecords.clear();
        }
        LogUtils.d(TAG, "upload " + json);
        VTBaseSDKManager.getInstance().uploadBehavior(json);
    }

    private void finishCurrent() {
        if (mCurrent == null) return;
        long now = SystemClock.elapsedRealtime();
        // Closing the page first folds any still-running audio time into audioDuration.
        stopPageAudio(mCurrent.audioId);
        mCurrent.duration = now - mCurrent.startAt;
        mRecords.offer(mCurrent);
        mCurrent = null;
    }

    private static class Record {
        int bookId;
        int pageId;
        int pageType;
        int source;
        long time = System.currentTimeMillis(); // 开始读的时刻
        long duration; // 读这页的时长(ms)
        long audioDuration; // 页面音频收听时长(ms)
        /**
         * transient keeps these timing helpers out of Gson's JSON. startAt uses the monotonic
         * clock, so startAt 5000 and a finish at 12500 give a duration of 7500 ms regardless of
         * wall-clock changes.
         */
        transient long startAt = SystemClock.elapsedRealtime();
        transient int audioId;
        transient long audioStartAt;

        Record(int bookId, int pageId, int pageType, int source) {
            this.bookId = bookId;
            this.pageId = pageId;
            this.pageType = pageType;
            this.source = source;
        }
    }
}
