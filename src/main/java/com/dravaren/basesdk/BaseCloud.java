/*
 * Sends the SDK's cloud requests through one shared OkHttp client and turns each {code, msg, info}
 * envelope into a call on an Answer, posted to the main thread. get and post build a request on a
 * URL made by url. send then adds the device id header and, when one is held, the granted license
 * header before enqueuing the request. The device id lives in static state that udid keeps in step
 * with SharedPreferences once setContext has supplied a Context. The license is only what
 * setGrantedLicense last stored.
 */
package com.dravaren.basesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dravaren.basesdk.network.base.HttpErrCode;
import com.dravaren.basesdk.service.base.BaseEntityT;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talvilia.newmate.http.ServerSetting;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基础SDK的云端：HTTP + JSON，地址经 ServerSetting（唯一的设置）改写。
 * 每个应答是 BaseEntityT {code, msg, info}，code 为 0 表示成功。每个请求带设备udid，
 * 以及云端已授予的license（没有就不带），由云端决定是否服务。结果在主线程回调。
 */
final class BaseCloud {
    private static final String BASE_URL = "https://cloud.dravaren.example/brs/";
    private static final String PREFS = "dravaren_basesdk";
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * Shared by all requests so connections are pooled. A connect timeout of 5 s, or a read or
     * write stall past 8 s, surfaces as an InterruptedIOException, which fromException maps to
     * TIMEOUT.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .build();

    private static Context sContext;
    private static String sUdid;
    /**
     * Set once udid has matched the id with SharedPreferences, so after a Context is known the
     * preferences are read at most once per process.
     */
    private static boolean sUdidStored;
    /**
     * Volatile because initialize and its main-thread callback write it, while send reads it on
     * whatever thread issues a request.
     */
    private static volatile String sGrantedLicense;

    /**
     * Both methods run on the main thread, posted by send or fail. A non-zero envelope code
     * reaches onFail as the code itself, while transport and format errors use the HttpErrCode
     * values.
     */
    interface Answer<T> {
        /**
         * @param roundTripMs 请求发出到收到应答的耗时
         */
        void onAnswer(T info, long roundTripMs);

        void onFail(int code, String msg);
    }

    private BaseCloud() {
    }

    static void setContext(Context context) {
        // Keeps the application context rather than the caller's, so the static reference does not
        // pin an Activity.
        sContext = context.getApplicationContext();
    }

    /**
     * 只保存云端授予的license；null 表示没有授权
     */
    static void setGrantedLicense(String license) {
        sGrantedLicense = license;
    }

    /**
     * 设备id（UdidType.DRAVAREN_ID）：随机生成，知道Context后存入SDK的SharedPreferences，以后一直用它
     */
    static synchronized String udid() {
        // Until a Context is set the id exists only in memory. The first call after setContext
        // either adopts the stored id or stores the current one.
        if (sContext != null && !sUdidStored) {
            SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = sp.getString("udid", null);
            // A stored id wins over one generated earlier in memory, so an id handed out before
            // setContext can change once to the persisted value.
            if (stored != null) {
                sUdid = stored;
            } else {
                // Hex UUID without dashes, 32 characters. apply writes the preference
                // asynchronously.
                if (sUdid == null) sUdid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("udid", sUdid).apply();
            }
            sUdidStored = true;
        }
        // Covers calls made before any Context is known.
        if (sUdid == null) sUdid = UUID.randomUUID().toString().replace("-", "");
        return sUdid;
    }

    /**
     * @param pathAndQuery 相对 BASE_URL 的路径，查询参数的值须已用 Uri.encode 编码
     */
    static String url(String pathAndQuery) {
        // Appends to BASE_URL without adding a slash, so pathAndQuery must not start with one. The
        // result of ServerSetting.url is the URL actually requested.
        return ServerSetting.url(BASE_URL + pathAndQuery);
    }

    static <T> void get(String pathAndQuery, Type infoType, Answer<T> answer) {
        send(new Request.Builder().url(url(pathAndQuery)).get(), infoType, answer);
    }

    static <T> void post(String pathAndQuery, RequestBody body, Type infoType, Answer<T> answer) {
        send(new Request.Builder().url(url(pathAndQuery)).post(body), infoType, answer);
    }

    static RequestBody json(Object body) {
        // Gson serializes the whole object, so a Map becomes a flat JSON object, e.g. {license,
        // udid, udidType} in initialize.
        return RequestBody.create(JSON, GSON.toJson(body));
    }

    static String encode(String value) {
        return Uri.encode(value);
    }

    /**
     * @param infoType info 的类型；为 null 时不读 info
     */
    private static <T> void send(Request.Builder builder, Type infoType, final Answer<T> answer) {
        // Set on every request, including the license request itself. initialize clears the grant
        // first, so that request goes without a license header.
        builder.header("X-Brs-Udid", udid());
        String license = sGrantedLicense;
        if (license != null) {
            builder.header("X-Brs-License", license);
        }
        // For infoType RecognizeEntity.class this is BaseEntityT<RecognizeEntity>. With no
        // infoType, info is parsed as a generic JsonElement and then ignored.
        final Type envelope = TypeToken.getParameterized(BaseEntityT.class,
                infoType == null ? JsonElement.class : infoType).getType();
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the round trip.
        final long sentAt = SystemClock.elapsedRealtime();
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(answer, HttpErrCode.fromException(e), String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Taken when the headers arrive, before the body is read and parsed, so parsing
                // time is not counted.
                long roundTripMs = SystemClock.elapsedRealtime() - sentAt;
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses never reach JSON parsing; e.g. a 503 fails with
                        // SERVER_ERROR and the message HTTP 503.
                        fail(answer, HttpErrCode.SERVER_ERROR, "HTTP " + response.code());
                        return;
                    }
                    // An empty body makes Gson return null, which the next branch handles.
                    // Malformed JSON throws JsonParseException (JsonSyntaxException is a
                    // subclass), which is caught below.
                    BaseEntityT<T> entity = GSON.fromJson(response.body().string(), envelope);
                    if (entity == null) {
                        fail(answer, HttpErrCode.SERVER_ERROR, "empty answer");
                    } else if (entity.getCode() != 0) {
                        fail(answer, (int) entity.getCode(), entity.getMsg());
                    } else if (infoType != null && entity.getInfo() == null) {
                        fail(answer, HttpErrCode.SERVER_ERROR, "answer without info");
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                answer.onAnswer(entity.getInfo(), roundTripMs);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Reading the body can still fail after the headers have arrived; this is
                    // reported like a transport error.
                    fail(answer, HttpErrCode.fromException(e), String.valueOf(e.getMessage()));
                } catch (JsonParseException e) {
                    fail(answer, HttpErrCode.SERVER_ERROR, "bad answer: " + e.getMessage());
                } finally {
                    // Runs on every path, releasing the response and its connection even after the
                    // early return.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts to the main looper, so onFail runs on the same thread as onAnswer.
     */
    private static void fail(final Answer<?> answer, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onFail(code, msg);
            }
        });
    }
}
