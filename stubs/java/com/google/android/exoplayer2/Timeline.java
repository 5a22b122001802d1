/* Replacement for ExoPlayer 2.11 (not served): the timeline type of Player.EventListener.onTimelineChanged. */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
