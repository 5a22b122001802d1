/* Replacement for ExoPlayer 2.11 (not served): a playable source, here set on a MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {
    /** Sets this source's media as the player's data source. */
    void setDataSourceOf(MediaPlayer player) throws IOException;

    /** Identifies a media period in MediaSourceEventListener's events. */
    final class MediaPeriodId {
    }
}
