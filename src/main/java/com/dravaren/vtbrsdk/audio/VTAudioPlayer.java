/*
 * Plays a sequence of AudioItems on one IVTPlayer, one after another, each optionally delayed by
 * its start time. playAudios replaces any pending sequence, starts the first item and queues the
 * rest; the player's onComplete callback pulls the next item, and when the queue is empty it
 * reports completion to the IInnerAudioListener. Delays run on a CountDownTask that pause, resume
 * and stop drive together with the player, and the priority of the item last started is kept until
 * a stop, the end of the queue or an error resets it to 0.
 */
package com.dravaren.vtbrsdk.audio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravaren.basesdk.common.CountDownTask;
import com.dravaren.vtbrsdk.audio.base.AudioItem;
import com.dravaren.vtbrsdk.audio.base.IPlayerListener;
import com.dravaren.vtbrsdk.audio.base.IVTPlayer;
import com.dravaren.vtbrsdk.audio.base.VTExoPlayer;
import com.dravaren.vtbrsdk.utils.LogUtils;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 独占一个播放器，来播放音频
 */
class VTAudioPlayer implements IAudioBase, IPlayerListener {
    private String TAG = VTAudioPlayer.class.getSimpleName();
    /**
     * Id of the item last started; every listener callback reports this id.
     */
    private int mAudioId;   //当前正在播放的音频ID
    private IVTPlayer mPlayer;
    private int mPriority;  //当前音频的优先级，停止后为0
    private final Object audioQueueLock = new Object();
    /**
     * Null until the first playAudios call; each call replaces it with a new queue.
     */
    @Nullable private LinkedBlockingQueue<AudioItem> mAudios;
    private IInnerAudioListener mListener;
    private CountDownTask mCountDownTask;

    /**
     * Start time of the item last started, in the units of AudioItem.getStartTime, which
     * preparePlay multiplies by PER_SECOND to get milliseconds.
     */
    private float mLastAudioStartAt;

    private final static int PER_SECOND = 1000;

    VTAudioPlayer() {
        this(null);
    }

    /**
     * 有名字的播放器
     * @param name  仅用于LOG等
     */
    VTAudioPlayer(String name) {
        if (name != null) {
            TAG += '-' + name;
        }
        mPriority = 0;
        mPlayer = new VTExoPlayer(name);
        mPlayer.setListener(this);
        mCountDownTask = new CountDownTask();
    }

    @Override
    public void init(Context context) {
        mPlayer.init(context);
        mPriority = 0;
    }

    @Override
    public void release() {
        mPlayer.release();
        mPriority = 0;
        if (mAudios != null) {
            mAudios.clear();
        }
    }

    int getPriority() {
        return mPriority;
    }

    void playAudios(@NonNull AudioItem[] audios) {
        synchronized (audioQueueLock) {
            if (audios.length == 0) {
                LogUtils.e(TAG, "audios is empty");
                return;
            }

            // This is reset so the first item's delay is measured from the start of this sequence.
            // A delayed item of the previous sequence must not start any more.
            mCountDownTask.cancel();
            mLastAudioStartAt = 0;
            if (mAudios != null && mAudios.size() > 0) {
                mAudios.clear();
            }
            mAudios = new LinkedBlockingQueue<>();
            mAudios.addAll(Arrays.asList(audios));

            // The array is non-empty here, so poll returns its first item, which starts with
            // offset 0.
            preparePlay(mAudios.poll(), 0);
        }
    }

    private void preparePlay(AudioItem audio, int timeOffsetMs) {
        if (audio == null) {
            LogUtils.d(TAG, "audio == null");
            return;
        }
        //延迟 = 本音频开始时间 - (偏移 + 上一音频开始时间)，单位毫秒
        long timeDelayMs = (long) (audio.getStartTime() * PER_SECOND - (timeOffsetMs + mLastAudioStartAt * PER_SECOND));

        // Items with a start time of 0 or less skip the countdown and play at once.
        if (audio.getStartTime() > 0) {
            mCountDownTask.start(timeDelayMs, () -> {
                playAudioTruly(audio);
            });
        } else {
            playAudioTruly(audio);
        }
    }

    private void playAudioTruly(AudioItem audio) {
        // Recorded so the next item's delay is measured from this item's start time rather than
        // from zero.
        mLastAudioStartAt = audio.getStartTime();
        mPriority = audio.getPriority();
        mAudioId = audio.getId();
        mPlayer.playAudio(audio);
    }

    //暂停播放器和倒计时
    void pauseAudio() {
        mCountDownTask.pause();
        mPlayer.pauseAudio();
    }

    void resumeAudio() {
        mCountDownTask.resume();
        mPlayer.resumeAudio();
    }

    //全部停止
    void stopAudio() {
        mPlayer.stopAudio();
        // Cancelling the countdown as well keeps an item waiting for its delay from starting after
        // the stop.
        mCountDownTask.cancel();
        synchronized (audioQueueLock) {
            if (mAudios != null) {
                mAudios.clear();
            }
        }
        mPriority = 0;
    }

    boolean isPlaying() {
        if (mPlayer == null || mCountDownTask == null) {
            return false;
        }
        // An item still waiting for its delay keeps the channel busy even though the player is
        // silent.
        return mPlayer.isPlaying() || mCountDownTask.isRunning();
    }

    public void setListener(IInnerAudioListener listener) {
        mListener = listener;
    }

    @Override
    public void onPrepared(String url) {
        if (mListener != null) {
            mListener.onPrepared(url, mAudioId);
        }
    }

    @Override
    public void onComplete(String url, int currentWindowIndex) {
        synchronized (audioQueueLock) {
            if (mAudios != null) {
                if (mAudios.isEmpty()) {
                    // The queue is exhausted, so the priority drops to 0 and the whole sequence is
                    // reported complete with the last item's id.
                    mPriority = 0;
                    if (mListener != null) {
                        mListener.onComplete(url, mAudioId);
                    }
                } else {
                    //播放队列中的下一个音频
                    AudioItem item = mAudios.poll();
                    if (item != null) {
                        // The player's currentWindowIndex is passed as the millisecond offset
                        // subtracted from the next item's delay.
                        preparePlay(item, currentWindowIndex);
                    }
                }
            }
        }
    }

    @Override
    public void onError(String url, int what, String message) {
        // Only the priority is reset here; any items still in the queue stay there.
        mPriority = 0;
        if (mListener != null) {
            mListener.onError(url, mAudioId, what, message);
        }
    }
}
