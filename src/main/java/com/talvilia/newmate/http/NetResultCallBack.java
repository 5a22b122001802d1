/*
 * Turns OkGo string responses into calls on an OnNetResultListener. A successful HTTP body is
 * parsed with Gson into CommonModel and routed by its status field, while transport errors go
 * straight to onError. The resultCode given at construction is passed back with every call, so one
 * listener can tell requests apart.
 */
package com.talvilia.newmate.http;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class NetResultCallBack extends StringCallback {
    private OnNetResultListener onNetResultListener;
    /**
     * Passed back unchanged to the listener; OkGoUtil gives either the caller's code or a fixed
     * 100 for file uploads.
     */
    private int resultCode;
    private Context context;

    NetResultCallBack(Context context, int resultCode, OnNetResultListener onNetResultListener) {
        this.context = context;
        setResultCode(resultCode);
        setOnNetResultListener(onNetResultListener);
    }

    private void setOnNetResultListener(OnNetResultListener onNetResultListener) {
        this.onNetResultListener = onNetResultListener;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        super.onCacheSuccess(response);
    }

    @Override
    public void onSuccess(Response<String> response) {
        CommonModel commonModel;
        try {
            commonModel = GsonSingle.getGson().fromJson(response.body(), CommonModel.class);
        } catch (JsonParseException e) {
            commonModel = null;
        }
        String status = commonModel == null ? null : commonModel.getStatus();
        // A body that is no envelope (empty, not JSON, without a status or with a non-numeric one)
        // goes to onError with the body, so the listener still hears of it.
        if (status == null || !status.matches("-?\\d+")) {
            onNetResultListener.onError(response.body(), resultCode);
            return;
        }
        // Statuses "200" and "202" are both success and pass the raw body on.
        switch (status) {
            case "200":
            case "202":
                onNetResultListener.onSuccessful(response.body(), resultCode);
                break;
            default:
                // The regex check above guarantees a numeric status here; for example, "401"
                // reaches onFailure as errorCode 401 together with the envelope's msg.
                onNetResultListener.onFailure(commonModel.getMsg(), Integer.valueOf(status), resultCode);
                break;
        }
    }

    @Override
    public void onError(Response<String> response) {
        // Transport failures pass the response message, not a body, and are reported before the
        // superclass handler runs.
        onNetResultListener.onError(response.message(), resultCode);
        super.onError(response);
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return super.convertResponse(response);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);
    }
}
