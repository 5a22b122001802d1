/*
 * Bridges the platform call-state callback to the small IPhoneStatsChangeListener interface: each
 * call-state change is logged with its state name and then forwarded to the listener as the bare
 * state code, without the incoming number. Service-state changes are only logged. The activity
 * registers an instance with TelephonyManager for call-state events on resume and removes it on
 * pause.
 */
package com.talvilia.newmate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvilia.newmate.utils.LogUtil;

/**
 * VTPhoneStateListener.java
 * <p>
 * 监听电话状态
 */
public class VTPhoneStateListener extends PhoneStateListener {
    private static final String TAG = VTPhoneStateListener.class.getSimpleName();

    /**
     * Aliases of the TelephonyManager values, so the switch below and any caller compare against
     * the same codes the platform delivers.
     */
    public static final int CALL_STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;
    public static final int CALL_STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;
    public static final int CALL_STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;
    private IPhoneStatsChangeListener mListener;
    private Context mContext;

    public interface IPhoneStatsChangeListener {
        /**
         * 电话状态回调
         *
         * @param callState {@link android.telephony.TelephonyManager#CALL_STATE_IDLE}
         *                  {@link android.telephony.TelephonyManager#CALL_STATE_RINGING}
         *                  {@link android.telephony.TelephonyManager#CALL_STATE_OFFHOOK}
         */
        void onCallStateChanged(int callState);
    }

    public VTPhoneStateListener(Context context, IPhoneStatsChangeListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        LogUtil.d(TAG, "<onServiceStateChanged> state: " + serviceState);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        String stateString;
        // The incoming number is logged here but is not passed on to mListener.
        Log.d(TAG, "<onCallStateChanged> state: " + state + ", incomingNumber: " + incomingNumber);
        switch (state) {
            case CALL_STATE_IDLE:
                stateString = "CALL_STATE_IDLE";
                LogUtil.d(TAG, stateString);
                break;
            case CALL_STATE_RINGING:
                stateString = "CALL_STATE_RINGING";
                LogUtil.d(TAG, stateString);
                break;
            case CALL_STATE_OFFHOOK:
                stateString = "CALL_STATE_OFFHOOK";
                LogUtil.d(TAG, stateString);
                break;
            default:
                break;
        }

        // States outside the three cases are forwarded as well; for them only the named log line
        // is skipped.
        if (mListener != null) {
            mListener.onCallStateChanged(state);
        }
    }

}
