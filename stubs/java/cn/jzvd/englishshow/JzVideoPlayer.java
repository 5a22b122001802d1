/*
 * Replacement for the "englishshow" fork of the JiaoZi video player (cn.jzvd.englishshow, not
 * served; JiaoZi's own cn.jzvd is a separate player): a video view over android.media.MediaPlayer
 * that tells the lesson screens what happens through app broadcasts (Context.sendBroadcast, no
 * extras): "startPlay" when a video is started, "OnPause" / "OnResume" when it is paused or
 * resumed, "onCompletion" when it plays to its end, "replay" when the replay button is pressed,
 * "backFull" when the user leaves full screen.
 */
package cn.jzvd.englishshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Constructor;

import cn.jzvd.R;

public abstract class JzVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    static final int SCREEN_WINDOW_NORMAL = 0;
    static final int SCREEN_WINDOW_FULLSCREEN = 2;

    static final int CURRENT_STATE_NORMAL = 0;
    static final int CURRENT_STATE_PREPARING = 1;
    static final int CURRENT_STATE_PLAYING = 3;
    static final int CURRENT_STATE_PAUSE = 5;
    static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    static final int CURRENT_STATE_ERROR = 7;

    int currentState = -1;
    int currentScreen = SCREEN_WINDOW_NORMAL;
    String url;
    Object[] objects;

    ImageView startButton;
    ImageView fullscreenButton;
    SeekBar progressBar;
    TextView currentTimeTextView;
    TextView totalTimeTextView;
    ViewGroup topContainer;
    ViewGroup bottomContainer;
    public ViewGroup textureViewContainer;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                long position = JzMediaManager.getCurrentPosition();
                long duration = JzMediaManager.getDuration();
                setProgressAndText(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
                postDelayed(this, 300);
            }
        }
    };

    public JzVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JzVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    abstract int getLayoutId();

    void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        textureViewContainer = findViewById(R.id.surface_container);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        textureViewContainer.setOnClickListener(this);
    }

    public void setUp(String url, int screen, Object... objects) {
        if (url != null && url.equals(this.url) && isCurrentPlay() && currentState != CURRENT_STATE_NORMAL) {
            return;
        }
        if (isCurrentPlay()) releaseAllVideos();
        this.url = url;
        this.objects = objects;
        this.currentScreen = screen;
        onStateNormal();
    }

    /** Plays url from its saved position (or the start), after ending any other video. */
    public void startVideo() {
        JzVideoPlayerManager.completeAll();
        initTextureView();
        addTextureView();
        Activity activity = JzUtils.scanForActivity(getContext());
        if (activity != null) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JzVideoPlayerManager.setFirstFloor(this);
        onStatePreparing();
        sendAction("startPlay");
        JzMediaManager.instance().prepare(url);
    }

    /** The video is the one playing in this player (not in its full-screen copy). */
    public boolean isCurrentPlay() {
        return JzVideoPlayerManager.getCurrentJzvd() == this && url != null && url.equals(JzMediaManager.currentUrl);
    }

    /** Ends the video, unless it is showing in full screen (leave that first). */
    public void release() {
        if (url == null || !url.equals(JzMediaManager.currentUrl)) return;
        JzVideoPlayer second = JzVideoPlayerManager.getSecondFloor();
        JzVideoPlayer first = JzVideoPlayerManager.getFirstFloor();
        if (second != null && second.currentScreen == SCREEN_WINDOW_FULLSCREEN) return;
        if (second == null && first != null && first.currentScreen == SCREEN_WINDOW_FULLSCREEN) return;
        releaseAllVideos();
    }

    /** Shows the video in a full-screen copy of this player over the activity's content. */
    public void startWindowFullscreen() {
        ViewGroup vp = contentView();
        if (vp == null) return;
        View old = vp.findViewById(R.id.jz_fullscreen_id);
        if (old != null) vp.removeView(old);
        textureViewContainer.removeView(JzMediaManager.textureView);
        try {
            Constructor<? extends JzVideoPlayer> constructor = getClass().getConstructor(Context.class);
            JzVideoPlayer full = constructor.newInstance(getContext());
            full.setId(R.id.jz_fullscreen_id);
            vp.addView(full, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            full.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            full.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
            full.setState(currentState);
            full.addTextureView();
            JzVideoPlayerManager.setSecondFloor(full);
            JzUtils.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            onStateNormal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The lesson's own "leave full screen" button. */
    public void autoQuitFullscreen() {
        if (isCurrentPlay() || JzVideoPlayerManager.getSecondFloor() != null) backPress();
    }

    /** Leaves full screen (telling "backFull"); false when there was none. */
    public static boolean backPress() {
        JzVideoPlayer first = JzVideoPlayerManager.getFirstFloor();
        if (!quitFullscreen()) return false;
        if (first != null) first.sendAction("backFull");
        return true;
    }

    public static void releaseAllVideos() {
        JzVideoPlayerManager.completeAll();
        JzMediaManager.instance().releaseMediaPlayer();
    }

    /** Leaves full screen and ends the video. */
    public static void quitFullscreenOrTinyWindow() {
        JzVideoPlayer first = JzVideoPlayerManager.getFirstFloor();
        if (first != null) first.clearFloatScreen();
        JzMediaManager.instance().releaseMediaPlayer();
        JzVideoPlayerManager.completeAll();
    }

    /** Pauses the current video (telling "OnPause"); one not playing is ended instead. */
    public static void goOnPlayOnPause(Context context) {
        JzVideoPlayer player = JzVideoPlayerManager.getCurrentJzvd();
        if (player == null) return;
        if (player.currentState == CURRENT_STATE_PLAYING || player.currentState == CURRENT_STATE_PREPARING) {
            player.onStatePause();
            JzMediaManager.pause();
            context.sendBroadcast(new Intent("OnPause"));
        } else if (player.currentState != CURRENT_STATE_PAUSE) {
            releaseAllVideos();
        }
    }

    /** Resumes a paused video (telling "OnResume"). */
    public static void goOnPlayOnResume(Context context) {
        JzVideoPlayer player = JzVideoPlayerManager.getCurrentJzvd();
        if (player != null && player.currentState == CURRENT_STATE_PAUSE) {
            player.onStatePlaying();
            JzMediaManager.start();
            context.sendBroadcast(new Intent("OnResume"));
        }
    }

    public static void clearSavedProgress(Context context, String url) {
        JzUtils.clearSavedProgress(context, url);
    }

    /** Tears this player down: saves the position, back to normal, texture and full screen gone. */
    public void onCompletion() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            JzUtils.saveProgress(getContext(), url, JzMediaManager.getCurrentPosition());
        }
        onStateNormal();
        if (JzMediaManager.textureView != null) textureViewContainer.removeView(JzMediaManager.textureView);
        Activity activity = JzUtils.scanForActivity(getContext());
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
        JzUtils.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (JzMediaManager.surface != null) JzMediaManager.surface.release();
        if (JzMediaManager.savedSurfaceTexture != null) JzMediaManager.savedSurfaceTexture.release();
        JzMediaManager.surface = null;
        JzMediaManager.savedSurfaceTexture = null;
        JzMediaManager.textureView = null;
    }

    void onPrepared() {
        long position = JzUtils.getSavedProgress(getContext(), url);
        if (position != 0) JzMediaManager.seekTo(position);
        if (currentState == CURRENT_STATE_PAUSE) return;
        JzMediaManager.start();
        onStatePlaying();
    }

    /** The video played to its end. */
    void onAutoCompletion() {
        onStateAutoComplete();
        quitFullscreen();
        JzMediaManager.instance().releaseMediaPlayer();
        Activity activity = JzUtils.scanForActivity(getContext());
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JzUtils.saveProgress(getContext(), url, 0);
        sendAction("onCompletion");
    }

    void onError() {
        onStateError();
    }

    void setBufferProgress(int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    void setState(int state) {
        switch (state) {
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            default:
                onStateNormal();
        }
    }

    void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
        removeCallbacks(progressTask);
        setProgressAndText(0, 0, 0);
    }

    void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
        setProgressAndText(0, 0, 0);
    }

    void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        removeCallbacks(progressTask);
        post(progressTask);
    }

    void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
        removeCallbacks(progressTask);
        post(progressTask);
    }

    void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        removeCallbacks(progressTask);
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
    }

    void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        removeCallbacks(progressTask);
    }

    void setProgressAndText(int progress, long position, long duration) {
        progressBar.setProgress(progress);
        currentTimeTextView.setText(JzUtils.stringForTime(position));
        totalTimeTextView.setText(JzUtils.stringForTime(duration));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (url == null || url.isEmpty()) return;
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                goOnPlayOnPause(getContext());
            } else if (currentState == CURRENT_STATE_PAUSE) {
                goOnPlayOnResume(getContext());
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                startVideo();
                sendAction("replay");
            }
        } else if (id == R.id.fullscreen) {
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) return;
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else {
                startWindowFullscreen();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) currentTimeTextView.setText(JzUtils.stringForTime(progress * JzMediaManager.getDuration() / 100));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(progressTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            JzMediaManager.seekTo(seekBar.getProgress() * JzMediaManager.getDuration() / 100);
            post(progressTask);
        }
    }

    void sendAction(String action) {
        getContext().sendBroadcast(new Intent(action));
    }

    private void initTextureView() {
        if (JzMediaManager.textureView != null && JzMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JzMediaManager.textureView.getParent()).removeView(JzMediaManager.textureView);
        }
        JzMediaManager.textureView = new TextureView(getContext());
        JzMediaManager.textureView.setSurfaceTextureListener(JzMediaManager.instance());
    }

    void addTextureView() {
        if (JzMediaManager.textureView == null) return;
        if (JzMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JzMediaManager.textureView.getParent()).removeView(JzMediaManager.textureView);
        }
        textureViewContainer.addView(JzMediaManager.textureView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Brings the video back from the full-screen copy into this page player. */
    private void playOnThisJzvd() {
        int state = JzVideoPlayerManager.getSecondFloor().currentState;
        clearFloatScreen();
        setState(state);
        addTextureView();
    }

    private void clearFloatScreen() {
        JzUtils.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        JzVideoPlayer second = JzVideoPlayerManager.getSecondFloor();
        ViewGroup vp = contentView();
        if (second != null) {
            if (vp != null) vp.removeView(second);
            if (JzMediaManager.textureView != null) second.textureViewContainer.removeView(JzMediaManager.textureView);
        }
        JzVideoPlayerManager.setSecondFloor(null);
    }

    private void clearFullscreenLayout() {
        ViewGroup vp = contentView();
        if (vp == null) return;
        View full = vp.findViewById(R.id.jz_fullscreen_id);
        if (full != null) vp.removeView(full);
        View tiny = vp.findViewById(R.id.jz_tiny_id);
        if (tiny != null) vp.removeView(tiny);
    }

    ViewGroup contentView() {
        Activity activity = JzUtils.scanForActivity(getContext());
        return activity == null ? null : activity.findViewById(Window.ID_ANDROID_CONTENT);
    }

    /** Leaves full screen without telling anyone; false when there was none. */
    private static boolean quitFullscreen() {
        JzVideoPlayer first = JzVideoPlayerManager.getFirstFloor();
        JzVideoPlayer second = JzVideoPlayerManager.getSecondFloor();
        if (second != null && first != null) {
            if (first.url != null && first.url.equals(JzMediaManager.currentUrl)) {
                first.playOnThisJzvd();
            } else {
                quitFullscreenOrTinyWindow();
            }
            return true;
        }
        if (first != null && first.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreenOrTinyWindow();
            return true;
        }
        return false;
    }
}
