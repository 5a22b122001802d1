/* Replacement for ExoPlayer 2.11 (not served): the player VTExoPlayer drives, over android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * States as ExoPlayer's: prepare goes IDLE -> BUFFERING -> READY, the end of the media gives ENDED, an
 * error gives onPlayerError and IDLE. onPlayerStateChanged is called whenever the state or
 * playWhenReady changes. Call it on one looper thread (MediaPlayer's callbacks come on it).
 */
public class SimpleExoPlayer {
    /** ExoPlayer's C.TIME_UNSET. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    /** Passes of the source still to play, the current one included. */
    private int loopsLeft;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(Player.STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playbackState != Player.STATE_READY) {
                    return;
                }
                if (--loopsLeft > 0) {
                    mp.seekTo(0);
                    mp.start();
                    for (Player.EventListener listener : listeners) {
                        listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_PERIOD_TRANSITION);
                    }
                } else {
                    setPlaybackState(Player.STATE_ENDED);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                        ? ExoPlaybackException.createForUnexpected(new IllegalStateException("media server died"))
                        : ExoPlaybackException.createForSource(
                                new IOException("MediaPlayer error what=" + what + " extra=" + extra)));
                // Handled: no onCompletion follows.
                return true;
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Loads the source and, once READY, plays it if playWhenReady. */
    public void prepare(MediaSource mediaSource) {
        mediaPlayer.reset();
        loopsLeft = mediaSource instanceof LoopingMediaSource ? ((LoopingMediaSource) mediaSource).loopCount : 1;
        setPlaybackState(Player.STATE_BUFFERING);
        try {
            mediaSource.setDataSourceOf(mediaPlayer);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            fail(ExoPlaybackException.createForSource(e));
        } catch (RuntimeException e) {
            fail(ExoPlaybackException.createForUnexpected(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playbackState == Player.STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Duration of one pass of the media in ms, or C.TIME_UNSET before it is READY. */
    public long getDuration() {
        if (playbackState != Player.STATE_READY && playbackState != Player.STATE_ENDED) {
            return TIME_UNSET;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Stops playback and goes IDLE. The MediaPlayer is reset either way, so the source and position
     * are dropped as with reset = true; a new prepare is needed to play again.
     */
    public void stop(boolean reset) {
        mediaPlayer.reset();
        setPlaybackState(Player.STATE_IDLE);
    }

    /** Frees the MediaPlayer; the player cannot be used afterwards. */
    public void release() {
        listeners.clear();
        mediaPlayer.release();
        playbackState = Player.STATE_IDLE;
    }

    private void fail(ExoPlaybackException error) {
        mediaPlayer.reset();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(Player.STATE_IDLE);
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
