/* Stand-in for FastBle (com.clj.fastble, not served): scan callbacks, called on the main thread. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Once per device and scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** With all devices found during the scan, when it ends. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /** Every advertisement heard, the same device again and again. */
    public void onLeScan(BleDevice bleDevice) {
    }
}
