/*
 * One-shot hand-off of a value between threads, built on a latch of count one. Only the first set
 * releases waiting threads; a later set still overwrites the value, and a stored null looks the
 * same as a timeout.
 */
package com.dravaren.vtbrsdk.audio.base;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 跨线程取结果：get 等待另一线程 set，最多等 WAIT_MS，超时返回 null
 */
class ObjectWrapper<T> {
    private static final long WAIT_MS = 500;
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private volatile T mValue;

    void set(T value) {
        mValue = value;
        mLatch.countDown();
    }

    T get() {
        try {
            if (!mLatch.await(WAIT_MS, TimeUnit.MILLISECONDS)) return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread can still see it, then reports no
            // value.
            Thread.currentThread().interrupt();
            return null;
        }
        return mValue;
    }
}
