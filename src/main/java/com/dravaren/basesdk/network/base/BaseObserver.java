/*
 * Adapts an RxJava Observer of BaseEntityT envelopes into two callbacks: onSuccess for code 0, and
 * onFailure for any other code or a stream error. onSubscribe and onComplete do nothing, so the
 * subscription is not kept for disposal.
 */
package com.dravaren.basesdk.network.base;

import com.dravaren.basesdk.service.base.BaseEntityT;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 把 {code, msg, info} 应答分成成功（code 为 0）和失败；请求异常按 HttpErrCode 报失败
 */
public abstract class BaseObserver<T> implements Observer<BaseEntityT<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseEntityT<T> t) {
        if (t.getCode() == 0) {
            // The code passed on here is always 0.
            onSuccess(t, t.getCode());
        } else {
            onFailure((int) t.getCode(), t.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // A non-IO error, such as a parse failure, maps to SERVER_ERROR.
        onFailure(HttpErrCode.fromException(e), String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(BaseEntityT<T> t, long code);

    protected abstract void onFailure(int code, String msg);
}
