/*
 * Plays spoken system prompts when the network drops and repeats them on a timer until a
 * network-available message arrives. A disconnect message plays the disconnection prompt at once
 * and then every 12 seconds. A startup-no-network message plays its own prompt at once and then
 * every 15 seconds. Each loop reschedules itself from inside handleMessage, and the available
 * message ends both loops by removing their pending loop messages.
 */
package com.talvilia.newmate.audio;

import android.os.Handler;
import android.os.Message;

import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.utils.LogUtil;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;

/**
 * AppAudioHandler handles network state audio events
 */
public class AppAudioHandler extends Handler {
    private static final String TAG = AppAudioHandler.class.getSimpleName();

    /**
     * Repeat interval of the disconnection prompt, 12 * 1000 = 12000 ms.
     */
    private static final int TIMEOUT_NETWORK_DISCONNECT = 12 * 1000;
    public static final int MSG_NETWORK_AVAILABLE = 1001;
    public static final int MSG_NETWORK_DISCONNECT = 1002;
    /**
     * Private because only this handler schedules it; outside code starts the loop with
     * MSG_NETWORK_DISCONNECT.
     */
    private static final int MSG_NETWORK_DISCONNECT_LOOP = 1003;

    private static final int PER_SECOND = 1000;
    /**
     * Repeat interval of the startup prompt, 15 * 1000 = 15000 ms.
     */
    private static final int INTERVAL_STARTUP_NETWORK_OFF = 15 * PER_SECOND;
    public static final int MSG_STARTUP_NETWORK_OFF = 1004;
    public static final int MSG_STARTUP_NETWORK_OFF_LOOP = 1005;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NETWORK_AVAILABLE:
                LogUtil.d(TAG, "MSG_NETWORK_AVAILABLE");
                // Removing the pending loop messages is the only thing that ends the two prompt
                // loops.
                removeMessages(MSG_NETWORK_DISCONNECT_LOOP);
                removeMessages(MSG_STARTUP_NETWORK_OFF_LOOP);
                break;

            case MSG_NETWORK_DISCONNECT:
                LogUtil.w(TAG, "MSG_NETWORK_DISCONNECT play disconnection audio");
                // Clears any pending loop first, so a repeated disconnect message restarts the 12
                // s timer and does not leave two loops running.
                removeMessages(MSG_NETWORK_DISCONNECT_LOOP);
                sendEmptyMessageDelayed(MSG_NETWORK_DISCONNECT_LOOP, TIMEOUT_NETWORK_DISCONNECT);
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_DISCONNECTION);
                break;

            case MSG_NETWORK_DISCONNECT_LOOP:
                LogUtil.d(TAG, "MSG_NETWORK_DISCONNECT_LOOP play disconnection audio");
                // Reschedules before playing, so each loop tick queues the next one 12 s later.
                sendEmptyMessageDelayed(MSG_NETWORK_DISCONNECT_LOOP, TIMEOUT_NETWORK_DISCONNECT);
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_DISCONNECTION);
                break;
            case MSG_STARTUP_NETWORK_OFF:
                LogUtil.w(TAG, "MSG_STARTUP_NETWORK_OFF");
                // Clears any pending startup loop so a second MSG_STARTUP_NETWORK_OFF keeps only
                // one loop.
                removeMessages(MSG_STARTUP_NETWORK_OFF_LOOP);
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_NETWORK_OFF);
                sendEmptyMessageDelayed(MSG_STARTUP_NETWORK_OFF_LOOP, INTERVAL_STARTUP_NETWORK_OFF);
                break;
            case MSG_STARTUP_NETWORK_OFF_LOOP:
                LogUtil.w(TAG, "MSG_STARTUP_NETWORK_OFF_LOOP");
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_NETWORK_OFF);
                sendEmptyMessageDelayed(MSG_STARTUP_NETWORK_OFF_LOOP, INTERVAL_STARTUP_NETWORK_OFF);
            default:
                break;
        }
    }
}
