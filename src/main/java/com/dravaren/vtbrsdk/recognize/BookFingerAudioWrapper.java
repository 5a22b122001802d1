/*
 * Turns a finger hit on a page frame into audio. A frame with audio plays that file from the
 * book's local folder through the shared engine, while a frame without audio plays a short click
 * effect. The last book and frame are remembered, so a repeated hit on the same frame does not
 * restart audio that is still playing. Release clears this memory and turns playback off until the
 * next init.
 */
package com.dravaren.vtbrsdk.recognize;

import android.content.Context;
import android.text.TextUtils;

import com.dravaren.basesdk.service.base.book.BookFingerData;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.audio.base.AudioItem;
import com.dravaren.vtbrsdk.audio.base.PageAudio;

/**
 * 播放手指点读的音频（指读模式的相对音频）。init 后可用，release 后不再播放
 */
class BookFingerAudioWrapper {
    static final int EFFECT_MISS = 2; // 没有点到可读区域
    /**
     * Finger audio uses the page priority, so a finger hit and page reading rank the same.
     */
    private static final int PRIORITY_FINGER = BookReadingAudioWrapper.PRIORITY_PAGE;
    // 点读效果音走控件点击音播放器，不改变正在播放的页面音频的类型
    private static final AudioItem MISS_EFFECT = new AudioItem(-EFFECT_MISS, "vtbr/finger_miss.mp3",
            AudioItem.SRC_ASSETS, AudioItem.TYPE_VIEW_CLICK, 0);

    private boolean mEnabled;
    /**
     * -1 marks that there has been no previous hit.
     */
    private int mLastBookId = -1;
    private int mLastFrameIndex = -1;

    void init() {
        mEnabled = true;
    }

    void release() {
        mEnabled = false;
        mLastBookId = -1;
        mLastFrameIndex = -1;
    }

    /**
     * 播放命中区域的音频；同一区域的音频还在播放时再次点到不重新播放。区域没有音频时播放未命中效果音
     */
    void playBookFingerAudio(Context context, int bookId, BookFingerData.PagesBean.FramesBean frame) {
        if (!mEnabled) return;
        if (TextUtils.isEmpty(frame.getAudio())) {
            playFingerEffect(EFFECT_MISS);
            return;
        }
        VTAudioCtrl audioCtrl = VTAudioCtrl.getInstance();
        // All four checks must hold for the hit to be skipped. For example, book 7 and frame 3 hit
        // again while finger audio plays is skipped, but the same hit while page reading audio
        // plays starts the frame's audio again.
        if (bookId == mLastBookId && frame.getIndex() == mLastFrameIndex && audioCtrl.isVoicePlaying()
                && audioCtrl.getCurrentVoiceType() == VTAudioCtrl.TYPE_PAGE_FINGER_AUDIO) {
            return;
        }
        // Recorded before playback starts, so a hit whose audio fails to play still counts as the
        // last hit.
        mLastBookId = bookId;
        mLastFrameIndex = frame.getIndex();
        audioCtrl.playPageAudio(new PageAudio(VTAudioCtrl.TYPE_PAGE_FINGER_AUDIO, PRIORITY_FINGER, new AudioItem[]{
                new AudioItem(frame.getIndex(), LocalBookDataHelper.getBookFile(context, bookId, frame.getAudio()),
                        AudioItem.SRC_FILE, AudioItem.TYPE_VOICE, PRIORITY_FINGER)}));
    }

    /**
     * @param effect 效果音编号，目前只有 EFFECT_MISS
     */
    void playFingerEffect(int effect) {
        if (!mEnabled || effect != EFFECT_MISS) return;
        VTAudioCtrl.getInstance().playSysAudio(MISS_EFFECT);
    }
}
