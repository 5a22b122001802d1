/*
 * Wraps the cloud calls into the SDK's public API on one eagerly created instance. initialize asks
 * the cloud to grant a license and, only on success, stores it in BaseCloud together with the
 * returned openId, so later requests carry the license. recognizeFrame sends camera frames one at
 * a time. A synchronized busy flag drops frames while a request is outstanding, and a round
 * counter lets reRecognize discard answers still in flight. Results reach the registered callbacks
 * on the main thread, and finger positions are reported only when a recognition answer contains
 * one.
 */
package com.dravaren.basesdk;

import android.content.Context;
import android.os.SystemClock;

import com.dravaren.basesdk.api.BrsRecognizeCallback;
import com.dravaren.basesdk.api.FingerDetectCallback;
import com.dravaren.basesdk.api.InitCallback;
import com.dravaren.basesdk.common.DeviceConfig;
import com.dravaren.basesdk.common.UdidType;
import com.dravaren.basesdk.common.utils.LogUtils;
import com.dravaren.basesdk.service.basecloud.callback.BookInfoCallback;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.basesdk.service.loc.impl.alg.Point2f;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 基础SDK：license鉴权、相机帧识别、书籍信息、设备id。云端协议见 BaseCloud。
 */
public class VTBaseSDKManager {
    private static final String TAG = "VTBaseSDKManager";
    /**
     * Frames are sent as raw bytes; their format and size travel in the query string instead.
     */
    private static final MediaType NV21 = MediaType.parse("application/octet-stream");
    private static final VTBaseSDKManager sInstance = new VTBaseSDKManager();

    private BrsRecognizeCallback mBrsRecognizeCallback;
    private FingerDetectCallback mFingerDetectCallback;
    private String mOpenId;
    private int mBookId = -1; // 优先在这本书里识别，-1表示不指定
    private boolean mRecognizing; // 同一时间只送一帧去识别，期间到来的帧丢弃
    private int mRound; // reRecognize 时加一，之前发出的识别结果作废

    private VTBaseSDKManager() {
    }

    public static VTBaseSDKManager getInstance() {
        return sInstance;
    }

    /**
     * 请云端授予license。云端授予后license才会保存，并随以后的每个请求发给云端；
     * 重新初始化时先丢掉之前的授权。
     */
    public void initialize(Context context, final String license, UdidType udidType, final InitCallback callback) {
        // Context comes first so that the udid() call below can read or persist the stored id.
        BaseCloud.setContext(context);
        // Dropping the old grant before asking means a refused re-initialization leaves no
        // license.
        BaseCloud.setGrantedLicense(null);
        mOpenId = null;
        Map<String, String> body = new HashMap<>();
        body.put("license", license);
        body.put("udid", BaseCloud.udid());
        // DRAVAREN_ID is the only udid type, so it stands when the app set none.
        body.put("udidType", (udidType == null ? UdidType.DRAVAREN_ID : udidType).name());
        // info is required here, so grant is non-null in onAnswer. openId can still be null if the
        // answer lacks it.
        BaseCloud.post("license", BaseCloud.json(body), Grant.class, new BaseCloud.Answer<Grant>() {
            @Override
            public void onAnswer(Grant grant, long roundTripMs) {
                // Stores the license string the caller passed, not one taken from the answer.
                BaseCloud.setGrantedLicense(license);
                mOpenId = grant.openId;
                callback.onInitSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.w(TAG, "license refused: code=" + code + ", msg=" + msg);
                callback.onInitFail(code, msg);
            }
        });
    }

    /**
     * @return 云端授予license时给出的openId，未授权时为null
     */
    public String getOpenID() {
        return mOpenId;
    }

    public String getDeviceID() {
        return BaseCloud.udid();
    }

    /**
     * @return 本设备阅读记录页的地址（做成二维码给手机扫）
     */
    public String getReadRecordQRUrl() {
        // Built like a request URL, so ServerSetting's rewriting applies. The id is escaped for
        // the query.
        return BaseCloud.url("readRecord?udid=" + BaseCloud.encode(getDeviceID()));
    }

    /**
     * 上传阅读行为记录（JSON数组），失败只记日志
     */
    public void uploadBehavior(String recordsJson) {
        // The JSON text is sent as given, without validation. A null infoType means any info in
        // the answer is ignored.
        BaseCloud.post("behavior", RequestBody.create(BaseCloud.JSON, recordsJson), null, new BaseCloud.Answer<Object>() {
            @Override
            public void onAnswer(Object info, long roundTripMs) {
                LogUtils.i(TAG, "behavior uploaded");
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.w(TAG, "behavior upload failed: code=" + code + ", msg=" + msg);
            }
        });
    }

    public void setBrsRecognizeCallback(BrsRecognizeCallback callback) {
        mBrsRecognizeCallback = callback;
    }

    public void setFingerDetectCallback(FingerDetectCallback callback) {
        mFingerDetectCallback = callback;
    }

    /**
     * 指定当前的书，云端优先在这本书里找页
     */
    public void setupBookId(int bookId) {
        mBookId = bookId;
    }

    /**
     * 强制重新识别：正在进行的识别结果作废，下一帧立即送去识别
     */
    public synchronized void reRecognize() {
        mRound++;
        mRecognizing = false;
    }

    /**
     * 把一帧 NV21（DeviceConfig 的预览尺寸）送云端识别；上一帧还没有结果时丢弃这一帧。
     * 结果在主线程回调 BrsRecognizeCallback；应答里带指尖位置时再回调 FingerDetectCallback。
     */
    public void recognizeFrame(byte[] frame) {
        final int round;
        synchronized (this) {
            // Test and set under the lock, so two threads delivering frames at once cannot both
            // start a request.
            if (mRecognizing) return;
            mRecognizing = true;
            // Captured together with the flag so the answer can be matched to the round it was
            // sent in.
            round = mRound;
        }
        final long acceptedAt = SystemClock.elapsedRealtime();
        // With the 640x480 preview the query is format=nv21&width=640&height=480, and an NV21
        // frame of that size is 640*480*3/2 = 460800 bytes. Only a positive book id is added, so 0
        // also counts as unset.
        String path = "recognize?format=nv21&width=" + DeviceConfig.getPreviewWidth()
                + "&height=" + DeviceConfig.getPreviewHeight() + (mBookId > 0 ? "&bookId=" + mBookId : "");
        // Cloned because the request body keeps the array until it is written, while the caller
        // may refill its camera buffer.
        BaseCloud.post(path, RequestBody.create(NV21, frame.clone()), RecognizeEntity.class,
                new BaseCloud.Answer<RecognizeEntity>() {
                    @Override
                    public void onAnswer(RecognizeEntity entity, long roundTripMs) {
                        // A stale answer returns here without touching mRecognizing, which may
                        // already belong to a newer request.
                        if (!finishRound(round)) return;
                        // Read once into a local, so a concurrent setBrsRecognizeCallback(null)
                        // between the check and the call cannot cause a null dereference.
                        BrsRecognizeCallback brsCallback = mBrsRecognizeCallback;
                        if (brsCallback != null && entity.getBrs() != null) {
                            // The last argument counts from acceptance, before the request was
                            // sent, through the hop to the main thread, so it is never less than
                            // roundTripMs.
                            brsCallback.onBrsRecognizeSuccess(entity.getBrs(), roundTripMs,
                                    SystemClock.elapsedRealtime() - acceptedAt);
                        }
                        // Runs even when brs is null, so an answer that carries only a finger
                        // position still reports the finger.
                        reportFinger(entity.getFinger());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failures also end the round, so the next frame is accepted. Fingers are
                        // not reported on failure.
                        if (!finishRound(round)) return;
                        BrsRecognizeCallback brsCallback = mBrsRecognizeCallback;
                        if (brsCallback != null) {
                            brsCallback.onBrsRecognizeFail(code, msg);
                        }
                    }
                });
    }

    /**
     * @return 结果是否属于当前这一轮（reRecognize 之前的不算）
     */
    private synchronized boolean finishRound(int round) {
        // Example: a frame is sent in round 0, then reRecognize makes it round 1 and a new frame
        // goes out. The old answer arrives carrying 0 and is dropped, leaving the round-1 request
        // marked busy.
        if (round != mRound) return false;
        mRecognizing = false;
        return true;
    }

    /**
     * 手指检测：SDK本身不在帧中找指尖，只在云端的识别应答带有指尖位置时报告，
     * 否则不报告任何手指。
     */
    private void reportFinger(RecognizeEntity.FingerBean finger) {
        FingerDetectCallback callback = mFingerDetectCallback;
        if (callback == null || finger == null) return;
        // Reports exactly one point: frame coordinates in the first array, page-relative ones in
        // the second.
        callback.onFingerDetectSuccess(new Point2f[]{new Point2f(finger.getX(), finger.getY())},
                new Point2f[]{new Point2f(finger.getRelativeX(), finger.getRelativeY())});
    }

    /**
     * 按书籍编号(securityId)或书籍id查书籍信息
     */
    public void getBookInfo(String id, final BookInfoCallback callback) {
        // The id is escaped, so a value containing & or spaces stays a single query parameter.
        BaseCloud.get("bookInfo?id=" + BaseCloud.encode(id), BookInfoEntity.class,
                new BaseCloud.Answer<BookInfoEntity>() {
                    @Override
                    public void onAnswer(BookInfoEntity info, long roundTripMs) {
                        callback.onGetBookSuccess(info);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onGetBookFail(code, msg);
                    }
                });
    }

    /**
     * 云端授予license时的 info
     */
    private static class Grant {
        /**
         * Filled by Gson from info; the field name must match the JSON key openId.
         */
        String openId;
    }
}
