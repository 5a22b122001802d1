/*
 * Turns each request's elapsed time into a network status and plays a matching system sound
 * through VTAudioCtrl. checkWeakNetwork numbers the requests and remembers which ones took 2.5 to
 * 5 seconds, reporting unstable once four such requests are consecutive. Slower requests report
 * low or timeout and reset the numbering. The low-network and timeout sounds, and the static
 * playNetTimeOutAudio, share the static weakNetAudioLastTime, so across all instances they play at
 * most once per 13 seconds.
 */
package com.talvilia.newmate.utils;

import android.content.Context;

import com.talvilia.newmate.constant.SysAudioConstant;
import com.dravaren.basesdk.common.utils.LogUtils;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;

import java.util.ArrayList;

public class WeakNetwork {

    private static final String TAG = "WeakNetwork";

    /**
     * Shared by every instance and by the static method, so a sound from any of these paths delays
     * the others.
     */
    public static long weakNetAudioLastTime = 0;

    public static final int NETWORK_TIMEOUT = 3;

    public static final int NETWORK_TIMEOUT_NO_PLAY_VIDEO = 19;

    public static final int NETWORK_LOWDATA = 4;

    public static final int NETWORK_LOW = 2;

    public static final int NETWORK_UNSTABLE = 1;

    public static final int NETWORK_NORMAL = 5;

    public static final long INTERVAL_TIPS = 13000;//单位ms

    private int status;

    private Context context;

    private int netUnstableTimes;

    /**
     * Count of calls since the last reset, starting at 1. The numbers are stored in
     * unstableNetNums to test whether slow requests are consecutive.
     */
    private long requestNetTimes;

    private ArrayList<Long> unstableNetNums;

    public WeakNetwork(Context context) {
        this.context = context;
        netUnstableTimes = 0;
        requestNetTimes = 0;
        unstableNetNums = new ArrayList<>();
    }

    public int checkWeakNetwork(long elapsedRealTime) {
        status = NETWORK_NORMAL;
        requestNetTimes++;
        // Fast requests neither reset the count nor clear the list, so a fast request between slow
        // ones breaks their consecutive numbering.
        if (elapsedRealTime <= 2500) {
            status = NETWORK_NORMAL;
        } else if (elapsedRealTime <= 5000) {
            if (unstableNetNums == null) {
                unstableNetNums = new ArrayList<>();
            }
            unstableNetNums.add(requestNetTimes);
            // 连续4次请求都较慢，判定为网络不稳定
            if (unstableNetNums.size() == 4) {
                // The numbers are consecutive only if the newest is three past the oldest.
                // Example: slow requests 2, 3, 4, 5 give 5 − 2 = 3 and report unstable. Requests
                // 1, 2, 4, 5 give 4, so 1 is dropped and [2, 4, 5] waits for the next slow one.
                if ((unstableNetNums.get(3) - unstableNetNums.get(0)) == 3) {
                    unstableNetNums.clear();
                    requestNetTimes = 0;
                    status = NETWORK_UNSTABLE;
                } else {
                    unstableNetNums.remove(0);
                    status = NETWORK_NORMAL;
                }
            } else {
                status = NETWORK_NORMAL;
            }
        } else if (elapsedRealTime <= 8000) {
            unstableNetNums.clear();
            requestNetTimes = 0;
            status = NETWORK_LOW;
        } else {
            unstableNetNums.clear();
            requestNetTimes = 0;
            status = NETWORK_TIMEOUT;
        }
        // actionWeakNetTips can overwrite the status field, so the value returned may be
        // NETWORK_TIMEOUT_NO_PLAY_VIDEO rather than NETWORK_TIMEOUT.
        actionWeakNetTips(status);
        LogUtils.d(TAG, "elapsedTime: " + elapsedRealTime + "\tnetStatus: " + status);
        return status;
    }

    private void actionWeakNetTips(int status) {
        switch (status) {
            case NETWORK_LOW:
                playTimeOutAudio();
                break;
            case NETWORK_TIMEOUT:
                playOver8sAudio();
                break;
            case NETWORK_UNSTABLE:
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_UNSTABLE);
                break;
        }
    }

    private void playTimeOutAudio() {
        // Stops all other audio before the low-network sound, whereas playOver8sAudio only plays
        // when nothing but background music is playing.
        if (TimeUtils.isExceedTime(weakNetAudioLastTime, INTERVAL_TIPS)) {
            weakNetAudioLastTime = System.currentTimeMillis();
            VTAudioCtrl.getInstance().stopAllAudios();
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT);
        }
    }

    private void playOver8sAudio() {
        if (VTAudioCtrl.getInstance().isAllStopButBgm()
                && TimeUtils.isExceedTime(weakNetAudioLastTime, INTERVAL_TIPS)) {
            weakNetAudioLastTime = System.currentTimeMillis();
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT);
            status = NETWORK_TIMEOUT;
        } else {
            status = NETWORK_TIMEOUT_NO_PLAY_VIDEO;
        }
    }

    //静态工具方法
    public static boolean playNetTimeOutAudio() {
        // Returns true only when the sound was played, which requires that nothing but background
        // music is playing and that 13 seconds have passed since the last throttled sound.
        boolean ret = false;
        if (VTAudioCtrl.getInstance().isAllStopButBgm()) {
            if (TimeUtils.isExceedTime(weakNetAudioLastTime, INTERVAL_TIPS)) {
                weakNetAudioLastTime = System.currentTimeMillis();
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
                ret = true;
            }
        }
        return ret;
    }

}
