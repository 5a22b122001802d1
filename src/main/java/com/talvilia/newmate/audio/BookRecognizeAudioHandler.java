/*
 * Plays spoken hints at fixed intervals while a book is being recognized: one track asks the user
 * to show the cover, another to turn the page. Public start and stop methods only post messages,
 * so every counter change and every scheduling step runs in handleMessage on the handler's thread
 * in posting order. Starting a track resets its counter and schedules the first hint 30 seconds
 * later. Each hint reschedules the next one before playing a randomly chosen clip, and the counter
 * check decides whether the chain goes on.
 */
package com.talvilia.newmate.audio;

import android.os.Handler;
import android.os.Message;

import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.utils.BaseCommonUtils;
import com.talvilia.newmate.utils.LogUtil;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;

/**
 * auto tips for book recognize play
 */

public class BookRecognizeAudioHandler extends Handler {
    private static final String TAG = BookRecognizeAudioHandler.class.getSimpleName();

    private static final int PER_SECOND = 1000;
    /**
     * Cap on cover hints per start: with a 30 s interval, a start at 0 s plays hints at 30, 60,
     * 90, 120 and 150 s; the message at 180 s sees count 5 and schedules nothing, so the chain
     * stops.
     */
    private static final int SHOWCOVER_TIPS_MAX_COUNT = 5;
    private static final int SHOWCOVER_TIPS_INTERVAL = 30 * PER_SECOND;

    private static final int PAGETURN_TIPS_MAX_COUNT = -1;
    private static final int PAGETURN_TIPS_INTERVAL = 30 * PER_SECOND;

    private static final int MSG_SHOWCOVER_TIPS_START = 10;
    private static final int MSG_SHOWCOVER_TIPS_STOP = 11;
    private static final int MSG_SHOWCOVER_TIPS = 12;
    /**
     * Hints played since the last start or stop; only handleMessage reads or changes it.
     */
    private int mShowCoverTipsCount = 0;

    private static final int MSG_PAGETURN_TIPS_START = 110;
    private static final int MSG_PAGETURN_TIPS_STOP = 111;
    private static final int MSG_PAGETURN_TIPS = 112;
    /**
     * Counts page-turn hints; reset by both the page-turn start and stop messages.
     */
    private int mPageTurnTipsCount = 0;

    public BookRecognizeAudioHandler() {
        super();
    }

    @Override
    public void handleMessage(Message msg) {
        // Calls the base Handler's handleMessage before the switch runs.
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SHOWCOVER_TIPS_START:
                mShowCoverTipsCount = 0;
                // Drops any hint already pending so a repeated start does not run two chains, then
                // schedules the first hint one interval later.
                removeMessages(MSG_SHOWCOVER_TIPS);
                sendEmptyMessageDelayed(MSG_SHOWCOVER_TIPS, SHOWCOVER_TIPS_INTERVAL);
                break;
            case MSG_SHOWCOVER_TIPS_STOP:
                mShowCoverTipsCount = 0;
                // Removing the pending hint message breaks the chain, since each hint is what
                // schedules the next one.
                removeMessages(MSG_SHOWCOVER_TIPS);
                break;
            case MSG_SHOWCOVER_TIPS:
                LogUtil.i(TAG, "MSG_SHOWCOVER_TIPS-count=" + mShowCoverTipsCount);
                // Once the count reaches the cap, nothing is rescheduled and the chain ends until
                // the next start.
                if (mShowCoverTipsCount < SHOWCOVER_TIPS_MAX_COUNT) {
                    playShowCoverTips();
                    mShowCoverTipsCount++;
                }
                break;

            case MSG_PAGETURN_TIPS_START:
                mPageTurnTipsCount = 0;
                removeMessages(MSG_PAGETURN_TIPS);
                sendEmptyMessageDelayed(MSG_PAGETURN_TIPS, PAGETURN_TIPS_INTERVAL);
                break;
            case MSG_PAGETURN_TIPS_STOP:
                mPageTurnTipsCount = 0;
                removeMessages(MSG_PAGETURN_TIPS);
                break;
            case MSG_PAGETURN_TIPS:
                LogUtil.i(TAG, "MSG_PAGETURN_TIPS-count=" + mPageTurnTipsCount);
                if (mPageTurnTipsCount < PAGETURN_TIPS_MAX_COUNT) {
                    playPageTurnTips();
                    mPageTurnTipsCount++;
                }
                break;
            default:
                break;
        }
    }

    private void playShowCoverTips() {
        // Schedules the next hint first, so the chain keeps going as long as the counter check
        // passes.
        sendEmptyMessageDelayed(MSG_SHOWCOVER_TIPS, SHOWCOVER_TIPS_INTERVAL);
        int length = SysAudioConstant.SYS_BR_SHOWCOVER_TIPS.length;
        // Picks a clip from the cover-hint array using an index from BaseCommonUtils.makeRandom,
        // so consecutive hints can differ.
        int index = BaseCommonUtils.makeRandom(length);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_BR_SHOWCOVER_TIPS[index]);
    }

    private void playPageTurnTips() {
        sendEmptyMessageDelayed(MSG_PAGETURN_TIPS, PAGETURN_TIPS_INTERVAL);
        int length = SysAudioConstant.SYS_BR_PAGETURN_TIPS.length;
        int index = BaseCommonUtils.makeRandom(length);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_BR_PAGETURN_TIPS[index]);
    }

    public void startShowCoverTips() {
        sendEmptyMessage(MSG_SHOWCOVER_TIPS_START);
    }

    public void stopShowCoverTips() {
        sendEmptyMessage(MSG_SHOWCOVER_TIPS_STOP);
    }

    public void startPageTurnTips() {
        sendEmptyMessage(MSG_PAGETURN_TIPS_START);
    }

    public void stopPageTurnTips() {
        sendEmptyMessage(MSG_PAGETURN_TIPS_STOP);
    }

    /**
     * Posts two stop messages, which run in order: page turn first, then cover.
     */
    public void stopAllTips() {
        stopPageTurnTips();
        stopShowCoverTips();
    }
    
}
