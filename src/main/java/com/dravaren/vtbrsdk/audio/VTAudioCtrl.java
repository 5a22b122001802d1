/*
 * Process-wide audio controller: callers play system sounds and page audio, and it routes each
 * AudioItem by its type to the matching channel of an AudioWrapper, refusing voice requests whose
 * priority is below the voice channel's current one. Voice start and completion events reach
 * AudioInnerListener, which tags them with the kind set by the last play request and posts them to
 * registered IAudioStateListeners on the main thread. init must run before playing: until then,
 * and again after release, the play methods return without effect because the wrapper is null.
 */
package com.dravaren.vtbrsdk.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.vtbrsdk.audio.base.AudioItem;
import com.dravaren.vtbrsdk.audio.base.PageAudio;
import com.dravaren.vtbrsdk.audio.himalaya.HimalayaAudioCallback;
import com.dravaren.vtbrsdk.audio.himalaya.HimalayaService;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.dravaren.vtbrsdk.utils.BehaviorTracker;
import com.dravaren.vtbrsdk.utils.LogUtils;

import java.util.ArrayList;

/**
 * 音频播放器
 */
public class VTAudioCtrl implements IAudioBase {
    private final static String TAG = "VTAudioCtrl";
    /**
     * These kinds are what listeners receive as the first argument of onAudioStart and
     * onAudioComplete; page kinds come from PageAudio.type, all other requests use the system
     * kind.
     */
    public final static int TYPE_SYS_AUDIO = 1; //系统音，提示音或音频聚合
    public final static int TYPE_PAGE_READING_AUDIO = 2;    //点读模式的绝对音频
    public final static int TYPE_PAGE_FINGER_AUDIO = 3; //指读模式的相对音频

    /**
     * Null before init and after release; the public play, stop and query methods check it and do
     * nothing when it is null.
     */
    private AudioWrapper mAudioWrapper;
    /**
     * Every listener notification is posted through this handler, so listeners are always called
     * on the main thread whichever thread the player reports from.
     */
    private Handler mMainUiHandler;
    /**
     * The main thread reads a copy of this list from posted callbacks, so a listener may
     * unregister itself in its callback without another one missing the event.
     */
    private ArrayList<IAudioStateListener> mAudioListeners = new ArrayList(20);
    private AudioInnerListener mAudioInnerListener;

    private HimalayaService mHimalayaService;
    /**
     * Holds only reading-mode page audio for replayPageAudio; finger-mode pages never overwrite
     * it.
     */
    private @Nullable PageAudio mCurrentPageAudio;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private final static VTAudioCtrl sInstance = new VTAudioCtrl();
    }

    private VTAudioCtrl() {
    }

    public static VTAudioCtrl getInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public void init(Context context) {
        mMainUiHandler = new Handler(Looper.getMainLooper());
        mAudioInnerListener = new AudioInnerListener();
        mAudioWrapper = new AudioWrapper();
        mAudioWrapper.init(context);
        // Only the voice channel is wired to the inner listener, so background, effect and click
        // sounds never produce listener events.
        mAudioWrapper.setVoiceListener(mAudioInnerListener);
        mHimalayaService = new HimalayaService();
        mCurrentPageAudio = null;
    }

    @Override
    public void release() {
        if (mAudioWrapper != null) {
            mAudioWrapper.release();
        }
        mAudioWrapper = null;
        mAudioListeners.clear();
        if (mMainUiHandler != null) {
            // Passing null drops every pending posted notification, so no listener is called for
            // events queued before release.
            mMainUiHandler.removeCallbacksAndMessages(null);
            mMainUiHandler = null;
        }
        if (mHimalayaService != null) {
            mHimalayaService.cancelAll();
        }
        mCurrentPageAudio = null;
    }

    /**
     * 注册播放状态监听器
     */
    public void registerAudioStateListener(@NonNull IAudioStateListener listener) {
        // There is no duplicate check, so a listener registered twice is notified twice per event.
        mAudioListeners.add(listener);
    }

    /**
     * 注销播放状态监听器
     */
    public void unRegisterAudioStateListener(IAudioStateListener listener) {
        mAudioListeners.remove(listener);
    }

    /**
     * 播放系统音频
     * @param audio 支持播放背景音音频/系统提示音
     */
    public synchronized void playSysAudio(AudioItem audio) {
        if (mAudioWrapper == null || audio == null) {
            return;
        }
        LogUtils.i(TAG, "audio: " + audio);
        // Only voice items are priority-checked; background, effect and click sounds always play.
        if (audio.getType() == AudioItem.TYPE_VOICE) {
            if (!checkPriorityAvailable(audio.getPriority())) {
                LogUtils.v(TAG, "priority is bellow current priority, can't play");
                return;
            }
        }

        // Click sounds play on a channel with no listener, so they leave the type alone; setting
        // it here would relabel events of voice audio already playing.
        if (audio.getType() != AudioItem.TYPE_VIEW_CLICK) {
            //非控件点击音
            mAudioInnerListener.setType(TYPE_SYS_AUDIO);
        }
        playAudiosTruly(audio);
    }
    /**
     * 播放系统音频
     * @param audios 支持播放背景音音频/系统提示音
     */
    public synchronized void playSysAudios(AudioItem[] audios) {
        if (mAudioWrapper == null) {
            return;
        }
        if (audios == null || audios.length == 0) {
            return;
        }

        // One voice item failing the check rejects the whole array before anything is played.
        for(AudioItem item:audios) {
            if (item.getType() == AudioItem.TYPE_VOICE) {
                if (!checkPriorityAvailable(item.getPriority())) {
                    return;
                }
            }
        }

        mAudioInnerListener.setType(TYPE_SYS_AUDIO);
        // Each item goes out as its own one-item sequence, and every playAudios call restarts that
        // channel's queue and countdown, so items sharing a type are not queued behind each other.
        for(AudioItem item:audios) {
            playAudiosTruly(item);
        }
    }

    /**
     * 播放页面音频（背景音、声音和效果音），播放前会停止所有音频
     */
    public synchronized void playPageAudio(@NonNull PageAudio pageAudio) {
        if (mAudioWrapper == null) {
            return;
        }

        // Checked before saving and stopping, so a rejected page neither interrupts current audio
        // nor becomes the replay target.
        if (!checkPriorityAvailable(pageAudio.priority)) {
            LogUtils.w(TAG, "priority bellow current priority, can't play");
            return;
        }

        if (pageAudio.type == VTAudioCtrl.TYPE_PAGE_READING_AUDIO) {
            //保存绝对音，用于重播
            mCurrentPageAudio = pageAudio;
        }

        //停止所有声音，包括背景音
        stopAllAudios();
        // Set before playing so the onPrepared event of the new voice items is already tagged with
        // the page kind.
        mAudioInnerListener.setType(pageAudio.type);
        playAudiosTruly(pageAudio.bgmItems, AudioItem.TYPE_BGM);
        playAudiosTruly(pageAudio.voiceItems, AudioItem.TYPE_VOICE);
        playAudiosTruly(pageAudio.effectItems, AudioItem.TYPE_EFFECT);
    }

    /**
     * 停止全部音频，包括背景音等
     */
    public synchronized void stopAllAudios() {
        if (mAudioWrapper != null) {
            mAudioWrapper.stopAllAudios();
        }
    }

    /**
     * 暂停播放媒体音频，只是把播放器暂停，而不是调用 {@link #stopAllAudios()}
     */
    public void pauseAllAudios() {
        if (mAudioWrapper != null) {
            mAudioWrapper.pauseAllAudios();
        }
    }

    public void resumeAllAudios() {
        if (mAudioWrapper != null) {
            mAudioWrapper.resumeAllAudios();
        }
    }

    /**
     * 播放页面，一般是重读用
     */
    public void replayPageAudio() {
        if (mCurrentPageAudio != null) {
            // Goes through playPageAudio again, so the priority check runs against whatever voice
            // is playing at replay time.
            playPageAudio(mCurrentPageAudio);
        }
    }

    public void releasePageAudio() {
        mCurrentPageAudio = null;
    }

    /**
     * 只会查询声音是否还在播放
     */
    public boolean isVoicePlaying() {
        if (mAudioWrapper != null) {
            return mAudioWrapper.isVoicePlaying();
        } else {
            return false;
        }
    }

    /**
     * 查询所有音频播放是否停止，除了背景音
     *
     * 仅所有音频停止就返回true，不包括背景
     */
    public synchronized boolean isAllStopButBgm() {
        if (mAudioWrapper != null) {
            // Returns false before init and after release, so an uninitialized controller never
            // reports itself as stopped.
            return mAudioWrapper.isAllAudiosStopButBgm();
        } else {
            return false;
        }
    }

    /**
     * 获取当前声音音频的类型
     *
     * @return 音频类型，未初始化时为0
     */
    public int getCurrentVoiceType() {
        if (mAudioInnerListener != null) {
            // This is the kind set by the last play request that changed it, which may differ from
            // the kind of the sound now heard.
            return mAudioInnerListener.getType();
        }
        return 0;
    }

    /**
     * 获取喜马拉雅音频
     * @param albumId       album_id
     * @param trackId       音频id
     * @param callback      回调，用于获取音频的url，可以不设置
     */
    public void getHimalayaAudio(String albumId, String trackId, @Nullable HimalayaAudioCallback callback) {
        mHimalayaService.getHimalayaAudio(albumId, trackId,
                VTBaseSDKManager.getInstance().getDeviceID(), callback);
    }

    /**
     * 判断优先级是否满足，如果不满足，则不能播放
     */
    private boolean checkPriorityAvailable(int priority) {
        LogUtils.i(TAG, "priority=" + priority + ", curPriority=" + mAudioWrapper.getCurrentVoicePriority());
        // Equal priority passes: with a current priority of 2, a request of 2 plays and a request
        // of 1 is refused; an idle channel has priority 0.
        if (priority >= mAudioWrapper.getCurrentVoicePriority()) {
            return true;
        } else {
            return false;
        }
    }

    private void playAudiosTruly(AudioItem audio) {
        if (audio == null) {
            return;
        }
        if (mAudioWrapper == null) {
            return;
        }
        // A single item is wrapped into a one-item array and routed by its own type.
        playAudiosTruly(new AudioItem[] {
                audio
        }, audio.getType());
    }

    private void playAudiosTruly(@Nullable AudioItem[] audios, int type) {
        if (audios == null || audios.length == 0) {
            return;
        }
        if (mAudioWrapper == null) {
            return;
        }

        switch(type) {
            case AudioItem.TYPE_VOICE:
                mAudioWrapper.playVoiceAudio(audios);
                break;
            case AudioItem.TYPE_BGM:
                mAudioWrapper.playBgmAudio(audios);
                break;
            case AudioItem.TYPE_EFFECT:
                mAudioWrapper.playEffectAudio(audios);
                break;
            case AudioItem.TYPE_VIEW_CLICK:
                mAudioWrapper.playViewClickAudio(audios);
                break;
            // Items of any other type are dropped without playing.
            default:
                break;
        }
    }

    private class AudioInnerListener implements IInnerAudioListener {
        /**
         * Starts as the system kind until a play request sets another.
         */
        private int type = TYPE_SYS_AUDIO;//系统音

        public void setType(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }

        @Override
        public void onPrepared(String url, int id) {
            // Only reading-mode page audio is reported to BehaviorTracker, keyed by the audio id
            // for start and stop.
            if (type == TYPE_PAGE_READING_AUDIO) {
                LogUtils.i(TAG, "url=" + url + ", id=" + id);
                BehaviorTracker.getInstance().startPageAudio(id);
            }
            // The type of the audio that started, not of a later play call.
            final int audioType = type;
            // The copy inside the posted task is taken when the task runs, so listeners registered
            // in between also receive the event.
            VTAudioCtrl.this.mMainUiHandler.post(() -> {
                try {
                    ArrayList<IAudioStateListener> listeners = new ArrayList<>(mAudioListeners);
                    for (int i = 0; i < listeners.size(); i ++) {
                        if (listeners.get(i) != null) {
                            listeners.get(i).onAudioStart(audioType, id);
                        }
                    }
                } catch (IndexOutOfBoundsException exception) {
                    //遍历时监听器列表被修改，忽略
                }
            });
        }

        @Override
        public void onComplete(String url, int id) {
            if (type == TYPE_PAGE_READING_AUDIO) {
                LogUtils.i(TAG, "url=" + url + ", id=" + id);
                BehaviorTracker.getInstance().stopPageAudio(id);
            }
            // Captured before posting, as in onPrepared, so a play request made before the task
            // runs cannot change the reported kind.
            final int audioType = type;
            VTAudioCtrl.this.mMainUiHandler.post(() -> {
                try {
                    ArrayList<IAudioStateListener> listeners = new ArrayList<>(mAudioListeners);
                    for (int i = 0; i < listeners.size(); i ++) {
                        if (listeners.get(i) != null) {
                            listeners.get(i).onAudioComplete(audioType, id);
                        }
                    }
                } catch (IndexOutOfBoundsException exception) {
                    //遍历时监听器列表被修改，忽略
                }
            });
        }

        @Override
        public void onError(String url, int id, int code, String msg) {
            // Errors are only logged; registered listeners receive no callback for a failed voice
            // item.
            LogUtils.d(TAG, "url:" + url + " id:" + id + " code:" + code + " msg:" + msg);
        }
    }
}
