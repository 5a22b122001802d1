/*
 * A lazily created singleton that sends the app's HTTP requests through OkGo. Each method wraps
 * the listener in a NetResultCallBack with a result code and tags the request with the given
 * context. GET sends HttpParams as query data, the POST and PATCH variants send a Map as a JSON
 * body, and the file methods send a multipart form. Several variants add the stored user_id first.
 * In every method except get, an exception thrown while building the request is caught and
 * printed; nothing is sent and the listener is never called.
 */
package com.talvilia.newmate.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvilia.newmate.constant.Constant;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OkGoUtil {

    private static OkGoUtil mInstance;

    private OkGoUtil() {

    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static OkGoUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkGoUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkGoUtil();
                }
            }
        }
        return mInstance;
    }

    public void get(String url, final int resultCode, HttpParams params, Context context, final OnNetResultListener onNetResultListener) {
        NetResultCallBack netResultCallBack = new NetResultCallBack(context, resultCode, onNetResultListener);
        OkGo.<String>get(url)
                .tag(context)
                .params(params)
                .execute(netResultCallBack);
    }


    /**
     * 参数为空的post请求
     */
    public void post(Context context, String url, int resultCode, OnNetResultListener onNetResultListener) {
        // An empty map makes the request body the JSON object {}.
        Map<String, Object> map = new HashMap<>();
        post(context, url, resultCode, map, onNetResultListener);
    }

    /**
     * The map is wrapped in org.json's JSONObject, so its keys become the top-level fields of the
     * body.
     */
    public void post(Context context, String url, int resultCode, Map<String, Object> map, OnNetResultListener onNetResultListener) {
        try {
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, resultCode, onNetResultListener);
            OkGo.<String>post(url)
                    .tag(context)
                    .upJson(new JSONObject(map))
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same shape as post, but sent with the PATCH method.
     */
    public void patch(Context context, String url, int resultCode, Map<String, Object> map, OnNetResultListener onNetResultListener) {
        try {
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, resultCode, onNetResultListener);
            OkGo.<String>patch(url)
                    .tag(context)
                    .upJson(new JSONObject(map))
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 请求体中加入已登录用户的user_id
     */
    public void postWithUserId(Context context, String url, int resultCode, Map<String, Object> map, OnNetResultListener onNetResultListener) {
        try {
            // The caller's map is changed in place: it gains user_id when one is stored, and is
            // sent as it is when the stored id is empty.
            String userId = SharedPreferencesUtils.getString(context, "user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                map.put("user_id", userId);
            }
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, resultCode, onNetResultListener);
            OkGo.<String>post(url)
                    .tag(context)
                    .upJson(new JSONObject(map))
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same JSON POST as post(context, url, resultCode, map, listener).
     */
    public void post2(Context context, String url, int resultCode, Map<String, Object> map, OnNetResultListener onNetResultListener) {
        try {
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, resultCode, onNetResultListener);
            OkGo.<String>post(url)
                    .tag(context)
                    .upJson(new JSONObject(map))
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买课程使用
     */
    public void postBuyCourse(Context context, String url, int resultCode, String courseId, OnNetResultListener onNetResultListener) {
        try {
            Map<String, Object> map = new HashMap<>();
            String userId = SharedPreferencesUtils.getString(context, "user_id", "");
            // course_id is added only together with a stored user id; with no user id the body is
            // {}.
            if (!TextUtils.isEmpty(userId)) {
                map.put("user_id", userId);
                map.put("course_id", courseId);
            }
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, resultCode, onNetResultListener);
            OkGo.<String>post(url)
                    .tag(context)
                    .upJson(new JSONObject(map))
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     */
    public void postFile(Context context, String url, Map<String, Object> map, OnNetResultListener onNetResultListener) {
        try {
            String userId = SharedPreferencesUtils.getString(context, "user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                map.put("user_id", userId);
            }
            // File uploads always report result code 100, whatever code the caller expects.
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, 100, onNetResultListener);
            // The path is appended to Constant.BASE_URL. Map values are cast to File and String,
            // so a value of the wrong type throws ClassCastException; the catch prints it and
            // nothing is sent.
            OkGo.<String>post(Constant.BASE_URL + url)
                    .tag(context)
                    .params("avatar", (File) map.get("avatar"))
                    .params("type", (String) map.get("type"))
                    .params("user_id", (String) map.get("user_id"))
                    .isMultipart(true)
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postFile1(Context context, String url, Map<String, Object> map, OnNetResultListener onNetResultListener) {
        try {
            String userId = SharedPreferencesUtils.getString(context, "user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                map.put("user_id", userId);
            }
            NetResultCallBack netResultCallBack = new NetResultCallBack(context, 100, onNetResultListener);
            // Unlike postFile, url is used as given, with no base prefix.
            OkGo.<String>post(url)
                    .tag(context)
                    .params("avatar", (File) map.get("avatar"))
                    .params("type", (String) map.get("type"))
                    .params("user_id", (String) map.get("user_id"))
                    .isMultipart(true)
                    .execute(netResultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _callOffNet() {
        // Cancels every pending OkGo request, not only those started through this class.
        OkGo.getInstance().cancelAll();
    }

    public void callOffNet() {
        _callOffNet();
    }
}
