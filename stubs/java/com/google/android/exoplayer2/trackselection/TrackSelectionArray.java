/* Replacement for ExoPlayer 2.11 (not served): the selections type of Player.EventListener.onTracksChanged. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
