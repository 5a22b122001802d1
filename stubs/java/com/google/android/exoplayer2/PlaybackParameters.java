/* Replacement for ExoPlayer 2.11 (not served): the parameters type of Player.EventListener.onPlaybackParametersChanged. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
