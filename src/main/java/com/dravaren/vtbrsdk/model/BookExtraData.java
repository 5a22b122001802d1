/*
 * Parses a page's extra JSON into three optional strings; any field missing from the JSON stays
 * null.
 */
package com.dravaren.vtbrsdk.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 书页的服务端扩展字段（识别结果中 page 的 extraData，JSON）：
 * audio 为在线播放模式下的页面音频地址；albumId/trackId 为第三方(喜马拉雅)音频
 */
public class BookExtraData {
    private String audio;
    private String albumId;
    private String trackId;

    /**
     * @return 解析结果；extraData 为空或不是JSON对象时为 null
     */
    public static BookExtraData parse(String extraData) {
        // A quick check turns away plain text before Gson runs; leading spaces are allowed, so "
        // {\"audio\":...}" still gets parsed.
        if (TextUtils.isEmpty(extraData) || !extraData.trim().startsWith("{")) return null;
        try {
            // Creates a new Gson on each call; malformed JSON is caught, so callers get null and
            // never an exception.
            return new Gson().fromJson(extraData, BookExtraData.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getAudio() {
        return audio;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTrackId() {
        return trackId;
    }
}
