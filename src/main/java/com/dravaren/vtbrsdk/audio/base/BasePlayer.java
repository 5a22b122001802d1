/*
 * Wraps one android MediaPlayer at a time to play either an asset or a URL, tracks progress in the
 * integer field mState, and reports failures to an IPlayerListener. play stops and releases the
 * previous player before it builds a new one. It then runs reset, setDataSource, setLooping, a
 * blocking prepare and start, all on the calling thread. Stop, completion and errors that end in
 * completion hand the player to releaseMediaPlayer, which releases it on a single background
 * thread and marks the state RELEASED. The constructor is protected, so subclasses choose which of
 * the protected controls to expose.
 */
package com.dravaren.vtbrsdk.audio.base;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dravaren.vtbrsdk.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频播放器 - 基类
 */
@Deprecated
public class BasePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Negative result codes. play returns ERROR_URL_INVALID, ERROR_INITIALIZE or ERROR_RELEASE, or
     * 0 on success, and the same codes go to the listener's onError where it is called.
     */
    public static final int ERROR_URL_INVALID = -1;
    public static final int ERROR_INITIALIZE = -2;
    public static final int ERROR_RELEASE = -3;
    public static final int ERROR_CHECK_PLAYING = -4;
    public static final int ERROR_AUDIOS_EMPTY = -5;
    public static final int ERROR_MEDIA_ONERROR = -6;

    protected String mUrl;
    private MediaPlayer mMediaPlayer;
    /**
     * Holds one of the constants IDLE to ERROR below. Every transition is written by this class,
     * and isPlaying reads only this field, not the MediaPlayer.
     */
    protected int mState;
    public static final int IDLE = 0;
    public static final int INITIALIZED = 1;
    public static final int PREPARING = 2;
    public static final int PREPARED = 3;
    public static final int PLAYING = 4;
    public static final int PAUSED = 5;
    public static final int STOPPED = 6;
    public static final int COMPLETED = 7;
    public static final int RELEASED = 8;
    public static final int ERROR = 9;
    protected static final int PER_SECOND = 1000;
    protected IPlayerListener mListener;
    private static final String TAG = BasePlayer.class.getSimpleName();
    /**
     * Read only when isLocal is true. While it is null, a local play returns ERROR_URL_INVALID
     * without calling the listener.
     */
    private AssetManager mAssetMgr = null;

    /**
     * 异步执行
     */
    private ExecutorService mReleaseExecutor = Executors.newSingleThreadExecutor();

    protected BasePlayer() {
        super();
    }

    /**
     * 设置回调函数
     * 
     * @param listener
     */
    public void setListener(IPlayerListener listener) {
        this.mListener = listener;
    }

    /**
     * 播放
     *
     * @param url        播放地址
     * @param islooping  是否循环播放
     */
    protected int play(String url, boolean islooping, boolean isLocal) {
        LogUtils.d(TAG, "url=" + url + ", isLocal=" + isLocal);
        // An empty or null url fails before stop runs, so the current player keeps playing and the
        // listener gets ERROR_URL_INVALID.
        if (TextUtils.isEmpty(url)) {
            if (null != mListener) {
                mListener.onError(url, ERROR_URL_INVALID, "url is invalid");
            }
            return ERROR_URL_INVALID;
        }
        // 停止播放器
        stop();
        LogUtils.d(TAG, "stop finish");
        // 初始化播放器
        mMediaPlayer = new MediaPlayer();
        // The callbacks come back to this object, and onCompletion and onError lead into the
        // release path.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // mUrl is set before the data source, so an error reported from here on carries the new
        // url.
        mUrl = url;
        LogUtils.d(TAG, "init finish");
        // 重置播放器
        mMediaPlayer.reset();
        // The state field is put back in step with the freshly reset player before the data source
        // is set.
        mState = IDLE;
        try {
            // Local urls are asset paths opened through mAssetMgr. setDataSource takes the
            // descriptor with its offset and length, and the descriptor is closed right after.
            if (isLocal) {
                if (null == mAssetMgr) {
                    return ERROR_URL_INVALID;
                }
                // 设置播放资源 - 从手机内部資源文件中读取
                AssetFileDescriptor fileDescriptor = mAssetMgr.openFd(url);
                mMediaPlayer.setDataSource(
                        fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
            } else {
                // 设置播放资源 - 网络资源
                mMediaPlayer.setDataSource(url);
            }
            LogUtils.d(TAG, "setDataSource finish");
            mState = INITIALIZED;
            //设置循环播放
            mMediaPlayer.setLooping(islooping);
        } catch (IOException e) {
            e.printStackTrace();
            if (null != mListener) {
                mListener.onError(mUrl, ERROR_INITIALIZE, "initialize occur exception");
            }
            // After an IOException the new player stays in mMediaPlayer with a state that is not
            // RELEASED, so a later play or stop still releases it.
            return ERROR_INITIALIZE;
        }

        // prepare blocks the calling thread until the source is ready, so a network url played
        // from the main thread holds that thread for the whole load.
        mState = PREPARING;
        try {
            // 预准备
            mMediaPlayer.prepare();
            mState = PREPARED;
            // 开始播放
            mMediaPlayer.start();
            LogUtils.d(TAG, "prepare and start finish");
            mState = PLAYING;
        } catch (IOException e) {
            e.printStackTrace();
            // A prepare or start IOException returns ERROR_RELEASE without calling the listener,
            // and mState is left as PREPARING or PREPARED.
            return ERROR_RELEASE;
        }
        return 0;
    }


    /**
     * 暂停播放
     */
    protected void pause() {
        // Acts only when mState says PLAYING, so pausing twice or before play does nothing.
        if (null != mMediaPlayer && isPlaying()) {
            mMediaPlayer.pause();
            mState = PAUSED;
        }
    }

    /**
     * 暂停后, 可以继续播放
     */
    protected void resume() {
        // Needs both the recorded PAUSED state and a MediaPlayer that is not playing, so resume
        // after stop or completion does nothing.
        if (mState == PAUSED && null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mState = PLAYING;
        }
    }

    /**
     * 停止播放
     */
    protected void stop() {
        if (null != mMediaPlayer) {
            try {
                // isPlaying or stop can throw IllegalStateException when the player is in its
                // error state. The release below still runs.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // 可能有状态异常, 忽略
            }

            mState = STOPPED;
            // 释放MediaPlayer
            releaseMediaPlayer(mMediaPlayer);
        }
    }

    public boolean isPlaying() {
        return mState == PLAYING;
    }

    /**
     * 获取当前状态
     * 
     * @return 状态
     */
    public int getState() {
        return mState;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // do nothing
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Looping players never complete, so only one-shot players reach this and are released as
        // soon as they finish.
        mState = COMPLETED;
        // 释放mediaplayer
        releaseMediaPlayer(mediaPlayer);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mState = ERROR;
        // Returning false makes MediaPlayer call onCompletion next, which turns ERROR into
        // COMPLETED and releases the player.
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
        // Returns early only if mState is already RELEASED on entry. stop and onCompletion both
        // set their own state before calling.
        if (mState == RELEASED) {
            return;
        }

        // A one-element array, so the task can drop its reference once release has run.
        final MediaPlayer[] mps = new MediaPlayer[] { mediaPlayer };
        // 使用线程执行内存释放动作
        mReleaseExecutor.execute(() -> {

            if(mps[0] == null) {
                return;
            }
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
        });
        // Set at once on the caller's thread, before the background release has run.
        mState = RELEASED;
    }
}
