/*
 * Plays one AudioItem at a time through an android MediaPlayer, driving it on a dedicated
 * HandlerThread so the blocking prepare stays off the caller's thread. The public controls post
 * work to mAudioHandler. stopAudio first clears anything still queued, and playAudio posts play
 * behind that stop, so the old player is released before a new one is built. Progress is held in
 * the PlayerState enum. Completion, stop and failures pass the player to releaseMediaPlayer, which
 * releases it on a separate single-thread executor. init must run before any control and again
 * after release.
 */
package com.dravaren.vtbrsdk.audio.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravaren.vtbrsdk.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频播放器
 */
@Deprecated
public class VTMediaPlayer implements
        IVTPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int ERROR_URL_INVALID = -1;
    public static final int ERROR_INITIALIZE = -2;
    public static final int ERROR_RELEASE = -3;
    public static final int ERROR_CHECK_PLAYING = -4;
    public static final int ERROR_AUDIOS_EMPTY = -5;
    public static final int ERROR_MEDIA_ONERROR = -6;

    /**
     * Written on the handler thread and by releaseMediaPlayer, and read by isPlaying. isPlaying
     * and releaseMediaPlayer both lock on this object.
     */
    private PlayerState mState;
    private String mUrl;
    private MediaPlayer mMediaPlayer;
    private Handler mAudioHandler;
    private HandlerThread mHandlerThread;
    private IPlayerListener mListener;
    private Context mContext;
    private static final String TAG = VTMediaPlayer.class.getSimpleName();
    /**
     * Set from the context in init and cleared first in release. An assets item that finds it null
     * returns without playing.
     */
    private AssetManager mAssetMgr = null;
    /**
     * 异步执行
     */
    private ExecutorService mReleaseExecutor;

    /**
     * 播放器状态机
     */
    private enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        STOPPED,
        COMPLETED,
        RELEASED,
        ERROR
    }

    /**
     * 初始化音频服务
     *
     * @param context 上下文
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mAssetMgr = mContext.getAssets();
        // A fresh executor and thread are created on each init, because release shuts both down.
        mReleaseExecutor = Executors.newSingleThreadExecutor();
        // 初始化handler用于音频处理
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mAudioHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 播放音频
     *
     * @param item 列表项
     */
    @Override
    public synchronized void playAudio(@NonNull AudioItem item) {
        final String url = item.getUrl();
        // Checked on the caller's thread, so an empty url is reported at once and nothing already
        // playing is stopped.
        if (TextUtils.isEmpty(url)) {
            if (null != mListener) {
                mListener.onError(url, ERROR_URL_INVALID, "url is invalid");
            }
            return;
        }
        // 停止当前播放
        stopAudio();
        LogUtils.d(TAG, "stop finish");
        // 启动播放: on the handler thread too, so the stop posted above releases the old player
        // before play replaces it.
        mAudioHandler.post(() -> play(item));
    }

    /**
     * 暂停播放
     */
    @Override
    public synchronized void pauseAudio() {
        mAudioHandler.post(() -> {
            // Runs on the handler thread after any play queued earlier, so a pause right after
            // playAudio applies to the new player once it has started.
            if (null != mMediaPlayer && isPlaying()) {
                mMediaPlayer.pause();
                mState = PlayerState.PAUSED;
            }
        });
    }

    /**
     * 恢复播放
     */
    @Override
    public synchronized void resumeAudio() {
        mAudioHandler.post(() -> {
            // Resumes only from PAUSED with the player not playing. After stop or completion the
            // state is RELEASED and nothing happens.
            if (mState == PlayerState.PAUSED && null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mState = PlayerState.PLAYING;
            }
        });
    }

    /**
     * 停止播放
     */
    @Override
    public synchronized void stopAudio() {
        // 清除当前所有Runnable
        mAudioHandler.removeCallbacksAndMessages(null);
        // Pending play, pause and resume work was dropped above, so this stop is the next task the
        // thread runs after whatever is running now.
        mAudioHandler.post(() -> {
            if (null != mMediaPlayer) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                } catch (IllegalStateException e) {
                    // 可能有状态异常, 忽略
                }

                mState = PlayerState.STOPPED;
                // 释放MediaPlayer
                releaseMediaPlayer(mMediaPlayer);
            }
        });
    }

    /**
     * 播放器状态
     *
     * @return true - 播放中, false - 已停止播放或播放器为初始化
     */
    @Override
    public synchronized boolean isPlaying() {
        // Mirrors mState, which the handler thread updates, so right after a posted control call
        // it can still show the old state.
        return mState == PlayerState.PLAYING;
    }

    /**
     * 设置回调
     *
     * @param listener 回调函数
     */
    @Override
    public void setListener(IPlayerListener listener) {
        this.mListener = listener;
    }

    /**
     * 释放音频资源
     */
    @Override
    public void release() {
        // Afterwards mAudioHandler is null, so init has to run again before any other call. The
        // stop posted here still runs: the executor is shut down after it and the thread quits
        // once it has run.
        mAssetMgr = null;
        mAudioHandler.removeCallbacksAndMessages(null);
        stopAudio();
        // The shutdown is posted behind the stop, so the stop's release task reaches the executor
        // first. Tasks already queued still run after shutdown.
        mAudioHandler.post(mReleaseExecutor::shutdown);
        mAudioHandler = null;
        mHandlerThread.quitSafely();
        mHandlerThread = null;
    }

    /**
     * 播放
     *
     * @param item 播放Item
     */
    private void play(AudioItem item) {
        // 初始化播放器
        mMediaPlayer = new MediaPlayer();
        // The player is created on the handler thread, so MediaPlayer delivers these callbacks
        // through that thread's looper.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mUrl = item.getUrl();
        LogUtils.d(TAG, "init finish");
        // 重置播放器
        mMediaPlayer.reset();
        mState = PlayerState.IDLE;
        try {

            // 1 - assets资源
            if (item.getSrcType() == AudioItem.SRC_ASSETS) {
                if (null == mAssetMgr) {
                    // With no asset manager the new player is kept in IDLE and no listener is
                    // called.
                    return;
                }
                // 设置播放资源 - 从手机内部資源文件中读取
                AssetFileDescriptor fileDescriptor = mAssetMgr.openFd(item.getUrl());
                mMediaPlayer.setDataSource(
                        fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                fileDescriptor.close();
            } else {
                // 设置播放资源 - 网络资源
                mMediaPlayer.setDataSource(item.getUrl());
            }

            LogUtils.d(TAG, "setDataSource finish");
            mState = PlayerState.INITIALIZED;
            //设置循环播放
            mMediaPlayer.setLooping(item.isLoop());
        } catch (IOException e) {
            e.printStackTrace();
            // The player is released and the failure reported as ERROR_INITIALIZE. mMediaPlayer
            // still refers to the released player until the next play.
            releaseMediaPlayer(mMediaPlayer);
            if (null != mListener) {
                mListener.onError(item.getUrl(), ERROR_INITIALIZE, "initialize occur exception");
            }
            return;
        }

        mState = PlayerState.PREPARING;
        // prepare() blocks the calling thread until ready. On failure the player is released and
        // the listener told.
        try {
            // 预准备
            mMediaPlayer.prepare();
            mState = PlayerState.PREPARED;
            // 开始播放
            mMediaPlayer.start();
            LogUtils.d(TAG, "prepare and start finish");
            mState = PlayerState.PLAYING;
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaPlayer(mMediaPlayer);
            if (null != mListener) {
                // A prepare failure also reports ERROR_INITIALIZE and differs only in its message.
                mListener.onError(item.getUrl(), ERROR_INITIALIZE, "prepare occur exception");
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // 回调-开始播放
        if (null != mListener) {
            // mUrl is the url of the player most recently built by play.
            mListener.onPrepared(mUrl);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Looping players do not complete, so only one-shot items reach this. The duration is
        // taken before the release below.
        mState = PlayerState.COMPLETED;
        // 获取时长
        int duration = mediaPlayer.getDuration();
        // 释放mediaplayer
        releaseMediaPlayer(mediaPlayer);
        // 通知业务层任务完成
        if (null != mListener) {
            mListener.onComplete(mUrl, duration);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mState = PlayerState.ERROR;
        // 通知业务层出错
        if (null != mListener) {
            // The listener gets the platform's what code, with extra as text. Returning false then
            // makes MediaPlayer call onCompletion, which releases the player and reports
            // completion as well.
            mListener.onError(mUrl, what, String.valueOf(extra));
        }
        return false;
    }

    /**
     * 使用异步线程处理mediaplayer的释放
     *
     * @param mediaPlayer
     */
    private synchronized void releaseMediaPlayer(MediaPlayer mediaPlayer) {
        // 检查状态
        LogUtils.d(TAG, "mState=" + mState + ", check=" + (null == mediaPlayer));
        // Returns early only when the state is already RELEASED on entry. Every caller here sets
        // its own state first.
        if (mState == PlayerState.RELEASED) {
            return;
        }

        // The one-element array lets the task drop its reference after release. The release runs
        // on the executor thread, not the handler thread.
        final MediaPlayer[] mps = new MediaPlayer[]{mediaPlayer};
        // 使用线程执行内存释放动作
        mReleaseExecutor.execute(() -> {
            if (mps[0] != null) {
                try {
                    mps[0].release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (null != mListener) {
                        mListener.onError(mUrl, ERROR_RELEASE, "release occur exception");
                    }
                } finally {
                    mps[0] = null;
                }
            }
        });
        mState = PlayerState.RELEASED;
    }
}
