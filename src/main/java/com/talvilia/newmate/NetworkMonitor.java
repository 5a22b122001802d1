/*
 * Watches device connectivity and reports changes to one INetworkStateCallback. Below API 21 it
 * uses a connectivity broadcast receiver; from API 21 it uses a
 * ConnectivityManager.NetworkCallback. It also grades request times into status codes: very slow
 * times map straight to a status, while shorter ones go into a small history whose slow entries
 * decide between normal and unstable. registerNetMonitor must run before any events arrive, and
 * unregisterNetMonitor removes whichever listener was registered.
 */
package com.talvilia.newmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.talvilia.newmate.utils.LogUtil;
import com.dravaren.basesdk.common.LimitQueue;

/**
 * 网路连接状态监听器
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";

    /**
     * Status codes rise with severity: 1 normal, 2 unstable, 3 bad, 4 poor. checkNetStatus returns
     * one of them.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_POOR = 4;
    public static final int STATUS_UNSTABLE = 2;
    public static final int STATUS_BAD = 3;

    private static final int NET_UNSTABLE_TIME_THRESHOLD = 2000; // 不稳定网络连接阈值(MS)
    private static final int NET_BAD_TIME_THRESHOLD = 5000;       // 较差网络连接阈值(MS)
    private static final int NET_POOR_TIME_THRESHOLD = 10000;       // 极差网络连接阈值(MS)
    private static final int RECOGNIZE_TIME_RECORD_NUM = 3;       // 识别耗时历史记录条数
    private static final int RECOGNIZE_TIME_UNSTABLE_NUM = 2;    // 识别耗时不稳定阈值条数

    private static final int PER_SECOND = 1000;   // 毫秒

    private static final int MSG_NETWORK_AVAILABLE = 1001;
    private static final int MSG_NETWORK_DISCONNECT = 1002;
    private static final int MSG_NETWORK_DISCONNECT_LOOP = 1003;

    private Context mContext;
    private INetworkStateCallback mStateCallback;

    /**
     * The last network reported through onAvailable. It is used to drop repeat callbacks for that
     * network and as the reference id in onLost, and it is cleared on unregister.
     */
    private Network mAvailableNetwork;
    private ConnectivityManager mConnectivityMgr;
    private NetworkStateReceiver mNetStateReceiver;   // 用于api < 21 网络监听
    private NetworkStateCallback mNetStateCallback;   // 用于api >= 21 网络监听

    // 记录识别耗时
    private LimitQueue<Long> mRecognizeTimeQueue = new LimitQueue<>(RECOGNIZE_TIME_RECORD_NUM);


    /**
     * The context is kept for registering and unregistering the broadcast receiver, and the
     * ConnectivityManager is fetched once here.
     */
    public NetworkMonitor(@NonNull Context context) {
        mContext = context;
        mConnectivityMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 注册网络监听器
     * @param callback 监听器
     */
    public void registerNetMonitor(INetworkStateCallback callback) {
        // The callback is replaced on every call, but the null checks below keep at most one
        // receiver or NetworkCallback registered per monitor.
        mStateCallback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 低于5.0 采用网络状态广播监听
            LogUtil.w(TAG, "register BroadcastReceiver");
            if (mNetStateReceiver == null) {
                mNetStateReceiver = new NetworkStateReceiver();
                IntentFilter iFilter = new IntentFilter();
                iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mNetStateReceiver, iFilter);
            }
        } else {
            // 大于5.0 采用网络状态回调监听
            LogUtil.w(TAG, "register NetworkCallback");
            if (mNetStateCallback == null) {
                mNetStateCallback = new NetworkStateCallback();
                // The request comes from an empty builder, with no transport or capability added.
                NetworkRequest request = new NetworkRequest.Builder().build();
                mConnectivityMgr.registerNetworkCallback(request, mNetStateCallback);
            }
        }
    }

    /**
     * 注销网络监听器
     */
    public void unregisterNetMonitor() {
        LogUtil.w(TAG, "unregisterNetMonitor");
        // Clearing the callback first means late events are not forwarded. Clearing
        // mAvailableNetwork makes the first onAvailable after re-registering notify, even for the
        // same network.
        mStateCallback = null;
        mAvailableNetwork = null;
        // This uses the same SDK branch as registration, so the object removed is the one that was
        // registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mNetStateReceiver != null) {
                mContext.unregisterReceiver(mNetStateReceiver);
                mNetStateReceiver = null;
            }
        } else {
            if (mNetStateCallback != null) {
                mConnectivityMgr.unregisterNetworkCallback(mNetStateCallback);
                mNetStateCallback = null;
            }
        }
    }


    // 比较两个网络实例
    private boolean isEqualNetwork(Network network1, Network network2) {
        // A null on either side counts as different, so the first onAvailable, when
        // mAvailableNetwork is still null, always notifies.
        if (network1 != null && network2 != null) {
            if (network1.equals(network2)){
                return true;
            }
        }
        return false;
    }

    // 是否有可用的网络
    public boolean checkNetworkAvailable() {
        // getActiveNetworkInfo gives null when there is no default network. Otherwise the result
        // is whether that network is connected, not merely connecting.
        NetworkInfo activeNetInfo = mConnectivityMgr.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            LogUtil.w(TAG, "<checkNetworkAvailable> activeNetInfo is null");
            return false;
        } else {
            LogUtil.i(TAG, "<checkNetworkAvailable> netInfo=" + activeNetInfo);
            return activeNetInfo.isConnected();
        }
    }

    /**
     * Returns true only for an active network of type wifi or mobile; other types give false. The
     * connection state is not checked.
     */
    public static boolean isNetwork(Context context){
        boolean flag = false;

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE)){
            flag = true;
        }
        return flag;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean checkNetwork_21orNew() {
        Network[] networks = mConnectivityMgr.getAllNetworks();
        StringBuilder sbBuilder = new StringBuilder();
        boolean available = false;

        // Once any network is connected, available stays true, and the loop goes on only to log
        // each network. For example, disconnected, connected, disconnected gives true.
        for (int i = 0; i < networks.length; i++){
            NetworkInfo netInfo = mConnectivityMgr.getNetworkInfo(networks[i]);
            if (available || netInfo.isConnected()) {
                available = true;
            } else {
                available = false;
            }
            LogUtil.d(TAG, netInfo.getTypeName() + " connected=" + netInfo.isConnected());
        }

        return  available;
    }

    /**
     * 根据感知到的网络请求耗时时长检测网络状况
     *
     * @param elapsedTime 请求耗时
     * @return 网络状况> 极差 较差 不稳定 正常 4 3 2 1
     */
    public int checkNetStatus (long elapsedTime) {
        LogUtil.d(TAG, "<checkNetStatus> elapsedTime=" + elapsedTime);
        // Example: 12000 gives STATUS_POOR and 7000 gives STATUS_BAD. 2500 goes to
        // checkNetworkStable and gives STATUS_UNSTABLE if the history already holds another time
        // of 2000 or more.
        int netStatus = STATUS_NORMAL;
        // Times of NET_POOR_TIME_THRESHOLD or more return STATUS_POOR, and of NET_BAD_TIME_THRESHOLD
        // or more STATUS_BAD, directly; they are not added to the history queue. Only shorter
        // times reach checkNetworkStable.
        if (elapsedTime >= NET_POOR_TIME_THRESHOLD) {
            netStatus = STATUS_POOR; // 网络极差
        } else if (elapsedTime >= NET_BAD_TIME_THRESHOLD) {
            netStatus = STATUS_BAD; // 网络较差
        } else if (!checkNetworkStable(elapsedTime)) {
            netStatus = STATUS_UNSTABLE; // 网络连接不稳定
        } else {
            netStatus = STATUS_NORMAL; // 正常情况不提示
        }

        return netStatus;
    }


    private boolean checkNetworkStable(long elapsedTime) {
        // A missing history counts as stable.
        if (mRecognizeTimeQueue == null) {
            return true;
        }

        // Every time below NET_BAD_TIME_THRESHOLD is recorded, fast ones included, in a queue
        // built with a limit of RECOGNIZE_TIME_RECORD_NUM.
        mRecognizeTimeQueue.offer(elapsedTime);

        int unstableCount = 0;
        // The count covers the whole current history, including the time just added.
        for (Long recordTime : mRecognizeTimeQueue) {
            if (recordTime >= NET_UNSTABLE_TIME_THRESHOLD) {
                unstableCount++;
            }
        }

        LogUtil.d(TAG, "<checkNetworkStable> queue:" + mRecognizeTimeQueue);
        if (unstableCount >= RECOGNIZE_TIME_UNSTABLE_NUM) {
            // Clearing after an unstable result means the next unstable report needs two fresh
            // slow times. Example: a history of 2100 and 800, plus 2500, counts 2 and returns
            // false with the queue emptied; a following 2200 counts only 1 and returns true.
            mRecognizeTimeQueue.clear();
            LogUtil.w(TAG, "<checkNetworkStable> network is unstable");
            return false;
        }

        return true;
    }


    /**
     * Receives the connectivity events; both listener paths here call onAvailable and
     * onDisconnect.
     */
    public interface INetworkStateCallback {
        void onAvailable();
        void onDisconnect();
        void onPlayAudio(String text);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            LogUtil.w(TAG,"<onAvailable> network: " + network);
            super.onAvailable(network);
            // A repeat onAvailable for the recorded network produces no notification.
            if (!isEqualNetwork(network, mAvailableNetwork)) {
                mAvailableNetwork = network;
                if (mStateCallback != null) {
                    mStateCallback.onAvailable();
                }
            }
        }

        @Override
        public void onLost(Network network) {
            LogUtil.w(TAG,"<onLost> network: " + network);
            super.onLost(network);

            // Notifying is the default, and it stays so when a network id cannot be parsed.
            boolean notifyState = true;
            try {
                // Each Network's string form is parsed as an integer id. A lost id lower than the
                // recorded available one is treated as an older network and is not reported; for
                // example, available 105 and lost 100 suppress the notice.
                int availableNetId = Integer.parseInt(mAvailableNetwork.toString());
                int lostNetId = Integer.parseInt(network.toString());
                if (lostNetId < availableNetId) {
                    notifyState = false;
                }
                LogUtil.w(TAG, "<onLost> network: availableNetId = " + availableNetId);
                LogUtil.w(TAG, "<onLost> network: lostNetId = " + lostNetId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Even when notifying is allowed, onDisconnect fires only if no connected active
            // network remains.
            if (!checkNetworkAvailable()) {
                if (notifyState && mStateCallback != null) {
                    mStateCallback.onDisconnect();
                }
            }
        }

        @Override
        public void onUnavailable() {
            LogUtil.w(TAG,"<onUnavailable>");
            // This only logs; no client callback is made.
            super.onUnavailable();
        }
    }

    /**
     * The listener used below API 21. Every connectivity broadcast yields onAvailable or
     * onDisconnect with no comparison to the previous state, so repeated broadcasts give repeated
     * notifications.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        /**
         * This TAG shadows the outer one, so receiver logs carry this class's simple name.
         */
        private final String TAG = NetworkStateReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkNetworkAvailable()) {
                LogUtil.w(TAG, "<onReceive> network available");
                if (mStateCallback != null) {
                    mStateCallback.onAvailable();
                }
            } else {
                LogUtil.w(TAG, "<onReceive> network disconnect");
                if (mStateCallback != null) {
                    mStateCallback.onDisconnect();
                }
            }
        }
    }
}
