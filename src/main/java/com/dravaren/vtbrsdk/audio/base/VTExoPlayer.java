/*
 * Plays one AudioItem at a time through an ExoPlayer built in init, which must run before any
 * other call has an effect. Each public control that touches the player goes through
 * runOnMainThread. That method runs the work inline on the main thread, or posts it to
 * mMainHandler from any other thread. play turns the item's source type into a Uri, wraps it in a
 * progressive media source and prepares the player with playback already requested.
 * playerEventListener maps ExoPlayer state changes and errors onto IPlayerListener callbacks.
 * release frees the player and clears the context, listener and handlers, after which init must
 * run again.
 */
package com.dravaren.vtbrsdk.audio.base;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.DefaultMediaSourceEventListener;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Exo音频播放器
 */
public class VTExoPlayer implements IVTPlayer {
    /**
     * Not final, because the tagged constructor appends its tag. The result also names the user
     * agent built in init.
     */
    private String TAG = VTExoPlayer.class.getSimpleName();

    /**
     * Null before init and after release, and every use checks for null first.
     */
    @Nullable
    private SimpleExoPlayer mExoPlayer;

    private IPlayerListener mListener;
    private Context mContext;
    private String mUrl;
    private DefaultDataSourceFactory mDefaultDataSourceFactory;
    private MediaSource mMediaSource;
    @Nullable
    private Handler mAudioHandler;

    /**
     * Bound to the main looper, and runOnMainThread posts here when called from another thread.
     * Once release nulls it, those calls fall back to their default value.
     */
    @Nullable
    private Handler mMainHandler;

    /**
     * For example, tag "bg" makes TAG "VTExoPlayer-bg", which tells instances apart in their user
     * agents.
     */
    public VTExoPlayer(@Nullable String tag) {
        if (tag != null) {
            TAG += "-" + tag;
        }
    }

    public VTExoPlayer() {
        this(null);
    }

    /**
     * 初始化音频服务
     *
     * @param context 上下文
     */
    @Override
    public void init(@NonNull Context context) {
        mContext = context;
        // 初始化播放器
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext,
                new DefaultTrackSelector());
        // The listener is attached once here, so it stays for the life of this player and across
        // later prepare calls.
        mExoPlayer.addListener(playerEventListener);

        mAudioHandler = new Handler(Looper.getMainLooper());
        // Both handlers use the main looper, and the other methods drive the player through that
        // looper.
        mMainHandler = new Handler(Looper.getMainLooper());

        // Produces DataSource instances through which media data is loaded.
        mDefaultDataSourceFactory = new DefaultDataSourceFactory(
                mContext, Util.getUserAgent(mContext, TAG));
    }

    /**
     * 播放音频
     *
     * @param item 列表项
     */
    @Override
    public void playAudio(@NonNull AudioItem item) {
        // mUrl is set on the caller's thread before the post, so callbacks for the new item report
        // its url.
        mUrl = item.getUrl();
        runOnMainThread(() -> {
            // 启动播放
            play(item);
            return null;
        }, null);
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseAudio() {
        runOnMainThread(() -> {
            if(mExoPlayer != null) {
                // setPlayWhenReady(false) pauses without dropping the loaded media, so resumeAudio
                // continues from the same position.
                mExoPlayer.setPlayWhenReady(false);
            }
            return null;
        }, null);
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumeAudio() {
        runOnMainThread(() -> {
            if(mExoPlayer != null) {
                mExoPlayer.setPlayWhenReady(true);
            }
            return null;
        }, null);
    }

    /**
     * 停止播放
     */
    @Override
    public void stopAudio() {
        runOnMainThread(() -> {
            if(mExoPlayer != null) {
                // stop(true) also resets the player and drops its media source, so resumeAudio has
                // nothing to play until playAudio prepares again.
                mExoPlayer.stop(true);
            }
            return null;
        }, null);
    }

    /**
     * 播放器状态
     *
     * @return true - 播放中, false - 已停止播放或播放器为初始化
     */
    @Override
    public boolean isPlaying() {
        // Off the main thread the check is posted, and a null result is reported as false.
        if(mExoPlayer == null) return false;
        Boolean postResult = runOnMainThread(this::checkPlaying, false);
        return postResult == null ? false : postResult;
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
        // Posted before the fields below are cleared, because runOnMainThread reads mMainHandler
        // to post it. From a background thread the release itself runs later, on the main thread.
        runOnMainThread(() -> {
            // 释放播放器
            releaseMedia();
            return null;
        }, null);
        // 清除回调
        mContext = null;
        mUrl = null;
        mListener = null;
        mAudioHandler = null;
        mMainHandler = null;
    }

    private void play(AudioItem item) {
        // Does nothing if release already ran or init never did.
        if(mExoPlayer == null) return;
        Uri uri = generateUri(item.getUrl(), item.getSrcType());
        mMediaSource = new ProgressiveMediaSource.Factory(
                mDefaultDataSourceFactory).createMediaSource(uri);
        // 自动播放
        mExoPlayer.setPlayWhenReady(true);
        // Prepare the player with the source.
        if (item.isLoop()) {
            // LoopingMediaSource with a count of 3 plays the source three times in total rather
            // than endlessly.
            mExoPlayer.prepare(new LoopingMediaSource(mMediaSource, 3));
        } else {
            mExoPlayer.prepare(mMediaSource);
        }

    }

    /**
     * Playing means READY with playback requested. Buffering and a pause both count as not
     * playing.
     */
    private boolean checkPlaying() {
        if(mExoPlayer == null) return false;
        return (mExoPlayer.getPlaybackState() == Player.STATE_READY)
                && mExoPlayer.getPlayWhenReady();
    }

    /**
     * Nulls the player, so every later control call sees null and does nothing. The data source
     * factory is cleared too, so init is needed before playing again.
     */
    private void releaseMedia() {
        if(mExoPlayer == null) return;
        mExoPlayer.release();
        mExoPlayer = null;
        mMediaSource = null;
        mDefaultDataSourceFactory = null;
    }

    /**
     * Forwards only state changes and errors; the other callbacks are empty.
     */
    private Player.EventListener playerEventListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest,
                int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Fires on every change into READY with playback requested. So besides the first
            // start, it also reports onPrepared after a resume or after buffering ends.
            if(playbackState == Player.STATE_READY && playWhenReady) {
                // 回调-开始播放
                if(mListener != null) mListener.onPrepared(mUrl);
            }

            // With a looping item, ENDED is reached after the last repetition. getDuration is in
            // milliseconds and is narrowed to int for the listener.
            if(playbackState == Player.STATE_ENDED && playWhenReady) {
                // 回调-播放完成
                if(mListener != null && mExoPlayer != null) {
                    mListener.onComplete(mUrl, (int) mExoPlayer.getDuration());
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // 回调 - 播放错误
            if(mListener != null) {
                // The code passed is the ExoPlaybackException type, not one of the negative codes
                // used by the MediaPlayer-based players.
                mListener.onError(mUrl, error.type, error.getMessage());
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    };

    /**
     * Each override only calls its superclass and adds nothing.
     */
    private DefaultMediaSourceEventListener defaultMediaSourceEventListener = new DefaultMediaSourceEventListener() {
        @Override
        public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            super.onMediaPeriodCreated(windowIndex, mediaPeriodId);
            // do nothing
        }

        @Override
        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            super.onMediaPeriodReleased(windowIndex, mediaPeriodId);
            // do nothing
        }

        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
            // do nothing
        }

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
            // do nothing
        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
            // do nothing
        }

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
            // do nothing
        }

        @Override
        public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            super.onReadingStarted(windowIndex, mediaPeriodId);
            // do nothing
        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            super.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
            // do nothing
        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            super.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
            // do nothing
        }
    };

    //--------------------- 线程相关封装 ------------------------------------------------------------------------------------------

    private interface MethodWrapper<T> {
        @Nullable
        T invoke();
    }

    private boolean isMainThread() {
        // True when the calling thread's looper is the main looper. A thread without a looper gets
        // null and compares false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Nullable
    private <T> T runOnMainThread(MethodWrapper<T> m, @Nullable T defaultValue) {
        // On the main thread the work runs inline and its own result is returned.
        if (isMainThread()) {
            return m.invoke();
        } else if(mMainHandler != null){
            final ObjectWrapper<T> postResult = new ObjectWrapper<>();
            mMainHandler.post(() -> {
                postResult.set(m.invoke());
            });
            // The post does not wait. A null defaultValue returns null, and otherwise the method
            // returns whatever postResult holds at that moment.
            return defaultValue == null ? null : postResult.get();
        }

        // With no handler, before init or after release, nothing runs and defaultValue comes back.
        return defaultValue;
    }

    //------------------ Uri 地址转换 ------------------------------------------------------------------------------------------
    /**
     * 将音频地址转成Uri
     *
     * @param url     音频地址
     * @param srcType 音频类型
     * @return Uri
     */
    @Nullable
    private Uri generateUri(String url, int srcType) {
        Uri uri;
        switch (srcType) {
            case AudioItem.SRC_ASSETS: // assets
                uri = Uri.parse("file:///android_asset/" + url);
                break;
            case AudioItem.SRC_FILE: // 本地文件
                uri = Uri.fromFile(new File(url));
                break;
            case AudioItem.SRC_NETWORK: // 网络地址
                uri = Uri.parse(url);
                break;
            default:
                uri = null;
                break;
        }
        return uri;
    }

}
