/* Replacement for ExoPlayer 2.11 (not served): a playback failure with its type. */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    /** The media could not be loaded or read. */
    public static final int TYPE_SOURCE = 0;
    /** The player itself failed. */
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause);
    }
}
