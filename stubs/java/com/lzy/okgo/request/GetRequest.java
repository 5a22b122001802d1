/* Replacement for OkGo 3 (not served): a GET request; its params go into the query. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super("GET", url);
    }

    @Override
    protected RequestBody generateRequestBody(Callback<T> callback) {
        return null;
    }
}
