/*
 * Retrofit declaration of the audio lookup call; it returns an RxJava Observable of the common
 * code, message and info wrapper.
 */
package com.dravaren.vtbrsdk.audio.himalaya;

import com.dravaren.basesdk.service.base.BaseEntityT;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 喜马拉雅绘本音频接口，应答为 {code, msg, info}
 */
interface IHimalayaService {
    /**
     * A relative path resolved against the base URL of the Retrofit instance that creates this
     * service. All six values are sent as query parameters, and Retrofit leaves out any parameter
     * whose argument is null.
     */
    @GET("audio")
    Observable<BaseEntityT<HimalayaAudioEntity>> getHimalayaAudio(@Query("album_id") String albumId,
                                                                  @Query("id") String id,
                                                                  @Query("device_id") String deviceId,
                                                                  @Query("app_key") String appKey,
                                                                  @Query("sn") String sn,
                                                                  @Query("sig") String sig);
}
