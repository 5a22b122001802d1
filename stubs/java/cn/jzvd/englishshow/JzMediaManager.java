/* Replacement for the "englishshow" fork of the JiaoZi video player (cn.jzvd.englishshow, not served): the one android.media.MediaPlayer and the TextureView it draws into, shared by the page player and its full-screen copy. */
package cn.jzvd.englishshow;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class JzMediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "JzMediaManager";
    private static final JzMediaManager INSTANCE = new JzMediaManager();

    public static TextureView textureView;
    static SurfaceTexture savedSurfaceTexture;
    static Surface surface;
    /** The last url prepared; kept after release, as isCurrentPlay compares with it. */
    static String currentUrl;

    private MediaPlayer mediaPlayer;
    private boolean prepared;

    static JzMediaManager instance() {
        return INSTANCE;
    }

    /** Prepares url right away; the picture joins once the texture is available. */
    void prepare(String url) {
        releaseMediaPlayer();
        currentUrl = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        if (surface != null) mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare " + url, e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    static void start() {
        if (INSTANCE.prepared) INSTANCE.mediaPlayer.start();
    }

    static void pause() {
        if (INSTANCE.prepared) INSTANCE.mediaPlayer.pause();
    }

    static void seekTo(long ms) {
        if (INSTANCE.prepared) INSTANCE.mediaPlayer.seekTo((int) ms);
    }

    static long getCurrentPosition() {
        return INSTANCE.prepared ? INSTANCE.mediaPlayer.getCurrentPosition() : 0;
    }

    static long getDuration() {
        return INSTANCE.prepared ? INSTANCE.mediaPlayer.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        prepared = true;
        JzVideoPlayer player = JzVideoPlayerManager.getCurrentJzvd();
        if (player != null) player.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        JzVideoPlayer player = JzVideoPlayerManager.getCurrentJzvd();
        if (player != null) player.onAutoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) return true;
        Log.e(TAG, "onError what=" + what + " extra=" + extra);
        // -38 and -19 report calls made in the wrong state, not a broken video.
        if (what != 38 && what != -38 && extra != 38 && extra != -38 && extra != -19) {
            releaseMediaPlayer();
            JzVideoPlayer player = JzVideoPlayerManager.getCurrentJzvd();
            if (player != null) player.onError();
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        JzVideoPlayer player = JzVideoPlayerManager.getCurrentJzvd();
        if (mp == mediaPlayer && player != null) player.setBufferProgress(percent);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = st;
            surface = new Surface(st);
            if (mediaPlayer != null) mediaPlayer.setSurface(surface);
        } else if (textureView != null) {
            // A texture view moved to the full-screen copy keeps showing the same picture.
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
