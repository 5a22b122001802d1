/*
 * Gives subclasses observe, which makes an Observable subscribe and unsubscribe on RxJava's io
 * scheduler and deliver results on the main thread.
 */
package com.dravaren.basesdk.network.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求基类：请求在io线程执行，结果回到主线程
 */
public class ObjectLoader {

    /**
     * Built from an Executor that posts each command to the main looper through a new Handler.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    protected <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD);
    }
}
