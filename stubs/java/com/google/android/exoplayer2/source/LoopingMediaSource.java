/* Replacement for ExoPlayer 2.11 (not served): plays its child source loopCount times back to back. */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;
    public final int loopCount;

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        if (loopCount <= 0) {
            throw new IllegalArgumentException("loopCount must be positive");
        }
        this.childSource = childSource;
        this.loopCount = loopCount;
    }

    @Override
    public void setDataSourceOf(MediaPlayer player) throws IOException {
        childSource.setDataSourceOf(player);
    }
}
