/*
 * Runs the app's Bluetooth LE work as an Android service that can be both bound and started.
 * onCreate configures the shared BleManager and registers a receiver for adapter and link changes;
 * start commands then trigger a scan or a disconnect. A device found by the scan gets a connection
 * attempt, a successful connection subscribes to notifications on the last discovered
 * characteristic, and each notification becomes a battery or code broadcast. The device field, set
 * only on a successful connection, is what later disconnects use; adapter and link changes are
 * re-sent as dev broadcasts.
 */
package com.talvilia.newmate.utils;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.List;

public class BluetoothServer extends Service {
    private BluetoothStatusBroadcastReceiver mBluetoothStatusBroadcastReceiver;
    private BleDevice device;

    /**
     * bind
     */
    public class BleBinder extends Binder {
        public BluetoothServer getServer() {
            return BluetoothServer.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands back this same service instance.
        return new BleBinder();
    }

    @Override
    public void onCreate() {
        // BleManager is set up here with 5 reconnect attempts 5000 ms apart, a 200000 ms connect
        // timeout and a 5000 ms operation timeout; these hold for every scan and connect made
        // later.
        super.onCreate();
        //BLE 初始化
        BleManager.getInstance().init(getApplication());
        //BLE默认配置
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(5, 5000)
                .setConnectOverTime(200000)
                .setOperateTimeout(5000);
        // The receiver is built once and reused by registerBluetoothStatus; onDestroy must
        // unregister this same object, because unregisterReceiver throws for a receiver that was
        // never registered.
        if (mBluetoothStatusBroadcastReceiver == null) {
            mBluetoothStatusBroadcastReceiver = new BluetoothStatusBroadcastReceiver();
        }
        //注册广播
        registerBluetoothStatus(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("oooooo", "bleServer----onStartCommand");
        Log.d("oooooo", "" + (intent != null ? intent.getIntExtra("bleCommand", -1) : -1));
        // The system may restart the service with a null intent, and an absent bleCommand reads as
        // -1, so both do nothing; 1000 starts a scan and 1101 disconnects the stored device.
        if (intent != null) {
            switch (intent.getIntExtra("bleCommand", -1)) {
                case 1000:
                    startScanBle();
                    break;
                case 1101:
                    // device is null until onConnectSuccess sets it.
                    BleManager.getInstance().disconnect(device);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        registerBluetoothStatus(false);
        // The scan and the link end with the service, so no callback of it outlives it.
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnect(device);
    }

    /**
     * 扫描BLE
     */
    private void startScanBle() {
        //扫描回调
        BleManager.getInstance().scan(mBleScanCallBack);
    }

    /**
     * 扫描回调函数
     */
    private BleScanCallback mBleScanCallBack = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
        }

        @Override
        public void onLeScan(BleDevice bleDevice) {
            super.onLeScan(bleDevice);
        }

        // Only the pen ("MP-BLE") gets a connect attempt; other devices are passed over. The scan
        // is cancelled only once a connection succeeds.
        @Override
        public void onScanning(BleDevice bleDevice) {
            //扫描到设备并进行连接
            if ("MP-BLE".equals(bleDevice.getName())) {
                startConnectBleDevice(bleDevice);
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {

        }
    };


    /**
     * 连接BLE设备
     *
     * @param bleDevice
     */
    private void startConnectBleDevice(BleDevice bleDevice) {
        //连接设备
        BleManager.getInstance().connect(bleDevice, mBleGattCallBack);
    }

    /**
     * 连接回调
     */
    private BleGattCallback mBleGattCallBack = new BleGattCallback() {
        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {

        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Stored for the later disconnects in onStartCommand and onDestroy; the scan then
            // stops so no further matching device starts a second connection.
            device = bleDevice;
            BleManager.getInstance().cancelScan();
            List<BluetoothGattService> services = gatt.getServices();
            String uuid_service = "";
            String uuid_chara = "";
            // 取最后一个服务及其最后一个特征
            for (BluetoothGattService service : services) {
                uuid_service = service.getUuid().toString();
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic chara : characteristics) {
                    uuid_chara = chara.getUuid().toString();
                }
            }
            //BLE 成功 ，开始注册通知
            registerBleNotify(bleDevice, uuid_service, uuid_chara, mBleNotifyCallBack);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        }
    };

    /**
     * 注册通知
     *
     * @param bleDevice
     * @param uuid_service
     * @param uuid_chara
     * @param bleNotifyCallback
     */
    private void registerBleNotify(BleDevice bleDevice, String uuid_service, String uuid_chara,
                                   BleNotifyCallback bleNotifyCallback) {
        BleManager.getInstance().notify(bleDevice, uuid_service, uuid_chara, bleNotifyCallback);
    }

    /**
     * 通知回调
     */
    private BleNotifyCallback mBleNotifyCallBack = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
        }

        @Override
        public void onNotifyFailure(BleException exception) {
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // Raw bytes become two hex characters each, e.g. {0x0A, 0xFF} gives "0AFF".
            String hex = byteArrayToHexStr(data);
            // At least 16 hex characters (8 bytes) are required because the value below is read
            // from characters 11 through 15; shorter or null payloads are dropped.
            if (hex == null || hex.length() < 16) {
                return;
            }
            // Payloads starting with this fixed 10-character prefix are battery reports; every
            // other payload is treated as a code.
            if (hex.substring(0, 10)
                    .equals("AEA5A5A511")) {
                Intent intent = new Intent();
                intent.setAction("com.talvilia.newmate.utils.BluetoothServer.battery");
                // Parses five hex characters, so battery ranges from 0 to 1048575 (0xFFFFF).
                int battery = Integer.parseInt(hex.substring(11, 16), 16);
                Log.e("电量：", "battery:" + battery);
                // Rounds up to the next multiple of 20, e.g. 55 becomes 60 and 80 becomes 100; a
                // value of 0 or above 100 matches no branch and the broadcast goes out without a
                // battery extra.
                if (battery > 0 && battery < 20) {
                    intent.putExtra("battery", 20);
                } else if (battery >= 20 && battery < 40) {
                    intent.putExtra("battery", 40);
                } else if (battery >= 40 && battery < 60) {
                    intent.putExtra("battery", 60);
                } else if (battery >= 60 && battery < 80) {
                    intent.putExtra("battery", 80);
                } else if (battery >= 80 && battery <= 100) {
                    intent.putExtra("battery", 100);
                }
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.talvilia.newmate.utils.BluetoothServer.code");
                int code = Integer.parseInt(hex.substring(11, 16), 16);
                // Book codes are 50000 to 51998 or 60001 to 63998: 50500 and 62000 are books,
                // while 51999 and 60000 fall through to read. Codes 0 to 9 are language and all
                // other values are read; the type string also names the extra that carries the
                // number.
                if ((code >= 50000 && code < 51999) || (code > 60000 && code < 63999)) {
                    intent.putExtra("type", "book");
                    intent.putExtra("book", code);
                } else if (code < 10) {
                    intent.putExtra("type", "language");
                    intent.putExtra("language", code);
                } else {
                    intent.putExtra("type", "read");
                    intent.putExtra("read", code);
                }
                sendBroadcast(intent);
            }
        }
    };

    /**
     * 广播注册
     *
     * @param isRegistered
     */
    private void registerBluetoothStatus(boolean isRegistered) {
        // true registers for adapter state and link connect and disconnect actions; false
        // unregisters the same receiver, so each true call must be paired with exactly one false
        // call.
        if (isRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            registerReceiver(mBluetoothStatusBroadcastReceiver, filter);
        } else {
            unregisterReceiver(mBluetoothStatusBroadcastReceiver);
        }
    }

    /**
     * 广播过滤器
     */
    private static class BluetoothStatusBroadcastReceiver extends BroadcastReceiver {
        /**
         * Static, so it holds no reference to the service and sends its broadcasts through the
         * context it receives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || "".equals(action) || action == null) {
                return;
            }
            // EXTRA_DEVICE is only read in the two link branches, which carry it; for adapter
            // state changes it is null and unused.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            Intent devIntent = new Intent();
            devIntent.setAction("com.talvilia.newmate.utils.BluetoothServer.dev");
            // Maps events to dev codes: adapter off 10000, on 10001, link connected 10011,
            // disconnected 10010; the turning-on and turning-off states send nothing.
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Toast.makeText(context, "蓝牙已关闭", Toast.LENGTH_SHORT).show();
                            devIntent.putExtra("dev", 10000);
                            context.sendBroadcast(devIntent);
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Toast.makeText(context, "蓝牙已开启", Toast.LENGTH_SHORT).show();
                            devIntent.putExtra("dev", 10001);
                            context.sendBroadcast(devIntent);
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    Toast.makeText(context, "蓝牙设备:" + device.getName() + "已链接", Toast.LENGTH_SHORT).show();
                    devIntent.putExtra("dev", 10011);
                    context.sendBroadcast(devIntent);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    Toast.makeText(context, "蓝牙设备:" + device.getName() + "已断开", Toast.LENGTH_SHORT).show();
                    devIntent.putExtra("dev", 10010);
                    context.sendBroadcast(devIntent);
                    break;
            }
        }

    }

    /**
     * 二进制数组转字符串
     *
     * @param b
     * @return
     */
    public static String byteArrayToHexStr(byte[] b) {
        if (b == null) {
            return null;
        }
        // Two output characters per byte, so an empty array gives an empty string while null gives
        // null.
        char[] buf = new char[b.length * 2];
        int index = 0;
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        for (byte bb : b) {
            // Masking with 0xff stops sign extension, so byte -1 (0xFF) gives 15 for the high
            // nibble and prints "FF"; bb & 0x0f picks the low nibble.
            buf[index++] = hexArray[(bb & 0xff) >>> 4];
            buf[index++] = hexArray[bb & 0x0f];
        }
        return new String(buf);
    }
}
