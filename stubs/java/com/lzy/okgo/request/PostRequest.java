/* Replacement for OkGo 3 (not served): a POST request. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {
    public PostRequest(String url) {
        super("POST", url);
    }
}
