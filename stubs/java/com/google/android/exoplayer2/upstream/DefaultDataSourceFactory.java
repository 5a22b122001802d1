/* Replacement for ExoPlayer 2.11 (not served): opens asset, file, content and http(s) uris as a MediaPlayer data source. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DefaultDataSourceFactory {
    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.userAgent = userAgent;
    }

    /** Sets uri as the player's data source; http(s) requests carry the user agent. */
    public void open(MediaPlayer player, Uri uri) throws IOException {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)) {
            try (AssetFileDescriptor afd = context.getAssets().openFd(path.substring(ASSET_PREFIX.length()))) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);
            player.setDataSource(context, uri, headers);
        } else {
            player.setDataSource(context, uri);
        }
    }
}
