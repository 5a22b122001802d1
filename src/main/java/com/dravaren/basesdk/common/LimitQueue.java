/*
 * A concurrent queue capped at a given size, where offer drops the oldest elements first.
 */
package com.dravaren.basesdk.common;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 定长队列：满了以后再加入元素会丢掉最旧的
 */
public class LimitQueue<E> extends ConcurrentLinkedQueue<E> {
    private final int mLimit;

    public LimitQueue(int limit) {
        mLimit = limit;
    }

    @Override
    public synchronized boolean offer(E e) {
        // Only offers are serialized with one another, and size walks the whole queue. With limit
        // 3 and three items, one is polled before adding. A limit of 0 still keeps one element.
        while (!isEmpty() && size() >= mLimit) {
            poll();
        }
        return super.offer(e);
    }
}
