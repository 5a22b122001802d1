/* Replacement for ExoPlayer 2.11 (not served): the track groups type of Player.EventListener.onTracksChanged. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
