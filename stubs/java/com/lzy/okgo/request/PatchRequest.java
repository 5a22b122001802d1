/* Replacement for OkGo 3 (not served): a PATCH request. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PatchRequest<T> extends BodyRequest<T, PatchRequest<T>> {
    public PatchRequest(String url) {
        super("PATCH", url);
    }
}
