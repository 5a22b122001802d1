/*
 * Stand-in for FastBle's BleManager (com.clj.fastble, not served), with one virtual pen, "MP-BLE"
 * at PEN_MAC. The phone's Bluetooth adapter is real (scan and connect need it on); the pen is not:
 * while not connected it advertises about once a second, connects in ~200 ms and serves one GATT
 * service, PEN_SERVICE, with one notifying characteristic, PEN_CHARACTERISTIC (its short id fff1
 * is what the app looks for). It takes one notification subscriber on those ids (a new notify()
 * replaces the last, as FastBle keeps one callback per characteristic), and sends the frames a run
 * pushes with BleManager.getInstance().pushNotify(bytes), delivered on the main thread. The link
 * follows the adapter: when the adapter goes off the scan ends and the connection drops (its
 * callback hears the disconnect); once the adapter is on again the pen can be found and connected.
 *
 * Frames the app parses (BluetoothActivity.byteArrayToHexStr gives 2 upper-case hex digits a byte;
 * at least 8 bytes are needed). V = the 20 bits made of the low nibble of byte 5 and bytes 6-7,
 * i.e. hex digits 11-15:
 *   battery  AE A5 A5 A5 11 0V VV VV   V = charge in percent, e.g. AE A5 A5 A5 11 00 00 5A = 90 %
 *   code     any other first 5 bytes  V = the printed code, e.g. 00 00 00 00 00 00 C3 50 = 50000
 *            (46000-48999, 50000-51999, 52700-52819, 60000-63999 books; 0-9 languages; other
 *            values >= 10 sounds). Bytes 3-4 = 01 FF mark an OID3 code for BluetoothActivity
 *            (V 491000-491010 switch language). The lessons take V 10-49999 and >= 51999 as hits.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "FastBle";
    public static final String PEN_NAME = "MP-BLE";
    public static final String PEN_MAC = "C4:4D:50:00:00:01";
    private static final UUID PEN_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID PEN_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISE_INTERVAL = 1000;
    private static final long CONNECT_TIME = 200;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BleDevice pen = new BleDevice(PEN_NAME, PEN_MAC);
    private Application context;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled;
    private int reConnectCount;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private Runnable connectingTask;
    private BleDevice connected;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private volatile BleNotifyCallback notifyCallback;

    private final Runnable advertiseTask = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = scanCallback;
            if (callback == null) return;
            // A connected pen stops advertising.
            if (connected == null && connectingTask == null) {
                callback.onLeScan(pen);
                if (scanCallback == callback && !scanResults.contains(pen)) {
                    scanResults.add(pen);
                    callback.onScanning(pen);
                }
            }
            if (scanCallback == callback) mainHandler.postDelayed(this, ADVERTISE_INTERVAL);
        }
    };

    /** The adapter went off: the scan ends and the link drops, as a real link does. */
    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!isBlueEnable()) {
                cancelScan();
                dropConnection(true);
            }
        }
    };

    private final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (app != context) {
            app.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time > 0 ? time : 100;
        return this;
    }

    /** Kept as FastBle does; the pen answers every operation in time. */
    public BleManager setOperateTimeout(int count) {
        operateTimeout = count;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public void scan(BleScanCallback callback) {
        if (!isBlueEnable()) {
            log("Bluetooth not enable!");
            callback.onScanStarted(false);
            return;
        }
        if (scanCallback != null) {
            log("scan action already exists, complete the previous scan action first");
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanResults.clear();
        callback.onScanStarted(true);
        mainHandler.postDelayed(advertiseTask, 300);
        if (scanRuleConfig.getScanTimeOut() > 0) {
            mainHandler.postDelayed(scanTimeoutTask, scanRuleConfig.getScanTimeOut());
        }
    }

    public void cancelScan() {
        final BleScanCallback callback = scanCallback;
        if (callback == null) return;
        scanCallback = null;
        mainHandler.removeCallbacks(advertiseTask);
        mainHandler.removeCallbacks(scanTimeoutTask);
        final List<BleDevice> results = new ArrayList<>(scanResults);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(results);
            }
        });
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(PEN_MAC.equalsIgnoreCase(mac) ? pen : new BleDevice(null, mac), callback);
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        if (bleDevice == null || bleDevice.getMac() == null) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Not Found Device Exception Occurred!"));
            return null;
        }
        callback.onStartConnect();
        if (!PEN_MAC.equalsIgnoreCase(bleDevice.getMac())) {
            // Nothing answers there: every attempt times out, then the retries too.
            long wait = connectOverTime * (reConnectCount + 1) + reConnectInterval * reConnectCount;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
            }, wait);
            return null;
        }
        dropConnection(false);
        final BluetoothGatt newGatt;
        try {
            newGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEN_MAC)
                    .connectGatt(context, false, new BluetoothGattCallback() {
                    });
        } catch (RuntimeException e) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, String.valueOf(e)));
            return null;
        }
        servePenService(newGatt);
        gatt = newGatt;
        gattCallback = callback;
        connectingTask = new Runnable() {
            @Override
            public void run() {
                connectingTask = null;
                connected = pen;
                newGatt.discoverServices();
                log("connected " + PEN_NAME);
                callback.onConnectSuccess(pen, newGatt, BluetoothGatt.GATT_SUCCESS);
            }
        };
        mainHandler.postDelayed(connectingTask, CONNECT_TIME);
        return newGatt;
    }

    public void notify(BleDevice bleDevice, String uuid_service, String uuid_notify, final BleNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
        }
        if (bleDevice == null || connected == null || !connected.getMac().equals(bleDevice.getMac())) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        if (!PEN_SERVICE.toString().equalsIgnoreCase(uuid_service) || !PEN_CHARACTERISTIC.toString().equalsIgnoreCase(uuid_notify)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        log("notify " + uuid_service + " / " + uuid_notify);
        notifyCallback = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notifyCallback == callback) callback.onNotifySuccess();
            }
        });
    }

    /**
     * For runs and tests: the pen sends one notification frame. It reaches the current subscriber
     * on the main thread. False when the pen is not connected or nobody is subscribed.
     */
    public boolean pushNotify(byte[] data) {
        final BleNotifyCallback callback = notifyCallback;
        if (connected == null || callback == null || !isBlueEnable()) return false;
        final byte[] frame = data.clone();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notifyCallback == callback) callback.onCharacteristicChanged(frame);
            }
        });
        return true;
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleDevice != null && connected != null && connected.getMac().equals(bleDevice.getMac())) {
            dropConnection(true);
        }
    }

    public void disconnectAllDevice() {
        dropConnection(true);
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        if (connected != null) list.add(connected);
        return list;
    }

    /** Drops the connection and the scan without telling their callbacks, and anything pending. */
    public void destroy() {
        dropConnection(false);
        scanCallback = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The pen's GATT table, given to the host's Bluetooth stack (Robolectric's: its gatt discovers
     * the services a remote device is said to serve), so discoverServices() finds it.
     */
    private void servePenService(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(PEN_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(PEN_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        try {
            Object host = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, newGatt);
            host.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(host, service);
        } catch (ReflectiveOperationException e) {
            log("no host stack to serve the pen's service: " + e);
        }
    }

    private boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return context != null && adapter != null && adapter.isEnabled();
    }

    private void dropConnection(boolean tell) {
        if (connectingTask != null) {
            mainHandler.removeCallbacks(connectingTask);
            connectingTask = null;
        }
        final BleDevice device = connected;
        final BluetoothGatt oldGatt = gatt;
        final BleGattCallback callback = gattCallback;
        connected = null;
        gatt = null;
        gattCallback = null;
        notifyCallback = null;
        if (oldGatt != null) {
            oldGatt.disconnect();
            oldGatt.close();
        }
        if (tell && callback != null && device != null) {
            log("disconnected " + PEN_NAME);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisConnected(true, device, oldGatt, BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    }

    private void log(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }
}
