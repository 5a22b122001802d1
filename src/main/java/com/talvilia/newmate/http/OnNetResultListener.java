package com.talvilia.newmate.http;

/**
 * onSuccessful receives the raw body for status 200 or 202, onFailure receives other statuses, and
 * onError receives transport errors and bodies without a numeric status.
 */
public interface OnNetResultListener {
    void onSuccessful(String result, int resultCode);

    void onError(String error, int resultCode);

    void onFailure(String msg, int errorCode, int resultCode);
}
