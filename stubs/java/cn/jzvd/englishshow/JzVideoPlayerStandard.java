/* Replacement for the "englishshow" fork of the JiaoZi video player (cn.jzvd.englishshow, not served): the standard player UI, built on JiaoZi's served layout jz_layout_standard (title, back, loading, replay, retry, controls that hide while playing). */
package cn.jzvd.englishshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.R;

public class JzVideoPlayerStandard extends JzVideoPlayer {
    private static final int DISMISS_CONTROL_DELAY = 2500;

    private ImageView backButton;
    private TextView titleTextView;
    private ImageView thumbImageView;
    private ProgressBar loadingProgressBar;
    private ProgressBar bottomProgressBar;
    private TextView replayTextView;
    private View retryLayout;

    private final Runnable dismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
            }
        }
    };

    public JzVideoPlayerStandard(Context context) {
        super(context);
    }

    public JzVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    void init(Context context) {
        super.init(context);
        backButton = findViewById(R.id.back);
        titleTextView = findViewById(R.id.title);
        thumbImageView = findViewById(R.id.thumb);
        loadingProgressBar = findViewById(R.id.loading);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        replayTextView = findViewById(R.id.replay_text);
        retryLayout = findViewById(R.id.retry_layout);
        findViewById(R.id.clarity).setVisibility(View.GONE);
        findViewById(R.id.battery_time_layout).setVisibility(View.GONE);
        findViewById(R.id.back_tiny).setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        findViewById(R.id.retry_btn).setOnClickListener(this);
    }

    /** The view group a full-screen copy of the player is put in: the activity's content. */
    public ViewGroup getFullScreenGroup() {
        return contentView();
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        titleTextView.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        boolean full = currentScreen == SCREEN_WINDOW_FULLSCREEN;
        fullscreenButton.setImageResource(full ? R.drawable.jz_shrink : R.drawable.jz_enlarge);
        backButton.setVisibility(full ? View.VISIBLE : View.GONE);
    }

    @Override
    void onStateNormal() {
        super.onStateNormal();
        setAllControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    @Override
    void onStatePreparing() {
        super.onStatePreparing();
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    void onStatePlaying() {
        super.onStatePlaying();
        setAllControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        startDismissControlTimer();
    }

    @Override
    void onStatePause() {
        super.onStatePause();
        setAllControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    void onStateAutoComplete() {
        super.onStateAutoComplete();
        setAllControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
        bottomProgressBar.setProgress(100);
    }

    @Override
    void onStateError() {
        super.onStateError();
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (bottomProgressBar != null) bottomProgressBar.setProgress(progress);
    }

    @Override
    void setBufferProgress(int percent) {
        super.setBufferProgress(percent);
        bottomProgressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            backPress();
        } else if (id == R.id.thumb) {
            if (currentState == CURRENT_STATE_NORMAL && url != null && !url.isEmpty()) startVideo();
        } else if (id == R.id.retry_btn) {
            startVideo();
        } else if (id == R.id.surface_container) {
            // A tap shows the controls while playing, or hides them when shown.
            if (currentState == CURRENT_STATE_PLAYING) {
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    dismissControlTask.run();
                } else {
                    onStatePlaying();
                }
            }
        } else if (id == R.id.start) {
            startDismissControlTimer();
        }
    }

    private void startDismissControlTimer() {
        removeCallbacks(dismissControlTask);
        postDelayed(dismissControlTask, DISMISS_CONTROL_DELAY);
    }

    private void setAllControlsVisibility(int top, int bottom, int start, int thumb, int bottomProgress) {
        topContainer.setVisibility(top);
        bottomContainer.setVisibility(bottom);
        startButton.setVisibility(start);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        thumbImageView.setVisibility(thumb);
        bottomProgressBar.setVisibility(bottomProgress);
        retryLayout.setVisibility(currentState == CURRENT_STATE_ERROR ? View.VISIBLE : View.GONE);
        replayTextView.setVisibility(currentState == CURRENT_STATE_AUTO_COMPLETE ? View.VISIBLE : View.INVISIBLE);
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.jz_click_pause_selector);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
        } else {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
        }
    }
}
