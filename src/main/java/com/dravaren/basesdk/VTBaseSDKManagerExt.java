/*
 * Offers further cloud services on a singleton that shares BaseCloud's state with
 * VTBaseSDKManager: the same context, device id and any license granted there. Each method builds
 * a request and passes it to BaseCloud with the type of the expected info. The result is forwarded
 * to the caller's callback on the main thread.
 */
package com.dravaren.basesdk;

import android.content.Context;

import com.dravaren.basesdk.api.FeedbackCallback;
import com.dravaren.basesdk.service.basecloud.callback.BookResourceLibraryUpdateCallback;
import com.dravaren.basesdk.service.basecloud.callback.ListBookRepoPriorityCallback;
import com.dravaren.basesdk.service.basecloud.callback.QRCodeAuthCallback;
import com.dravaren.basesdk.service.basecloud.callback.VersionCheckCallback;
import com.dravaren.basesdk.service.basecloud.entity.BookResourceLibraryInfoEntity;
import com.dravaren.basesdk.service.basecloud.entity.VersionCheckEntity;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 基础SDK的扩展服务：扫码授权、拍照反馈、版本检查、书籍资源库。结果在主线程回调。
 */
public class VTBaseSDKManagerExt {
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final VTBaseSDKManagerExt sInstance = new VTBaseSDKManagerExt();

    private VTBaseSDKManagerExt() {
    }

    public static VTBaseSDKManagerExt getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        // Enough for udid() to persist the device id; any granted license is left untouched.
        BaseCloud.setContext(context);
    }

    /**
     * 用扫到的授权码向云端换license；是否发放由云端决定（错误码如70001/70002/70003）
     */
    public void getLicense(String qrCode, final QRCodeAuthCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("qrCode", qrCode);
        body.put("udid", BaseCloud.udid());
        // The license returned is only handed to the callback and is not stored in BaseCloud.
        // Later requests carry it only after it goes through VTBaseSDKManager.initialize and is
        // granted there.
        BaseCloud.post("license/qrcode", BaseCloud.json(body), QRCodeLicense.class,
                new BaseCloud.Answer<QRCodeLicense>() {
                    @Override
                    public void onAnswer(QRCodeLicense info, long roundTripMs) {
                        // info is non-null because an info type was requested; license can be null
                        // if the answer omits it.
                        callback.onQRCodeAuthSuccess(info.license);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onQRCodeAuthFail(code, msg);
                    }
                });
    }

    /**
     * 上传一张反馈照片(JPEG)
     */
    public void userFeedback(byte[] jpegData, final FeedbackCallback callback) {
        // The JPEG array is sent without a copy, so it must not change until the upload is
        // written. Any info in the answer is ignored.
        BaseCloud.post("feedback", RequestBody.create(JPEG, jpegData), null, new BaseCloud.Answer<Object>() {
            @Override
            public void onAnswer(Object info, long roundTripMs) {
                callback.onFeedbackSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFeedbackFail(code, msg);
            }
        });
    }

    /**
     * @param versionName 应用当前版本
     */
    public void appVerCheck(String versionName, final VersionCheckCallback callback) {
        // The version is escaped, so a name such as 1.2 beta is sent with its space as %20.
        BaseCloud.get("version?version=" + BaseCloud.encode(versionName), VersionCheckEntity.class,
                new BaseCloud.Answer<VersionCheckEntity>() {
                    @Override
                    public void onAnswer(VersionCheckEntity info, long roundTripMs) {
                        callback.onVerCheckSuccess(info);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onVerCheckFail(code, msg);
                    }
                });
    }

    /**
     * 书籍的全部资源库，按优先级排列
     */
    public void getListBookRepoPriority(int bookId, final ListBookRepoPriorityCallback callback) {
        // bookId is an int, so it needs no escaping.
        BaseCloud.get("bookRepos?bookId=" + bookId,
                TypeToken.getParameterized(List.class, BookResourceLibraryInfoEntity.class).getType(),
                new BaseCloud.Answer<List<BookResourceLibraryInfoEntity>>() {
                    @Override
                    public void onAnswer(List<BookResourceLibraryInfoEntity> list, long roundTripMs) {
                        callback.onGetListBookResourceSuccess(list);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onGetListBookResourceFailure(code, msg);
                    }
                });
    }

    /**
     * 把书籍的资源库切换为 repoId
     */
    public void updateBookRepo(int bookId, int repoId, final BookResourceLibraryUpdateCallback callback) {
        Map<String, Integer> body = new HashMap<>();
        body.put("bookId", bookId);
        body.put("repoId", repoId);
        // Sends {bookId, repoId} as JSON numbers. Success carries no info, so none is parsed.
        BaseCloud.post("bookRepo", BaseCloud.json(body), null, new BaseCloud.Answer<Object>() {
            @Override
            public void onAnswer(Object info, long roundTripMs) {
                callback.updateBookResourceLibrarySuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                callback.updateBookResourceLibraryFailure(code, msg);
            }
        });
    }

    /**
     * 扫码授权成功时的 info
     */
    private static class QRCodeLicense {
        /**
         * Filled by Gson from the info key license.
         */
        String license;
    }
}
