/* Replacement for ExoPlayer 2.11 (not served): the track selector; MediaPlayer plays the media's default tracks. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
