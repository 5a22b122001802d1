/* Replacement for OkGo 3 (not served): the request builder and its execution over OkHttp. */
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String method;
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** The body to send, or null for a request without one; upload progress goes to the callback. */
    protected abstract RequestBody generateRequestBody(Callback<T> callback);

    /** The url, with the string params as its query when the request has no body. */
    private HttpUrl generateUrl(boolean withParams) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        if (!withParams) {
            return httpUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Sends the request. onStart, then onSuccess or onError, then onFinish, all on the main thread.
     * Status 404 and 5xx are errors; a cancelled request gets no further callback.
     */
    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Call call;
                try {
                    RequestBody body = generateRequestBody(callback);
                    okhttp3.Request request = new okhttp3.Request.Builder()
                            .url(generateUrl(body == null))
                            .method(method, body)
                            .tag(tag)
                            .build();
                    call = OkGo.getInstance().getOkHttpClient().newCall(request);
                } catch (Throwable t) {
                    deliverError(callback, Response.<T>error(t, null));
                    return;
                }
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed call is reported at once, because this stub never retries. OkGo
                        // by default reconnects a timed-out call up to three times before it
                        // reports an error.
                        if (!call.isCanceled()) {
                            deliverError(callback, Response.<T>error(e, null));
                        }
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response rawResponse) {
                        int code = rawResponse.code();
                        if (code == 404 || code >= 500) {
                            rawResponse.close();
                            deliverError(callback, Response.<T>error(
                                    new IOException("network error, code " + code), rawResponse));
                            return;
                        }
                        final Response<T> response;
                        try {
                            response = Response.success(callback.convertResponse(rawResponse), rawResponse);
                        } catch (Throwable t) {
                            deliverError(callback, Response.<T>error(t, rawResponse));
                            return;
                        }
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                                callback.onFinish();
                            }
                        });
                    }
                });
            }
        });
    }

    private void deliverError(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
