/*
 * Plays spoken progress hints every 15 seconds while an APK or a resource download is running. A
 * start message schedules the first hint, an end or error message removes the pending one, and
 * each hint schedules the next. APK hints always play. Resource hints play only while isForeground
 * is true, which is set from arg1 of the resource start and progress messages.
 */
package com.talvilia.newmate.audio;

import android.os.Handler;
import android.os.Message;

import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.utils.BaseCommonUtils;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;

/**
 * DownloadAudioHandler handles download audio events
 */
public class DownloadAudioHandler extends Handler {
    private static final String TAG = "DownloadAudioHandler";

    public static final int MSG_APK_DOWNLOAD_START = 1;
    public static final int MSG_APK_DOWNLOAD_END = 2;
    public static final int MSG_APK_DOWNLOAD_ERROR = 3;
    /**
     * Private loop message; callers drive it only through MSG_APK_DOWNLOAD_START, END and ERROR.
     */
    private static final int MSG_APK_DOWNLOADING_TIPS_LOOP = 4;

    public static final int MSG_RES_DOWNLOAD_START = 101;
    public static final int MSG_RES_DOWNLOADING = 102;
    public static final int MSG_RES_DOWNLOAD_END = 103;
    public static final int MSG_RES_DOWNLOAD_ERROR = 104;
    private static final int MSG_RES_DOWNLOADING_TIPS_LOOP = 105;

    private static final int PER_SECOND = 1000;
    /**
     * Interval between hints for both downloads, 15 * 1000 = 15000 ms, also the delay before the
     * first one.
     */
    private static final int INTERVAL_DOWNLOADING = 15 * PER_SECOND;

    /**
     * Shared between the resource start, progress and loop cases; it starts false until a resource
     * message sets it.
     */
    private boolean isForeground = false;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_APK_DOWNLOAD_START:
                // Clearing first means a second start resets the 15 s timer rather than adding a
                // second loop.
                removeMessages(MSG_APK_DOWNLOADING_TIPS_LOOP);
                sendEmptyMessageDelayed(MSG_APK_DOWNLOADING_TIPS_LOOP, INTERVAL_DOWNLOADING);
                break;

            case MSG_APK_DOWNLOAD_END:
            // End and error are handled the same way, so the hint loop stops whether the download
            // finished or failed.
            case MSG_APK_DOWNLOAD_ERROR:
                removeMessages(MSG_APK_DOWNLOADING_TIPS_LOOP);
                break;

            case MSG_APK_DOWNLOADING_TIPS_LOOP:
                int index = BaseCommonUtils.makeRandom(SysAudioConstant.SYS_APK_DOWNLOAD_TIPS.length);
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_APK_DOWNLOAD_TIPS[index]);
                sendEmptyMessageDelayed(MSG_APK_DOWNLOADING_TIPS_LOOP, INTERVAL_DOWNLOADING);
                break;

            case MSG_RES_DOWNLOAD_START:
                // arg1 == 1 means foreground, and any other value means background.
                isForeground = msg.arg1 == 1;
                removeMessages(MSG_RES_DOWNLOADING_TIPS_LOOP);
                sendEmptyMessageDelayed(MSG_RES_DOWNLOADING_TIPS_LOOP, INTERVAL_DOWNLOADING);
                break;

            case MSG_RES_DOWNLOADING:
                // Progress messages can switch foreground on or off mid-download without
                // restarting the timer. For example, if a start arrives with arg1 0 and a progress
                // message later arrives with arg1 1, the next tick plays a hint.
                isForeground = msg.arg1 == 1;
                break;

            case MSG_RES_DOWNLOAD_END:
            case MSG_RES_DOWNLOAD_ERROR:
                removeMessages(MSG_RES_DOWNLOADING_TIPS_LOOP);
                break;

            case MSG_RES_DOWNLOADING_TIPS_LOOP:
                // The loop keeps running while in the background but stays silent, so hints resume
                // on the next tick after the download comes back to the foreground.
                if (isForeground) {
                    int resIndex = BaseCommonUtils.makeRandom(SysAudioConstant.SYS_RES_DOWNLOAD_TIPS.length);
                    VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_RES_DOWNLOAD_TIPS[resIndex]);
                }
                sendEmptyMessageDelayed(MSG_RES_DOWNLOADING_TIPS_LOOP, INTERVAL_DOWNLOADING);
                break;
            default:
                break;
        }
    }
}
