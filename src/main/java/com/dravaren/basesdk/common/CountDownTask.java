/*
 * Runs one task on the main thread after a delay that can be paused and resumed, with all state
 * guarded by the instance lock. start posts a shared Runnable after the delay. pause removes it
 * and keeps the time left, and resume reposts it for that remainder. The Runnable takes and clears
 * the task before running it.
 */
package com.dravaren.basesdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时：时间到后在主线程执行任务。一次只有一个任务，start 会取消前一个。
 */
public class CountDownTask {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTask;
    private long mRemainMs;
    private long mStartAt;
    private boolean mPaused;

    private final Runnable mFire = new Runnable() {
        @Override
        public void run() {
            Runnable task;
            // The task is taken under the lock but run outside it. If a cancel wins the lock
            // first, there is nothing left to run.
            synchronized (CountDownTask.this) {
                task = mTask;
                mTask = null;
            }
            if (task != null) {
                task.run();
            }
        }
    };

    public synchronized void start(long delayMs, Runnable task) {
        cancel();
        mTask = task;
        mRemainMs = Math.max(0, delayMs);
        mStartAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFire, mRemainMs);
    }

    public synchronized void pause() {
        if (mTask == null || mPaused) return;
        mHandler.removeCallbacks(mFire);
        // Example: start(1000) and a pause after 300 ms leave 700; resume, then a pause 200 ms
        // later, leaves 500.
        mRemainMs = Math.max(0, mRemainMs - (SystemClock.uptimeMillis() - mStartAt));
        mPaused = true;
    }

    public synchronized void resume() {
        if (mTask == null || !mPaused) return;
        mPaused = false;
        mStartAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFire, mRemainMs);
    }

    public synchronized void cancel() {
        mHandler.removeCallbacks(mFire);
        mTask = null;
        mPaused = false;
    }

    /**
     * 有任务在等待（包括暂停中）
     */
    public synchronized boolean isRunning() {
        return mTask != null;
    }
}
