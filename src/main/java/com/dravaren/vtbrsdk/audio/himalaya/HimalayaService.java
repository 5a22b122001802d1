/*
 * Fetches audio for an album and track from a remote picture-book service over Retrofit with
 * RxJava2, and reports the result through an optional callback. The constructor builds one OkHttp
 * client, then a Retrofit instance on that client, then the IHimalayaService proxy.
 * getHimalayaAudio signs each request with an MD5 of a JSON object built from the key, secret,
 * serial and device id. cancelAll works on the same client's dispatcher, so it only touches
 * requests started by this instance.
 */
package com.dravaren.vtbrsdk.audio.himalaya;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dravaren.basesdk.common.utils.LogUtils;
import com.dravaren.basesdk.common.utils.MD5Utils;
import com.dravaren.basesdk.network.base.BaseObserver;
import com.dravaren.basesdk.network.base.ObjectLoader;
import com.dravaren.basesdk.service.base.BaseEntityT;
import com.talvilia.newmate.http.ServerSetting;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HimalayaService extends ObjectLoader {

    private static final String TAG = HimalayaService.class.getSimpleName();

    private static final String BASE_URL = "http://api.ximalaya.com/ximalayaos-picture-book/";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String SN = "YOUR_SN";


    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private IHimalayaService mHimalayaService;

    public HimalayaService() {
        // The 8-second call timeout covers the whole request from connect to reading the body, and
        // any retries after a connection failure fall inside that same time.
        mOkHttpClient = new OkHttpClient.Builder()
                .callTimeout(8, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.url(BASE_URL))
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mHimalayaService = mRetrofit.create(IHimalayaService.class);

    }


    public void getHimalayaAudio(String albumId, String trackId, String deviceId,
                                 @Nullable HimalayaAudioCallback callback) {
        LogUtils.i(TAG, "start");
        // The signature is built again for each call because it depends on the device id.
        String sig = generateSig(APP_SECRET, APP_KEY, SN, deviceId);
        // The key, serial and signature are sent with each request, but the secret is not passed
        // to the call; it only goes into the hash.
        observe(mHimalayaService.getHimalayaAudio(albumId, trackId, deviceId, APP_KEY, SN, sig))
                .subscribe(new BaseObserver<HimalayaAudioEntity>() {
                    @Override
                    protected void onSuccess(BaseEntityT<HimalayaAudioEntity> t, long code) {
                        LogUtils.i(TAG, "complete");
                        // Both outcomes are logged even when no callback was given; on success the
                        // callback gets only the info payload of the response entity.
                        if (callback != null) {
                            callback.onGetAudioSuccess(t.getInfo());
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        LogUtils.w(TAG, "code:" + msg);
                        if (callback != null) {
                            callback.onGetAudioFail(code, msg);
                        }
                    }
                });

    }

    public void cancelAll() {
        if (mOkHttpClient == null) {
            return;
        }

        // Only calls still waiting in the dispatcher queue are cancelled; calls already running
        // are not in queuedCalls and go on until they finish or time out.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    /**
     * The parameters take the secret first while HimalayaSig takes the key first, and the call
     * below puts them back in order; the hash covers the JSON text, so renaming a HimalayaSig
     * field changes the signature.
     */
    private String generateSig(String appSecret, String appKey, String sn, String deviceId) {
        HimalayaSig sig = new HimalayaSig(appKey, appSecret, deviceId, sn);
        return MD5Utils.md5Encrypt(new Gson().toJson(sig));
    }

    /**
     * Holder that Gson serializes only to produce the text that gets hashed.
     */
    private class HimalayaSig {
        String appKey;
        String appSecret;
        String deviceId;
        String sn;

        HimalayaSig(String appKey, String appSecret, String deviceId, String sn) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.deviceId = deviceId;
            this.sn = sn;
        }
    }
}
